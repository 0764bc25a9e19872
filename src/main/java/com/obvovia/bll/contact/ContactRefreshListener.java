/*
 * Pull-to-refresh callback that asks the host ContactActivity to reload through its refresh
 * method.
 */
package com.obvovia.bll.contact;

import com.obvovia.ViewExt.OnRefreshListener;
import com.obvovia.ViewExt.UiRefreshableListView;

class ContactRefreshListener implements OnRefreshListener {
    final ContactActivity host;

    ContactRefreshListener(ContactActivity contactActivity) {
        host = contactActivity;
    }

    @Override
    public void onRefresh(UiRefreshableListView listView) {
        host.refresh();
    }
}
