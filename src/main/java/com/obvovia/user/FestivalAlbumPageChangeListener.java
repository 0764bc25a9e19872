package com.obvovia.user;

import android.support.v4.view.ViewPager;

/**
 * Tracks the festival pager. Selecting a page shows its 1-based number and stores its index, and
 * selecting the last loaded photo calls initAlbum to fetch more. The page indicator is updated
 * after that.
 */
class FestivalAlbumPageChangeListener implements ViewPager.OnPageChangeListener {
	final FestivalAlbumActivity activity;

	FestivalAlbumPageChangeListener(FestivalAlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		System.out.println();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) { // 位于最后一页的时候加载新的照片
		activity.currentPageView.setText(activity.formatPageNumber(position+1)+"");
		activity.currentIndex=position;
		if(position==activity.photos.size()-1){
			activity.initAlbum();
		}
		activity.updatePageIndicator();	
	}
}
