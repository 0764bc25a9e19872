package com.obvovia.user;

import com.obvovia.ViewExt.ScrollEdgeListener;

/**
 * Scroll-edge callback for the festival album: reaching the right edge calls initAlbum to load
 * more photos while the activity's hasMore flag is set, and every other callback does nothing.
 */
class FestivalAlbumCallback implements ScrollEdgeListener {
	final FestivalAlbumActivity activity;

	FestivalAlbumCallback(FestivalAlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollIdle() {
	}

	@Override
	public void onReachLeft() {
	}

	@Override
	public void onReachRight() {
		//当新photos存在时调用方法
		if(activity.hasMore){
			activity.initAlbum();
		}
	}

	@Override
	public void onScrollMiddle() {
	}
}
