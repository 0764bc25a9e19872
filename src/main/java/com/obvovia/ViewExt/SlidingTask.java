/*
 * TimerTask that resets the SlidingViewGroup's touch state on the timer's thread.
 */
package com.obvovia.ViewExt;

import java.util.TimerTask;

class SlidingTask extends TimerTask {

	final SlidingViewGroup group;

	SlidingTask(SlidingViewGroup group) {

		this.group = group;
	}

	@Override
	public void run() {
		group.resetTouchState();
	}

}
