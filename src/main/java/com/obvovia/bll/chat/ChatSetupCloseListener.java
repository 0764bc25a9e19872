/*
 * Close button of the chat setup screen: finishes ChatSetupActivity with no further work.
 */
package com.obvovia.bll.chat;

import android.view.View;

class ChatSetupCloseListener
        implements android.view.View.OnClickListener {

    ChatSetupCloseListener(ChatSetupActivity setupActivity) {
        activity = setupActivity;
    }

    public void onClick(View view) {
        activity.finish();
    }

    final ChatSetupActivity activity;

}
