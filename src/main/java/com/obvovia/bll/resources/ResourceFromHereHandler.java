package com.obvovia.bll.resources;

import android.os.Handler;

/**
 * Handler bound to ResouceFromHereAct; it overrides no message handling.
 */
class ResourceFromHereHandler extends Handler {
	final ResouceFromHereAct activity;

	ResourceFromHereHandler(ResouceFromHereAct activity) {
		this.activity = activity;
	}
}
