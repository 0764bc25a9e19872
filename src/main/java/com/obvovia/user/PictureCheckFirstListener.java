package com.obvovia.user;

import android.view.View;

/**
 * Delegates to closeWithResult on the picture check screen.
 */
class PictureCheckFirstListener implements View.OnClickListener {
	final PictureCheckAct activity;

	PictureCheckFirstListener(PictureCheckAct act) {
		this.activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.closeWithResult();
	}
}
