/*
 * Handler that holds a ChoiceOriginalAct and overrides no message handling of its own.
 */
package com.obvovia.bll.Route;

import android.os.Handler;

class ChoiceOriginalHandler extends Handler {
    final ChoiceOriginalAct activity;

    ChoiceOriginalHandler(final ChoiceOriginalAct activity) {
        this.activity = activity;
    }

}
