// Stand-in for the Baidu map SDK, which can't be had here: the obfuscated short names the app
// imports are kept; no map tiles are drawn (overlays and child views are placed by a plain
// Mercator projection), and a route search answers with the straight line between its two points.
package com.baidu.mapapi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The answer to a driving route search: the straight line from start to end. */
public class MKDrivingRouteResult {

	private final h start;
	private final h end;
	private final List<a> points;
	private final int distance;

	MKDrivingRouteResult(h start, h end) {
		this.start = start;
		this.end = end;
		List<a> line = new ArrayList<a>();
		line.add(start.b);
		line.add(end.b);
		points = Collections.unmodifiableList(line);
		distance = (int) Math.round(distanceMeters(start.b, end.b));
	}

	public h getStart() {
		return start;
	}

	public h getEnd() {
		return end;
	}

	/** The route's points, start first. */
	public List<a> getPoints() {
		return points;
	}

	/** Length in metres. */
	public int getDistance() {
		return distance;
	}

	static double distanceMeters(a p1, a p2) {
		double lat1 = Math.toRadians(p1.a() / 1E6);
		double lat2 = Math.toRadians(p2.a() / 1E6);
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians((p2.b() - p1.b()) / 1E6);
		double s = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(s), Math.sqrt(1 - s));
	}
}
