// Stand-in for the Baidu map library, which can't be had here: it draws no map, only one plain
// colour. It hands its canvas and taps to the overlays the app adds, places child views at their
// points, and answers a route search from its two points.
package com.baidu.mapapi;

/** One place: name, address, city and point. */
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
