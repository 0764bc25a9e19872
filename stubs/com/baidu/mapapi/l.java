// Stand-in for the Baidu map library, which can't be had here: it draws no map, only one plain
// colour. It hands its canvas and taps to the overlays the app adds, places child views at their
// points, and answers a route search from its two points.
package com.baidu.mapapi;

/** The map's controls. */
public class l {

	/** Sets the zoom level; with no map drawn, it only gives the level back. */
	public int a(int zoom) {
		return zoom;
	}
}
