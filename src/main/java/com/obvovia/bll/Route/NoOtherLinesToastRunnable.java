/*
 * Shows a long toast saying the station has no other lines; it is posted when filtering leaves the
 * list empty.
 */
package com.obvovia.bll.Route;

import android.widget.Toast;

class NoOtherLinesToastRunnable implements Runnable {
	final BusLinesAdapter owner;

	NoOtherLinesToastRunnable(BusLinesAdapter busLinesAdapter) {
		owner = busLinesAdapter;
	}

	@Override
	public void run() {
		Toast.makeText(owner.context, "此站没有其他线路了,返回可重新设置", Toast.LENGTH_LONG).show();
	}
}
