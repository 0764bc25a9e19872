/*
 * Back-button handler that closes FindFriendFromObvoviaAct by calling finish.
 */
package com.obvovia.bll.contact;

import android.view.View;

/**
 * 返回按钮监听器
 */
class FindFriendCloseListener implements View.OnClickListener {
    final FindFriendFromObvoviaAct host;

    FindFriendCloseListener(FindFriendFromObvoviaAct findFriendFromObvoviaAct) {
        host = findFriendFromObvoviaAct;
    }

    @Override
    public void onClick(View v) {
        host.finish();
    }
}
