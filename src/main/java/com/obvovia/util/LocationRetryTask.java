/*
 * Posted to the CellLocator's handler after a GPS timeout, it starts the Google lookup with the
 * same listener.
 */
package com.obvovia.util;

class LocationRetryTask implements Runnable {
	final LocationTimeoutThread thread;

	LocationRetryTask(final LocationTimeoutThread locationTimeoutThread) {
		thread = locationTimeoutThread;
	}

	@Override
	public void run() {
		thread.owner.startGoogleLookup(thread.owner.listener);
	}
}
