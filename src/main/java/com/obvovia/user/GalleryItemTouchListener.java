/*
 * Shows a shadow over an album thumbnail while it is pressed and hides it on release or cancel;
 * move events leave it shown.
 */
package com.obvovia.user;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 说明：每个相册图片触碰/放开时的监听者
 */
class GalleryItemTouchListener implements View.OnTouchListener {
	final AlbumGridAdapter gallery;
	private final ImageView shadowView;

	/**
	 * 构造函数
	 * @param galleryAdapter
	 * @param shadowView
	 */
	GalleryItemTouchListener(AlbumGridAdapter galleryAdapter, ImageView shadowView) {
		this.gallery = galleryAdapter;
		this.shadowView = shadowView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: { //触碰屏幕为阴影可见
				shadowView.setVisibility(View.VISIBLE);
				break;
			}
			case MotionEvent.ACTION_CANCEL: { //触碰取消阴影不可见
				shadowView.setVisibility(View.GONE);
				break;
			}
			case MotionEvent.ACTION_UP: { //点击完阴影不可见
				shadowView.setVisibility(View.GONE);
				break;
			}
		}
		// Returning false lets the image view go on to its own touch handling, so its click
		// listener still fires after the shadow is shown.
		return false;
	}
}
