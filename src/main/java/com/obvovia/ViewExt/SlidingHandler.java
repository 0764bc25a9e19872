/*
 * Handler bound to a SlidingViewGroup that adds no message handling of its own.
 */
package com.obvovia.ViewExt;

import android.os.Handler;

class SlidingHandler extends Handler {

	final SlidingViewGroup group;

	SlidingHandler(SlidingViewGroup group) {

		this.group = group;
	}
}
