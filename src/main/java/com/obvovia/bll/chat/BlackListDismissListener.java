/*
 * Cancel button of the block list's unblock dialog: closes unblockDialog and makes no change to
 * the block list.
 */
package com.obvovia.bll.chat;

import android.view.View;

class BlackListDismissListener
        implements android.view.View.OnClickListener {

    BlackListDismissListener(BlackListUserAct activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.unblockDialog.dismiss();
    }

    final BlackListUserAct activity;
}
