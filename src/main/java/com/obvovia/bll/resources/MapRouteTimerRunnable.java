/*
 * Timeout counter that runs on its own thread and shares loadOnStart and routeState with the route
 * activity; it stops once loadOnStart is cleared, by other code or by its own timeout.
 */
package com.obvovia.bll.resources;

import android.os.Message;

class MapRouteTimerRunnable implements Runnable {
	final MapRouteHandler handler;

	MapRouteTimerRunnable(MapRouteHandler handler) {
		this.handler = handler;
	}

	// Ticks once a second; after more than 10 ticks reports a timeout (message 1)
	public void run() {
		do {
			// Checked before each sleep, so clearing loadOnStart stops the loop within about one
			// second.
			if (!handler.activity.loadOnStart)
				break;
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Starting from 0, ticks one to eleven raise routeState to 11, and the twelfth tick
			// sees 11 and fires.
			if (handler.activity.routeState > 10) {
				// Clearing loadOnStart ends the loop at the next check; routeState goes back to 0
				// for the next run.
				handler.activity.loadOnStart = false;
				handler.activity.routeState = 0;
				Message message = new Message();
				message.what = 1;
				handler.activity.routeHandler.sendMessage(message);
			} else {
				handler.activity.routeState = 1 + handler.activity.routeState;
			}
		} while (true);
	}
}
