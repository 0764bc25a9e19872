// Stand-in for the Baidu map SDK, which can't be had here: the obfuscated short names the app
// imports are kept; no map tiles are drawn (overlays and child views are placed by a plain
// Mercator projection), and a route search answers with the straight line between its two points.
package com.baidu.mapapi;

/** GeoPoint: latitude and longitude in millionths of a degree. */
public class a {

	private final int latE6;
	private final int lonE6;

	public a(int latE6, int lonE6) {
		this.latE6 = latE6;
		this.lonE6 = lonE6;
	}

	/** Latitude E6. */
	public int a() {
		return latE6;
	}

	/** Longitude E6. */
	public int b() {
		return lonE6;
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof a) && ((a) o).latE6 == latE6 && ((a) o).lonE6 == lonE6;
	}

	@Override
	public int hashCode() {
		return latE6 * 31 + lonE6;
	}

	@Override
	public String toString() {
		return "GeoPoint: Latitude: " + latE6 + ", Longitude: " + lonE6;
	}
}
