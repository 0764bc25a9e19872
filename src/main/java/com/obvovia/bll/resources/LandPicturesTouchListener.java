/*
 * Touch listener that consumes nothing: returning false leaves every touch event to the view's own
 * handling.
 */
package com.obvovia.bll.resources;

import android.view.MotionEvent;
import android.view.View;

class LandPicturesTouchListener implements android.view.View.OnTouchListener {
	final LandPicturesAct activity;

	LandPicturesTouchListener(LandPicturesAct activity) {
		this.activity = activity;
	}

	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}
}
