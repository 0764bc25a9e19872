package com.obvovia.app;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the IM packet handling on the main thread.
 */
class ObvoviaImHandler extends Handler {
	final ObvoviaIm owner;

	ObvoviaImHandler(ObvoviaIm owner) {
		super(Looper.getMainLooper());
		this.owner = owner;
	}
}
