// Stand-in for the Baidu map SDK, which can't be had here: the obfuscated short names the app
// imports are kept; no map tiles are drawn (overlays and child views are placed by a plain
// Mercator projection), and a route search answers with the straight line between its two points.
package com.baidu.mapapi;

/** OverlayItem: a point with a title and a snippet. */
public class r {

	private final a point;
	private final String title;
	private final String snippet;

	public r(a point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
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
