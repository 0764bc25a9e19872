// Stand-in for the Baidu map SDK, which can't be had here: the obfuscated short names the app
// imports are kept; no map tiles are drawn (overlays and child views are placed by a plain
// Mercator projection), and a route search answers with the straight line between its two points.
package com.baidu.mapapi;

/** MKPlanNode: a route search end: a name and a point. */
public class h {

	/** Name. */
	public String a;
	/** Point. */
	public a b;
}
