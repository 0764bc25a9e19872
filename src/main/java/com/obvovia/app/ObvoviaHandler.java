package com.obvovia.app;

import android.os.Handler;
import android.os.Looper;

/**
 * The app's main-thread handler; UiCallbackListener and the login code post to it.
 */
class ObvoviaHandler extends Handler {
	final Obvovia owner;

	ObvoviaHandler(Obvovia owner) {
		super(Looper.getMainLooper());
		this.owner = owner;
	}
}
