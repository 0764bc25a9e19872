/*
 * Keeps the radio tabs in step with swipes: selecting pager page 0 or 1 checks the matching tab,
 * and RadioGroup then runs DateTabCheckListener, which reloads the list. Other pages change
 * nothing.
 */
package com.obvovia.bll.date;

import android.support.v4.view.ViewPager;

class DatePageChangeListener implements ViewPager.OnPageChangeListener{
	final DateView owner;
	DatePageChangeListener(DateView dv){
		owner = dv;
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		System.out.println();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		System.out.println();
	}

	@Override
	public void onPageSelected(int page) {
		switch (page) {
		case 0:
			owner.friendsTab.setChecked(true);
			break;
		case 1:
			owner.nearByTab.setChecked(true);
			break;
		}
	}
}
