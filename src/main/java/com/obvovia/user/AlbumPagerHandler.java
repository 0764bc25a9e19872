/*
 * Code 0 makes the album pager adapter redraw its pages, code 1 shows a short load-failure toast
 * with the adapter's context, and other codes are ignored.
 */
package com.obvovia.user;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 说明：相册图片页面更新消息处理者
 */
class AlbumPagerHandler extends Handler {
	final AlbumViewPagerAdapter adapter;
	
	AlbumPagerHandler(AlbumViewPagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 0) { //刷新数据
			adapter.notifyDataSetChanged();
		} else if (msg.what == 1) {
			Toast.makeText(adapter.context, "加载失败！", Toast.LENGTH_SHORT).show();
		}
	}
}
