/*
 * Close button of the system message screen: finishes SystemMessageActivity and does nothing else.
 */
package com.obvovia.bll.chat;

import android.view.View;

class SystemMessageCloseListener
        implements android.view.View.OnClickListener {

    SystemMessageCloseListener(SystemMessageActivity systemMessageActivity) {
        activity = systemMessageActivity;
    }

    public void onClick(View view) {
        activity.finish();
    }

    final SystemMessageActivity activity;

}
