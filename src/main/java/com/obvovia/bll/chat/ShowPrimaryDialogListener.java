/*
 * Button handler that opens the clear-history dialog. Its confirm and cancel buttons are handled
 * by the Primary dialog listeners.
 */
package com.obvovia.bll.chat;

import android.view.View;

class ShowPrimaryDialogListener
        implements android.view.View.OnClickListener {

    ShowPrimaryDialogListener(ChatSetupActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.clearDialog.show();
    }

    final ChatSetupActivity activity;
}
