/*
 * Reacts to a tab change by restyling both tabs, moving the indicator, setting the title and
 * aligning the pager. It then empties the shared user list and calls initList to rebind to the new
 * page's views and request that page's first page of users.
 */
package com.obvovia.bll.date;

import android.widget.RadioGroup;

import com.obvovia.R;

class DateTabCheckListener implements RadioGroup.OnCheckedChangeListener{
	final DateView owner;
	DateTabCheckListener(DateView dv){
		owner = dv;
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) {
		switch (checkId) {
		case R.id.dateView_friends:
			owner.friendsTab.setTextColor(owner.resources.getColor(R.color.date_tab_word));
			owner.nearByTab.setTextColor(owner.resources.getColor(R.color.gray));
			owner.tabSwitcher.scrollToPage(0);
			owner.titleText.setText("同路人");

			// When the tab change came from a swipe, the pager is already on this page, so no page
			// change is made.
			if(owner.viewPager.getCurrentItem() != 0)
				owner.viewPager.setCurrentItem(0);
			break;
		case R.id.dateView_nearBy:
			owner.friendsTab.setTextColor(owner.resources.getColor(R.color.gray));
			owner.nearByTab.setTextColor(owner.resources.getColor(R.color.date_tab_word));
			owner.tabSwitcher.scrollToPage(1);
			owner.titleText.setText("附近用户");

			if(owner.viewPager.getCurrentItem() != 1)
				owner.viewPager.setCurrentItem(1);
			break;
		}
		// Order matters: the pager page is set above before initList reads getCurrentItem to
		// choose which page's grid, list and footer to bind. The list is emptied and both old
		// adapters are notified first, so the page left behind shows no stale rows.
		owner.userList.clear();
		owner.gridAdapter.notifyDataSetChanged();
		owner.listAdapter.notifyDataSetChanged();
		owner.initList();
	}
}
