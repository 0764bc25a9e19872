// Stand-in for the Baidu map library, which can't be had here: it draws no map, only one plain
// colour. It hands its canvas and taps to the overlays the app adds, places child views at their
// points, and answers a route search from its two points.
package com.baidu.mapapi;

/** An item of a layer: a point with a title. */
public class r {

	private final a point;
	private final String title;

	public r(a point, String title, String text) {
		this.point = point;
		this.title = title;
	}

	/** The point. */
	public a a() {
		return point;
	}

	/** The title. */
	public String b() {
		return title;
	}
}
