/*
 * Confirm button of the block dialog. Unlike the clear-history confirm, it dismisses blockDialog
 * before blockUser runs.
 */
package com.obvovia.bll.chat;

import android.view.View;

class ConfirmSecondaryDialogListener
        implements android.view.View.OnClickListener {

    ConfirmSecondaryDialogListener(ChatSetupActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.blockDialog.dismiss();
        activity.blockUser();
    }

    final ChatSetupActivity activity;

}
