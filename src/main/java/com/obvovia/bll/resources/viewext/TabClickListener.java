/*
 * Click listener for one tab that moves the SwipeyTabsView's pager to that tab's index, so tapping
 * a tab selects its page.
 */
package com.obvovia.bll.resources.viewext;

import android.view.View;

class TabClickListener implements View.OnClickListener {
	final SwipeyTabsView tabsView;
	private final int index;

	TabClickListener(SwipeyTabsView tabsView, int index) { 
		this.tabsView = tabsView;
		this.index = index;
	}

	public void onClick(View v) {
		tabsView.viewPager.setCurrentItem(index);
	}
}
