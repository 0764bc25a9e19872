package com.obvovia.bll.resources;

import android.widget.AbsListView;

class LandPicturesScrollListener implements android.widget.AbsListView.OnScrollListener {
	final LandPicturesAct activity;

	LandPicturesScrollListener(LandPicturesAct activity) {
		this.activity = activity;
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	// Load the next page once scrolling stops at the last item
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With 20 items, an idle stop with the last visible position at 19
		// loads the next page.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= view.getAdapter().getCount() - 1) {
			activity.loadNextPage();
		}
	}
}
