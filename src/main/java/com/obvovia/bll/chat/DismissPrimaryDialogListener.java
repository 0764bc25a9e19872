/*
 * Cancel button of the clear-history dialog: closes clearDialog and leaves the chat history
 * untouched.
 */
package com.obvovia.bll.chat;

import android.view.View;

class DismissPrimaryDialogListener
        implements android.view.View.OnClickListener {

    DismissPrimaryDialogListener(ChatSetupActivity setupActivity) {
        activity = setupActivity;
    }

    public void onClick(View view) {
        activity.clearDialog.dismiss();
    }

    final ChatSetupActivity activity;
}
