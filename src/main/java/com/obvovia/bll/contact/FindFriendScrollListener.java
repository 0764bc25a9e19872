package com.obvovia.bll.contact;

import android.widget.AbsListView;

/**
 * 下拉滚动条的监听器
 */
class FindFriendScrollListener implements AbsListView.OnScrollListener {
    final FindFriendFromObvoviaAct host;

    FindFriendScrollListener(FindFriendFromObvoviaAct findFriendFromObvoviaAct) {
        host = findFriendFromObvoviaAct;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Requests the next page when the last visible position is the final row: with 20 rows the
        // last index is 19, and 20 - 19 = 1. Only the idle state at that point increments offset
        // again.
        int lastItemIndex = view.getLastVisiblePosition();
        int totalItemCount = view.getCount();

        // 当开始滚动并且是最后
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && (totalItemCount - lastItemIndex) == 1) {
            host.offset++;
            host.searchUsers(host.searchKeyword);
        }
    }
}
