/*
 * Click handler that opens FindFriendFromObvoviaAct from SelectAddFriendAct.
 */
package com.obvovia.bll.contact;

import android.content.Intent;
import android.view.View;

/**
 * 跳转到搜索好友界面
 */
class SelectAddFriendOpenListener implements View.OnClickListener {
    final SelectAddFriendAct host;

    SelectAddFriendOpenListener(SelectAddFriendAct selectAddFriendAct) {
        host = selectAddFriendAct;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(host, FindFriendFromObvoviaAct.class);
        host.startActivity(intent);
    }
}
