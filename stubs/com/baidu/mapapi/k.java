// Stand-in for the Baidu map SDK, which can't be had here: the obfuscated short names the app
// imports are kept; no map tiles are drawn (overlays and child views are placed by a plain
// Mercator projection), and a route search answers with the straight line between its two points.
package com.baidu.mapapi;

/**
 * MKSearchListener. The app's listeners implement none of its callbacks, so each has an empty
 * default body.
 */
public interface k {

	/** A driving route search's answer: the result, or null with a non-zero error. */
	default void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
	}
}
