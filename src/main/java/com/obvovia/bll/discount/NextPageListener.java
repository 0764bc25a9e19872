/*
 * Loads the next page: pageIndex goes up by one, and onApiFailed steps it back if the request
 * fails.
 */
package com.obvovia.bll.discount;

import com.obvovia.ViewExt.LoadMoreListener;

class NextPageListener implements LoadMoreListener {
	NextPageListener(DiscountView act){
		owner = act;
	}
	private final DiscountView owner;
	@Override
	public void onLoadMore() {
		owner.pageIndex ++;
		owner.loadingMore = true;
		owner.loadSellers();				
	}
}
