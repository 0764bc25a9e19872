// Stand-in for the Baidu map library, which can't be had here: it draws no map, only one plain
// colour. It hands its canvas and taps to the overlays the app adds, places child views at their
// points, and answers a route search from its two points.
package com.baidu.mapapi;

import android.graphics.Point;

/**
 * Where a point stands on the view: the map's centre in the view's middle, one pixel for every
 * ten millionths of a degree, north up.
 */
public class v {

	private final MapView mapView;

	v(MapView mapView) {
		this.mapView = mapView;
	}

	/** The point's position in the view. */
	public Point a(a point, Point out) {
		if (out == null) {
			out = new Point();
		}
		a center = mapView.getCenter();
		out.set(mapView.getWidth() / 2 + (point.b() - center.b()) / 10,
				mapView.getHeight() / 2 - (point.a() - center.a()) / 10);
		return out;
	}

	/** The point at a position in the view. */
	a pointAt(int x, int y) {
		a center = mapView.getCenter();
		return new a(center.a() - (y - mapView.getHeight() / 2) * 10,
				center.b() + (x - mapView.getWidth() / 2) * 10);
	}
}
