// Stand-in for the Baidu map library, which can't be had here: it draws no map, only one plain
// colour. It hands its canvas and taps to the overlays the app adds, places child views at their
// points, and answers a route search from its two points.
package com.baidu.mapapi;

/** A point: latitude and longitude in millionths of a degree. */
public class a {

	private final int latE6;
	private final int lonE6;

	public a(int latE6, int lonE6) {
		this.latE6 = latE6;
		this.lonE6 = lonE6;
	}

	/** Latitude. */
	public int a() {
		return latE6;
	}

	/** Longitude. */
	public int b() {
		return lonE6;
	}
}
