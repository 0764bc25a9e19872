package com.obvovia.bll.date;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Serves DateView's pre-inflated tab pages (same-route users, nearby users); each view is its
 * own page key.
 */
class DatePagerAdapter extends PagerAdapter {
	final DateView owner;

	DatePagerAdapter(DateView owner) {
		this.owner = owner;
	}

	@Override
	public int getCount() {
		return owner.pageViews.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) owner.pageViews.get(position), 0);
		return owner.pageViews.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) owner.pageViews.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
