/*
 * Shows a long toast saying no lines could be fetched; it is posted when "lines" is not an array.
 */
package com.obvovia.bll.Route;

import android.widget.Toast;

class NoRouteToastRunnable implements Runnable {
	final BusLinesAdapter owner;

	NoRouteToastRunnable(BusLinesAdapter busLinesAdapter) {
		owner = busLinesAdapter;
	}

	@Override
	public void run() {
		Toast.makeText(owner.context, "没法获取线路", Toast.LENGTH_LONG).show();
	}
}
