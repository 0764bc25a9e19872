package com.obvovia.bll.discount;

import com.obvovia.ViewExt.LoadMoreListener;

class RefreshListener implements LoadMoreListener {
	RefreshListener(DiscountView act) {
		owner = act;
	}

	private final DiscountView owner;

	@Override
	public void onLoadMore() {
		// Page 0 makes DataHandler replace the list instead of appending.
		owner.pageIndex = 0;
		owner.refreshing = true;
		owner.loadSellers();
	}
}
