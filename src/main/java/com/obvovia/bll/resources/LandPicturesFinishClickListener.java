/*
 * Click handler that closes the land pictures activity by calling finish, whichever view was
 * tapped.
 */
package com.obvovia.bll.resources;

import android.view.View;

class LandPicturesFinishClickListener implements android.view.View.OnClickListener {
	final LandPicturesAct activity;

	LandPicturesFinishClickListener(LandPicturesAct activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.finish();
	}
}
