/*
 * Close animation listener: start marks the group as animating. The end clears that flag and the
 * content animation, resets touch state and marks the left side closed. It then lays out at screen
 * width so the final positions replace the animation.
 */
package com.obvovia.ViewExt;

import android.view.animation.Animation;

class SlideCloseListener implements Animation.AnimationListener {

	final SlidingViewGroup group;

	SlideCloseListener(SlidingViewGroup group) {

		this.group = group;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.group.isAnimating = false;
		this.group.contentView.clearAnimation();
		this.group.resetTouchState();
		this.group.leftOpened = false;
		this.group.onLayout(true, 0, 0, this.group.screenWidth,
				this.group.leftView.getMeasuredHeight());
		this.group.requestLayout();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		this.group.isAnimating = true;
	}
}
