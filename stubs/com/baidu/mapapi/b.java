// Stand-in for the Baidu map library, which can't be had here: it draws no map, only one plain
// colour. It hands its canvas and taps to the overlays the app adds, places child views at their
// points, and answers a route search from its two points.
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/** A layer of items on the map, read through a() and a(int) when b() is called, as markers. */
public abstract class b {

	private final List<r> items = new ArrayList<r>();
	private final Drawable marker;

	public b(Drawable marker) {
		this.marker = marker;
	}

	/** The marker, as it is. */
	protected static Drawable a(Drawable marker) {
		return marker;
	}

	/** The number of items. */
	public abstract int a();

	/** The item at an index. */
	protected abstract r a(int i);

	/** Reads the items. */
	protected final void b() {
		items.clear();
		for (int i = 0; i < a(); i++) {
			items.add(a(i));
		}
	}

	/** The item at an index, as read by b(). */
	public final r d(int i) {
		return items.get(i);
	}

	int itemCount() {
		return items.size();
	}

	/** Marks an item: nothing to show. */
	public void a(r item) {
	}

	/** Draws the marker, in its bounds, at each item's point. */
	public void a(Canvas canvas, MapView mapView, boolean shadow) {
		Point p = new Point();
		for (r item : items) {
			mapView.i().a(item.a(), p);
			canvas.save();
			canvas.translate(p.x, p.y);
			marker.draw(canvas);
			canvas.restore();
		}
	}

	/** A tap at a point: taps the item whose marker is under it, and answers whether one was. */
	public boolean a(a point, MapView mapView) {
		Point tap = mapView.i().a(point, null);
		Point p = new Point();
		for (int i = 0; i < items.size(); i++) {
			mapView.i().a(items.get(i).a(), p);
			if (marker.getBounds().contains(tap.x - p.x, tap.y - p.y)) {
				e(i);
				return true;
			}
		}
		return false;
	}

	/** A tap on the item at an index: not handled. */
	protected boolean e(int i) {
		return false;
	}
}
