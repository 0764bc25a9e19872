/*
 * Click handler for one search result's add button. It captures the row position at bind time and
 * passes that userList entry to the activity's addFriend.
 */
package com.obvovia.bll.contact;

import android.view.View;

import com.obvovia.model.Photo;

class FindFriendAddClickListener implements View.OnClickListener {
    final FindFriendResultAdapter host;

    private final int position;

    FindFriendAddClickListener(FindFriendResultAdapter findFriendResultAdapter, int position) {
        host = findFriendResultAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // host.host is the adapter's FindFriendFromObvoviaAct; the entry is cast to Photo because
        // userList is read untyped here.
        host.host.addFriend((Photo) host.host.userList.get(position));
    }
}
