/*
 * Open animation listener: start marks the group as animating. The end clears that flag, marks the
 * left side open and resets touch state. It then clears the content animation and lays out at
 * screen width so the final positions replace the animation.
 */
package com.obvovia.ViewExt;

import android.view.animation.Animation;

class SlideOpenListener implements Animation.AnimationListener {

	final SlidingViewGroup group;

	SlideOpenListener(SlidingViewGroup group) {

		this.group = group;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.group.isAnimating = false;
		this.group.leftOpened = true;
		this.group.resetTouchState();
		this.group.contentView.clearAnimation();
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
