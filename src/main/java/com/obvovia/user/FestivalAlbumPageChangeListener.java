package com.obvovia.user;

import android.support.v4.view.ViewPager;

class FestivalAlbumPageChangeListener implements ViewPager.OnPageChangeListener {
	final FestivalAlbumActivity activity;

	FestivalAlbumPageChangeListener(FestivalAlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		System.out.println();
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) { // 位于最后一页的时候加载新的照片
		// The shown page number starts at 1: index 0 displays formatPageNumber(1).
		activity.currentPageView.setText(activity.formatPageNumber(arg0+1)+"");
		activity.currentIndex=arg0;
		// Reaching the last loaded page requests more photos.
		if(arg0==activity.photos.size()-1){
			activity.initAlbum();
		}
		activity.updatePageIndicator();	
	}
}
