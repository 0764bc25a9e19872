// Stand-in for the Baidu map library, which can't be had here: it draws no map, only one plain
// colour. It hands its canvas and taps to the overlays the app adds, places child views at their
// points, and answers a route search from its two points.
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A map view that draws no map, only one plain colour: it hands its canvas and taps to the
 * overlays and places child views at their points. The centre is the first overlay item's point
 * (0,0 when there is none).
 */
public class MapView extends ViewGroup {

	/** Child layout: a point on the map and how the child aligns to it (Gravity bits). */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		public a point;
		public int alignment;

		public LayoutParams(int width, int height, a point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
			this.alignment = Gravity.TOP | Gravity.LEFT;
		}
	}

	private final List<b> overlays = new ArrayList<b>();
	private final l controller = new l();
	private final v projection = new v(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows zoom buttons: with no map drawn, there are none. */
	public void a(boolean on) {
	}

	/** The map's controls. */
	public l e() {
		return controller;
	}

	/** The overlays. */
	public List<b> h() {
		return overlays;
	}

	/** Where points stand on the view. */
	public v i() {
		return projection;
	}

	a getCenter() {
		for (b o : overlays) {
			if (o.itemCount() > 0) {
				return o.d(0).a();
			}
		}
		return new a(0, 0);
	}

	/** One plain colour, then each overlay, then the child views. */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.drawColor(0xffe8e8e0);
		for (b o : overlays) {
			o.a(canvas, this, false);
		}
		super.dispatchDraw(canvas);
	}

	/** A finger tap goes to each overlay in turn, with its point, until one takes it. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			a point = projection.pointAt((int) event.getX(), (int) event.getY());
			for (b o : overlays) {
				if (o.a(point, this)) {
					break;
				}
			}
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		Point p = new Point();
		for (int n = 0; n < getChildCount(); n++) {
			View child = getChildAt(n);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			if (lp.point != null) {
				projection.a(lp.point, p);
			} else {
				p.set(0, 0);
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int x;
			switch (lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK) {
			case Gravity.CENTER_HORIZONTAL:
				x = p.x - w / 2;
				break;
			case Gravity.RIGHT:
				x = p.x - w;
				break;
			default:
				x = p.x;
			}
			int y;
			switch (lp.alignment & Gravity.VERTICAL_GRAVITY_MASK) {
			case Gravity.CENTER_VERTICAL:
				y = p.y - h / 2;
				break;
			case Gravity.BOTTOM:
				y = p.y - h;
				break;
			default:
				y = p.y;
			}
			child.layout(x, y, x + w, y + h);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, Gravity.TOP | Gravity.LEFT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height, null, Gravity.TOP | Gravity.LEFT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}
}
