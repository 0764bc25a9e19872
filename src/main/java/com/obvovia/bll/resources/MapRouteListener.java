package com.obvovia.bll.resources;

/**
 * Listener for MapRouteActivity; it holds only the activity reference.
 */
class MapRouteListener implements com.baidu.mapapi.k {
	final MapRouteActivity activity;

	MapRouteListener(MapRouteActivity activity) {
		this.activity = activity;
	}
}
