/*
 * Pull-to-refresh callback that asks ShareToMyFriendAct to reload its relations list through
 * refreshFriends.
 */
package com.obvovia.bll.contact;

import com.obvovia.ViewExt.OnRefreshListener;
import com.obvovia.ViewExt.UiRefreshableListView;

class ShareToMyFriendRefreshListener implements OnRefreshListener {
    final ShareToMyFriendAct host;

    ShareToMyFriendRefreshListener(ShareToMyFriendAct shareToMyFriendAct) {
        host = shareToMyFriendAct;
    }

    @Override
    public void onRefresh(UiRefreshableListView listView) {
        host.refreshFriends();
    }
}
