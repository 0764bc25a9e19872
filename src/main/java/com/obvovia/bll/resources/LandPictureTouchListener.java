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
		// A press shows the shadow; a lift or a cancel hides it.
		// Returning false leaves click handling to the view.
		switch (event.getAction()) {
			default:
				break;

			case MotionEvent.ACTION_DOWN:
				imageView.setVisibility(View.VISIBLE);
				break;

			case MotionEvent.ACTION_CANCEL:
				imageView.setVisibility(View.GONE);
				break;

			case MotionEvent.ACTION_UP:
				imageView.setVisibility(View.GONE);
				break;
		}
		return false;
	}
}
