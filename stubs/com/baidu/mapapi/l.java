// Stand-in for the Baidu map SDK, which can't be had here: the obfuscated short names the app
// imports are kept; no map tiles are drawn (overlays and child views are placed by a plain
// Mercator projection), and a route search answers with the straight line between its two points.
package com.baidu.mapapi;

/** MapController. */
public class l {

	private final MapView mapView;

	l(MapView mapView) {
		this.mapView = mapView;
	}

	/** setZoom: the zoom level (3 to 19) that was set. */
	public int a(int zoom) {
		return mapView.setZoom(zoom);
	}
}
