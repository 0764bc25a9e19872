/*
 * Handler with no overrides that keeps its dialog; PictureDetailDialog posts download results
 * through it.
 */
package com.obvovia.bll.chat;

import android.os.Handler;

class PictureDetailHandler extends Handler{

    PictureDetailHandler(PictureDetailDialog pictureDetailDialog) {
        dialog = pictureDetailDialog;
    }

    final PictureDetailDialog dialog;
}
