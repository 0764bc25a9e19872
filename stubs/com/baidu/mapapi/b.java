// Stand-in for the Baidu map library, which can't be had here: it draws no map. It keeps the
// overlays the app adds, places child views at their points, and answers a route search from
// its two points.
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/** A layer of items on the map, read through a() and a(int) when b() is called. Draws nothing. */
public abstract class b {

	private final List<r> items = new ArrayList<r>();

	public b(Drawable marker) {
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

	/** Draws nothing. */
	public void a(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** A tap at a point: none is handled. */
	public boolean a(a point, MapView mapView) {
		return false;
	}

	/** A tap on the item at an index: not handled. */
	protected boolean e(int i) {
		return false;
	}
}
