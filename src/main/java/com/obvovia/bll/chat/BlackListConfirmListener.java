/*
 * Confirm button of the unblock dialog: calls BlackListUserAct.unblockUser, then closes the
 * dialog. BlackListItemClickListener sets selectedUser before it shows that dialog.
 */
package com.obvovia.bll.chat;

import android.view.View;

class BlackListConfirmListener
        implements android.view.View.OnClickListener {

    BlackListConfirmListener(BlackListUserAct blackListUserAct) {
        activity = blackListUserAct;
    }

    public void onClick(View view) {
        activity.unblockUser();
        activity.unblockDialog.dismiss();
    }

    final BlackListUserAct activity;

}
