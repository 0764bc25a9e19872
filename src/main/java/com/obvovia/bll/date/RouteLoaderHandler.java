package com.obvovia.bll.date;

import android.os.Handler;

/**
 * Plain Handler subclass with no message handling; RouteLoader uses it only to post result
 * runnables.
 */
class RouteLoaderHandler extends Handler {
	final RouteLoader owner;

	RouteLoaderHandler(RouteLoader owner) {
		this.owner = owner;
	}
}
