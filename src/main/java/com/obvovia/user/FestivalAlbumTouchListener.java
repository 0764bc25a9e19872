/*
 * On finger lift it asks the thumbnail scroll view to check its scroll position. Returning false
 * lets the touched view still handle the event itself.
 */
package com.obvovia.user;

import android.view.MotionEvent;
import android.view.View;

/**
 * 说明：节日相册缩略图触摸监听者
 */
class FestivalAlbumTouchListener implements View.OnTouchListener {
	final FestivalAlbumActivity activity;
	
	FestivalAlbumTouchListener(FestivalAlbumActivity festivalAlbumActivity) {
		this.activity = festivalAlbumActivity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) { //触碰屏幕放开后，通知缩略图滚动视图
			activity.thumbScrollView.checkScroll();
		}
		return false;
	}
}
