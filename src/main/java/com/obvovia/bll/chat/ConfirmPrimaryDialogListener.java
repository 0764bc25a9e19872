/*
 * Confirm button of the clear-history dialog: calls clearChatHistory first, then dismisses
 * clearDialog.
 */
package com.obvovia.bll.chat;

import android.view.View;

class ConfirmPrimaryDialogListener
        implements android.view.View.OnClickListener {

    ConfirmPrimaryDialogListener(ChatSetupActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.clearChatHistory();
        activity.clearDialog.dismiss();
    }

    final ChatSetupActivity activity;
}
