/*
 * Click handler that dismisses the activity's no-user dialog when the user confirms it.
 */
package com.obvovia.bll.contact;

import android.view.View;

/**
 * 用户点击“确定”消除提示框
 */
class FindFriendDismissListener implements View.OnClickListener {
    final FindFriendFromObvoviaAct host;

    FindFriendDismissListener(FindFriendFromObvoviaAct findFriendFromObvoviaAct) {
        host = findFriendFromObvoviaAct;
    }

    @Override
    public void onClick(View v) {
        host.noUserDialog.dismiss();
    }
}
