/*
 * Drives paging for the transfer list. While scrolling, the loading bar is shown when no footer
 * exists and the last batch was a full 100. When scrolling stops with the last row visible, the
 * next page is requested.
 */
package com.obvovia.bll.Route;

import android.view.View;
import android.widget.AbsListView;

class ChoiceTransferScrollListener implements AbsListView.OnScrollListener {
	final ChoiceTransferAct activity;

	ChoiceTransferScrollListener(ChoiceTransferAct choiceTransferAct)
	{
		activity = choiceTransferAct;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (activity.lineList.getFooterViewsCount() <= 0
				&& BusLinesAdapter.lastBatchSize == 100) {
			activity.loadingBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int lastItem = view.getLastVisiblePosition();

		// No scrolling.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Example: with an adapter count of 100 and a last visible position of 99, loadMore
			// runs; loadMore itself ignores the call once noMoreData is set.
			if (lastItem >= view.getAdapter().getCount() - 1) {
				// Load more lines.
				activity.transferAdapter.loadMore(activity.stationName);
			}
		}

	}
}
