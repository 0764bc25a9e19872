/*
 * While the left side is open, shows the left view and hides the right one while keeping its
 * space.
 */
package com.obvovia.ViewExt;

import android.view.View;

class SlidingRunnable implements Runnable {

	final SlidingViewGroup group;

	SlidingRunnable(SlidingViewGroup group) {

		this.group = group;
	}

	@Override
	public void run() {
		if (this.group.leftOpened) {
			this.group.leftView.setVisibility(View.VISIBLE);
			this.group.rightView.setVisibility(View.INVISIBLE);
		}
	}
}
