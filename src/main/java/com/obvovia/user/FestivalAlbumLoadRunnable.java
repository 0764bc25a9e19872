/*
 * Runnable that makes the festival album activity refresh its views on whichever thread runs it.
 */
package com.obvovia.user;

/**
 * 说明：节日相册页面刷新任务
 */
class FestivalAlbumLoadRunnable implements Runnable{
	final FestivalAlbumActivity activity;
	
	FestivalAlbumLoadRunnable(FestivalAlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		//刷新视图
		activity.refreshViews();
	}
}
