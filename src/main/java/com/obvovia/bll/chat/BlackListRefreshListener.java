/*
 * Pull-to-refresh hook for the block list. Every refresh gesture calls
 * BlackListUserAct.loadBlockList; the list view passed in is not used.
 */
package com.obvovia.bll.chat;

import com.obvovia.ViewExt.OnRefreshListener;
import com.obvovia.ViewExt.UiRefreshableListView;

class BlackListRefreshListener
        implements OnRefreshListener {

    BlackListRefreshListener(BlackListUserAct blackListUserAct) {
        activity = blackListUserAct;
    }

    @Override
    public void onRefresh(UiRefreshableListView refreshableListView) {
        activity.loadBlockList();
    }

    final BlackListUserAct activity;
}
