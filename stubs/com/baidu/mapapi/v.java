// Stand-in for the Baidu map library, which can't be had here: it draws no map. It keeps the
// overlays the app adds, places child views at their points, and answers a route search from
// its two points.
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
}
