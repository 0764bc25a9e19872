/*
 * Handler that holds its adapter; the adapter only posts runnables to it.
 */
package com.obvovia.bll.Route;

import android.os.Handler;

class BusLinesHandler extends Handler {
	final BusLinesAdapter owner;

	BusLinesHandler(BusLinesAdapter busLinesAdapter) {
		owner = busLinesAdapter;
	}
}
