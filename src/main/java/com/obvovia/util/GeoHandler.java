package com.obvovia.util;

import android.os.Handler;

/**
 * Bound to the Looper of the thread that constructs GeoLocator. It adds no message handling.
 */
class GeoHandler extends Handler {
	final GeoLocator owner;

	GeoHandler(GeoLocator locator) {
		owner = locator;
	}

}
