/*
 * Map overlay that holds one item placed at Obvovia's shared endLocation, so endLocation must be
 * set before construction. Its draw override writes text in blue beside the item's point and then
 * defers to the superclass. Its tap overrides move, show or hide the activity's popView, which
 * must be non-null and already added to the activity's mapView before any tap arrives.
 */
package com.obvovia.bll.resources;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

import com.baidu.mapapi.MapView;
import com.baidu.mapapi.a;
import com.baidu.mapapi.r;
import com.baidu.mapapi.v;
import com.obvovia.app.Obvovia;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlay with a single item; e(i) shows popView at that item's point and a(pt, mapView) hides it
 * before deferring to super.
 */
class RouteOverlay extends com.baidu.mapapi.b {
	/**
	 * Public list read by the count and index overrides; the constructor adds the only entry it
	 * holds here.
	 */
	public List items = new ArrayList();
	private Drawable marker;

	RouteOverlay(MapRouteActivity activity, Drawable marker, Context context, int routePlan) {
		super(a(marker));
		this.activity = activity;
		this.marker = marker;
		this.context = context;

		// endLocation is read once here, so reassigning it later does not move this marker.
		a world = Obvovia.getInstance().endLocation;
		items.add(new r(world, "p1", "point1"));
		b();
	}

	@Override
	public int a() {
		return items.size();
	}

	@Override
	protected r a(int i) {
		return (r) items.get(i);
	}

	@Override
	public void a(Canvas canvas, MapView mapView, boolean shadow) {
		v proj = mapView.i();
		r item = d(0);
		String title = item.b();
		Point selectedPoint = proj.a(item.a(), null);
		Paint paint = new Paint();
		paint.setColor(Color.BLUE);
		paint.setTextSize(15);
		// The text starts 30 pixels left of the computed point, in blue at size 15.
		canvas.drawText(title, selectedPoint.x - 30, selectedPoint.y, paint);
		super.a(canvas, mapView, shadow);
		a(marker);
	}

	@Override
	public boolean a(a pt, MapView mapView) {
		// Any tap on the map hides the popup before the superclass handles it.
		activity.popView.setVisibility(View.GONE);
		return super.a(pt, mapView);
	}

	@Override
	protected boolean e(int i) {
		a((r) items.get(i));
		a pt = ((r) items.get(i)).a();

		// The popup is re-anchored bottom-centred on the point taken from the item and then made
		// visible.
		activity.mapView.updateViewLayout(activity.popView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, pt, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		activity.popView.setVisibility(View.VISIBLE);
		return true;
	}

	private Context context;
	final MapRouteActivity activity;
}
