// Stand-in for the Baidu map library, which can't be had here: it draws no map, only one plain
// colour. It hands its canvas and taps to the overlays the app adds, places child views at their
// points, and answers a route search from its two points.
package com.baidu.mapapi;

/** A search's listener. The app's listeners implement only what they use, so each has an empty default body. */
public interface k {

	/** A route search's answer: the result, or null with a non-zero error. */
	default void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
	}
}
