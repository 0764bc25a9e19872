/*
 * Opens UploadPicturesLandAct for this land, passing landId under INTENT_LANDID, and starts it for
 * a result so it comes back with request code 21.
 */
package com.obvovia.bll.resources;

import android.content.Intent;
import android.view.View;

class LandPicturesUploadClickListener implements android.view.View.OnClickListener {
	final LandPicturesAct activity;

	LandPicturesUploadClickListener(LandPicturesAct activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(activity, UploadPicturesLandAct.class);
		intent.putExtra("INTENT_LANDID", activity.landId);
		activity.startActivityForResult(intent, 21);
	}
}
