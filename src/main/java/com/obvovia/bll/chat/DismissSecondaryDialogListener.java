/*
 * Cancel button of the block dialog: closes blockDialog without calling blockUser.
 */
package com.obvovia.bll.chat;

import android.view.View;

class DismissSecondaryDialogListener
        implements android.view.View.OnClickListener {

    DismissSecondaryDialogListener(ChatSetupActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.blockDialog.dismiss();
    }

    final ChatSetupActivity activity;
}
