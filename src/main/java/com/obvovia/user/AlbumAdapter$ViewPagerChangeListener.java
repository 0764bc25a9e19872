/*
 * Keeps the picture viewer's page counter in step with its ViewPager; only page selection is
 * handled, and the scroll callbacks do nothing.
 */
package com.obvovia.user;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

public class AlbumAdapter$ViewPagerChangeListener implements ViewPager.OnPageChangeListener {
	TextView pageNumberView;
	final AlbumAdapter adapter;

	public AlbumAdapter$ViewPagerChangeListener(AlbumAdapter adapter, TextView pageNumber) {
		this.adapter = adapter;
		this.pageNumberView = pageNumber;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int index) {
		// Pages are zero-based, so index 0 shows as 1.
		pageNumberView.setText((index + 1) + "");
	}

}
