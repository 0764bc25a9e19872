/*
 * Close-button listener for the album-creation page; a click finishes the activity at once, with
 * no confirmation.
 */
package com.obvovia.user;

import android.view.View;

/**
 * 说明：创建相册页面的关闭按钮事件监听者
 */
class BuildAlbumCloseListener implements View.OnClickListener {
	final BuildAlbumActivity activity;
	
	BuildAlbumCloseListener(BuildAlbumActivity activity) {
		this.activity = activity;
	}

    //关闭按钮后，activity结束
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
