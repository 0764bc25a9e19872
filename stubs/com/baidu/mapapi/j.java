// Stand-in for the Baidu map SDK, which can't be had here: the obfuscated short names the app
// imports are kept; no map tiles are drawn (overlays and child views are placed by a plain
// Mercator projection), and a route search answers with the straight line between its two points.
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

/** MKSearch. Answers arrive on the main thread, through the listener given to init. */
public class j {

	/** No result: a search end without a point. */
	public static final int ERROR_RESULT_NOT_FOUND = 100;

	static int poiPageCapacity = 10;

	/** The network's part: while false a search is sent but no answer ever comes. */
	public static boolean online = true;

	private k listener;

	/** setPoiPageCapacity. */
	public static void a(int capacity) {
		poiPageCapacity = capacity;
	}

	public boolean init(k listener) {
		this.listener = listener;
		return true;
	}

	/** drivingSearch: 0 when the search was sent, -1 when there is no listener to answer. */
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
					l.onGetDrivingRouteResult(null, ERROR_RESULT_NOT_FOUND);
				} else {
					l.onGetDrivingRouteResult(new MKDrivingRouteResult(start, end), 0);
				}
			}
		});
		return 0;
	}
}
