package com.obvovia.util;

import android.os.Handler;

/**
 * Runs FallbackTask on the Looper of the thread that created CellLocator.
 */
class CellHandler extends Handler {
	final CellLocator owner;

	CellHandler(CellLocator cellLocator) {
		owner = cellLocator;
	}

}
