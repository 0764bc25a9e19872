/*
 * Forwards a tap on a page footer's load-more button to DateView.loadMore, which requests the next
 * page.
 */
package com.obvovia.bll.date;

import android.view.View;

class LoadMoreClickListener implements View.OnClickListener{
	final DateView owner;
	LoadMoreClickListener(DateView dv){
		owner = dv;
	}

	@Override
	public void onClick(View view) {
		owner.loadMore();
	}
}
