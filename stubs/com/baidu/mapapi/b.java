// Stand-in for the Baidu map SDK, which can't be had here: the obfuscated short names the app
// imports are kept; no map tiles are drawn (overlays and child views are placed by a plain
// Mercator projection), and a route search answers with the straight line between its two points.
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/** ItemizedOverlay: items with one marker, drawn at their points; a tap on a marker calls e(index). */
public abstract class b {

	private static final int TAP_SLOP = 20;

	private final Drawable defaultMarker;
	private final List<r> items = new ArrayList<r>();
	private r focus;

	public b(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/** boundCenterBottom: sets the bounds so that the marker's bottom centre is at its point. */
	protected static Drawable a(Drawable marker) {
		int w = Math.max(0, marker.getIntrinsicWidth());
		int h = Math.max(0, marker.getIntrinsicHeight());
		marker.setBounds(-w / 2, -h, w - w / 2, 0);
		return marker;
	}

	/** size: the number of items createItem can make. */
	public abstract int a();

	/** createItem. */
	protected abstract r a(int i);

	/** populate: reads the items through size and createItem. */
	protected final void b() {
		items.clear();
		int n = a();
		for (int i = 0; i < n; i++) {
			items.add(a(i));
		}
	}

	/** getItem. */
	public final r d(int i) {
		return items.get(i);
	}

	int itemCount() {
		return items.size();
	}

	/** setFocus. */
	public void a(r item) {
		focus = item;
	}

	/** draw: each item's marker at its point (nothing in the shadow pass). */
	public void a(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow || defaultMarker == null) {
			return;
		}
		v projection = mapView.i();
		Point p = new Point();
		for (r item : items) {
			projection.a(item.a(), p);
			canvas.save();
			canvas.translate(p.x, p.y);
			defaultMarker.draw(canvas);
			canvas.restore();
		}
	}

	/** onTap at a point: the item whose marker is under it gets e(index). */
	public boolean a(a point, MapView mapView) {
		v projection = mapView.i();
		Point tap = projection.a(point, null);
		Point p = new Point();
		for (int i = items.size() - 1; i >= 0; i--) {
			projection.a(items.get(i).a(), p);
			Rect hit = (defaultMarker != null) ? new Rect(defaultMarker.getBounds()) : new Rect();
			hit.offset(p.x, p.y);
			hit.inset(-TAP_SLOP, -TAP_SLOP);
			if (hit.contains(tap.x, tap.y)) {
				return e(i);
			}
		}
		return false;
	}

	/** onTap on the item at an index. */
	protected boolean e(int i) {
		return false;
	}
}
