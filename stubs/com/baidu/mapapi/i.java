// Stand-in for the Baidu map SDK, which can't be had here: the obfuscated short names the app
// imports are kept; no map tiles are drawn (overlays and child views are placed by a plain
// Mercator projection), and a route search answers with the straight line between its two points.
package com.baidu.mapapi;

/** MKPoiInfo: one place from a place search. */
public class i {

	/** Name. */
	public String a;
	/** Address. */
	public String b;
	/** City. */
	public String c;
	/** Point. */
	public a d;
}
