/*
 * Click listener that dismisses the comment popup window passed in when it was built.
 */
package com.obvovia.user;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 说明：评论小窗口取消事件监听者
 */
class PopupDismissListener implements View.OnClickListener {
	final AlbumAdapter adapter;
	//评论小窗口
	private final PopupWindow popupWindow;
	
	PopupDismissListener(AlbumAdapter albumAdapter, PopupWindow popupWindow) {
		this.adapter = albumAdapter;
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View v) {
		popupWindow.dismiss();
	}
}
