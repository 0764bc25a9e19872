package com.obvovia.user;

import android.view.View;

/**
 * Delegates to discardAndClose on the picture check screen.
 */
class PictureCheckSecondListener implements View.OnClickListener {
	final PictureCheckAct activity;

	PictureCheckSecondListener(PictureCheckAct act) {
		this.activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.discardAndClose();
	}
}
