package com.obvovia.bll.resources;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

class LandPictureTouchListener implements android.view.View.OnTouchListener {
	final LandPicturesAdapter adapter;
	private final ImageView imageView;

	LandPictureTouchListener(LandPicturesAdapter adapter, ImageView imageView) {
		this.adapter = adapter;
		this.imageView = imageView;
	}

	// Shows the pressed-state shadow while the picture is touched
	public boolean onTouch(View view, MotionEvent event) {
		// 0 is ACTION_DOWN and shows the shadow. 1 (ACTION_UP) and 3 (ACTION_CANCEL) hide it.
		// Returning false leaves click handling to the view.
		switch (event.getAction()) {
			default:
				break;

			case 0:
				imageView.setVisibility(View.VISIBLE);
				break;

			case 3:
				imageView.setVisibility(View.GONE);
				break;

			case 1:
				imageView.setVisibility(View.GONE);
				break;
		}
		return false;
	}
}
