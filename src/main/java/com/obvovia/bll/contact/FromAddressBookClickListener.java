package com.obvovia.bll.contact;

import android.content.Intent;
import android.view.View;

/**
 * 从通讯录添加: opens the SMS invite screen with numbers from the phone book.
 */
class FromAddressBookClickListener implements View.OnClickListener {
    final SelectAddFriendAct host;

    FromAddressBookClickListener(SelectAddFriendAct selectAddFriendAct) {
        host = selectAddFriendAct;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(host, ContactSendInviteAct.class);
        host.startActivity(intent);
    }
}
