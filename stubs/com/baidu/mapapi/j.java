// Stand-in for the Baidu map library, which can't be had here: it draws no map, only one plain
// colour. It hands its canvas and taps to the overlays the app adds, places child views at their
// points, and answers a route search from its two points.
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

/** A search. Answers arrive on the main thread, through the listener given to init. */
public class j {

	/** The error of a route search with an end that has no point. */
	public static final int NO_POINT = 100;

	/** The network's part: while false a search is sent but no answer ever comes. */
	public static boolean online = true;

	private k listener;

	/** Sets how many places a page of a place search holds: none is made here. */
	public static void a(int capacity) {
	}

	public boolean init(k listener) {
		this.listener = listener;
		return true;
	}

	/** A route search: 0 when it was sent, -1 when there is no listener to answer. */
	public int a(String startCity, final h start, String endCity, final h end) {
		final k l = listener;
		if (l == null) {
			return -1;
		}
		if (!online) {
			return 0;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (start == null || end == null || start.b == null || end.b == null) {
					l.onGetDrivingRouteResult(null, NO_POINT);
				} else {
					l.onGetDrivingRouteResult(new MKDrivingRouteResult(), 0);
				}
			}
		});
		return 0;
	}
}
