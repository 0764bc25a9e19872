/*
 * Hands a loaded result to the detail activity: onStationsLoaded gets the data first, and only
 * then is loadNearbyStations started.
 */
package com.obvovia.bll.resources;

class DetailRefreshRunnable implements Runnable {
	final DetailResourceAct activity;
	private final Object data;

	DetailRefreshRunnable(DetailResourceAct activity, Object result) {
		this.activity = activity;
		data = result;
	}

	public void run() {
		activity.onStationsLoaded(data);
		activity.loadNearbyStations();
	}
}
