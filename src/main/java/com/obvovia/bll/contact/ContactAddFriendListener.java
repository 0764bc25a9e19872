/*
 * Click handler that opens SelectAddFriendAct, using the host ContactActivity's mContext as the
 * intent's source and the host to start it.
 */
package com.obvovia.bll.contact;

import android.content.Intent;
import android.view.View;

class ContactAddFriendListener implements View.OnClickListener {
    final ContactActivity host;

    ContactAddFriendListener(ContactActivity contactActivity) {
        host = contactActivity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(host.mContext, SelectAddFriendAct.class);
        host.startActivity(intent);
    }
}
