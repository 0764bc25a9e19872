/*
 * Opens LandPicturesAct for the place shown in the detail activity, passing the id of its
 * placeInfo under the INTENT_LANDID extra key.
 */
package com.obvovia.bll.resources;

import android.content.Intent;
import android.view.View;

class DetailLandPicturesClickListener implements android.view.View.OnClickListener {
	final DetailResourceAct activity;

	DetailLandPicturesClickListener(DetailResourceAct activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		Intent intent = new Intent();
		intent.putExtra("INTENT_LANDID", activity.placeInfo.getId());
		intent.setClass(activity, LandPicturesAct.class);
		activity.startActivity(intent);
	}
}
