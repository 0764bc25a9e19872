/*
 * On click, cancels the activity's photo dialog only if it is showing, then calls pickFromAlbum on
 * the activity, whether or not the dialog was open.
 */
package com.obvovia.bll.chat;

import android.view.View;

class ChatWindowConfirmDialogListener implements android.view.View.OnClickListener {
    final ChatWindowActivity    activity;

    ChatWindowConfirmDialogListener(ChatWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.photoDialog.isShowing()) {
            activity.photoDialog.cancel();
        }
        activity.pickFromAlbum();
    }
}
