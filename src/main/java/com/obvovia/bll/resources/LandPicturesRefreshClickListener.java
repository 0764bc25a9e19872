/*
 * Click handler that asks the land pictures activity to reload, whichever view was tapped.
 */
package com.obvovia.bll.resources;

import android.view.View;

class LandPicturesRefreshClickListener implements android.view.View.OnClickListener {
	final LandPicturesAct activity;

	LandPicturesRefreshClickListener(LandPicturesAct activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.reload();
	}
}
