/*
 * Opens a search result's profile. The tapped entry is stored as the app-wide selected user, and
 * AccountInfoActivity is then started.
 */
package com.obvovia.bll.contact;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obvovia.app.Obvovia;
import com.obvovia.model.Photo;
import com.obvovia.user.AccountInfoActivity;

/**
 * 进入查看用户信息界面
 */
class FindFriendItemClickListener implements AdapterView.OnItemClickListener {
    final FindFriendFromObvoviaAct host;

    FindFriendItemClickListener(FindFriendFromObvoviaAct findFriendFromObvoviaAct) {
        host = findFriendFromObvoviaAct;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes host.userList directly, because this screen's adapter returns null
        // from getItem.
        Obvovia.getInstance().setSelectedUser((Photo) host.userList.get(position));
        Intent intent = new Intent();
        intent.setClass(host, AccountInfoActivity.class);
        // Plain startActivity, so unlike the contact list no result comes back to this screen.
        host.startActivity(intent);
    }
}
