/*
 * Handler that holds the land pictures activity and adds no message handling of its own.
 */
package com.obvovia.bll.resources;

import android.os.Handler;

class LandPicturesHandler extends Handler {
	final LandPicturesAct activity;

	LandPicturesHandler(LandPicturesAct activity) {
		this.activity = activity;
	}
}
