// Stand-in for the Baidu map SDK, which can't be had here: the obfuscated short names the app
// imports are kept; no map tiles are drawn (overlays and child views are placed by a plain
// Mercator projection), and a route search answers with the straight line between its two points.
package com.baidu.mapapi;

import android.graphics.Point;

/** Projection: Mercator, 256 pixels for the world at zoom 0, the map centre in the view's middle. */
public class v {

	private final MapView mapView;

	v(MapView mapView) {
		this.mapView = mapView;
	}

	private static double worldSize(int zoom) {
		return 256.0 * Math.pow(2, zoom);
	}

	private static double mercX(a p, double world) {
		return (p.b() / 1E6 + 180) / 360 * world;
	}

	private static double mercY(a p, double world) {
		double sin = Math.sin(Math.toRadians(p.a() / 1E6));
		sin = Math.max(-0.9999, Math.min(0.9999, sin));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
	}

	/** toPixels: the point's position in the view. */
	public Point a(a point, Point out) {
		if (out == null) {
			out = new Point();
		}
		double world = worldSize(mapView.getZoom());
		a center = mapView.getCenter();
		out.x = (int) Math.round(mercX(point, world) - mercX(center, world) + mapView.getWidth() / 2.0);
		out.y = (int) Math.round(mercY(point, world) - mercY(center, world) + mapView.getHeight() / 2.0);
		return out;
	}

	/** fromPixels: the point at a position in the view. */
	a fromPixels(int x, int y) {
		double world = worldSize(mapView.getZoom());
		a center = mapView.getCenter();
		double mx = mercX(center, world) + x - mapView.getWidth() / 2.0;
		double my = mercY(center, world) + y - mapView.getHeight() / 2.0;
		double lon = mx / world * 360 - 180;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my / world))));
		return new a((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
	}
}
