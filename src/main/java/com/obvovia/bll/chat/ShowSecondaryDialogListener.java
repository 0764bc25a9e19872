/*
 * Button handler that opens the block dialog. Its confirm and cancel buttons are handled by the
 * Secondary dialog listeners.
 */
package com.obvovia.bll.chat;

import android.view.View;

class ShowSecondaryDialogListener
        implements android.view.View.OnClickListener {

    ShowSecondaryDialogListener(ChatSetupActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.blockDialog.show();
    }

    final ChatSetupActivity activity;
}
