/*
 * Back-button handler that closes SelectAddFriendAct by calling finish.
 */
package com.obvovia.bll.contact;

import android.view.View;

/**
 * 返回按钮
 */
class SelectAddFriendCloseListener implements View.OnClickListener {
    final SelectAddFriendAct host;

    SelectAddFriendCloseListener(SelectAddFriendAct selectAddFriendAct) {
        host = selectAddFriendAct;
    }

    @Override
    public void onClick(View v) {
        host.finish();
    }
}
