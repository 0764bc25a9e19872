// Stand-in for the Baidu map library, which can't be had here: it draws no map, only one plain
// colour. It hands its canvas and taps to the overlays the app adds, places child views at their
// points, and answers a route search from its two points.
package com.baidu.mapapi;

/** One end of a route search: a name and a point. */
public class h {

	/** Name. */
	public String a;
	/** Point. */
	public a b;
}
