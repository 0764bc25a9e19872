/*
 * When the animation ends, it empties the activity's chosen pictures and redraws the upload grid,
 * which then holds only the add cell.
 */
package com.obvovia.bll.resources;

import android.view.animation.Animation;

class UploadPicturesLandAnimListener implements Animation.AnimationListener {
	final UploadPicturesLandAct activity;

	UploadPicturesLandAnimListener(UploadPicturesLandAct activity) {
		this.activity = activity;
	}

	public void onAnimationEnd(Animation animation) {
		activity.pictureFiles.clear();
		activity.photoAdapter.notifyDataSetChanged();
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
