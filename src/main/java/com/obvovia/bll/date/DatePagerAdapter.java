package com.obvovia.bll.date;

import com.obvovia.bll.LoginRegister.Introduce$MyPagerAdapter;

/**
 * DateView's pre-inflated tab pages (same-route users, nearby users).
 * Served as the introduction pages are.
 */
class DatePagerAdapter extends Introduce$MyPagerAdapter {
	DatePagerAdapter(DateView owner) {
		super(null, owner.pageViews);
	}
}
