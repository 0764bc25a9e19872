/*
 * Moves the owner's view horizontally toward owner.scrollOffset in eased steps, reading getScrollX
 * each pass and posting every new position through sendScrollMessage. owner.running is true while
 * the loop runs and false after the final exact step.
 */
package com.obvovia.ViewExt;

import android.os.SystemClock;

class SmoothScrollThread extends Thread {
	final PageScroller owner;
	SmoothScrollThread(PageScroller owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		
		owner.running = true;
		
		for (;;) {
			
			// keep at least 32ms between scroll steps (about 30 FPS)
			long delta = System.currentTimeMillis() - owner.lastScrollTime;
			
			if (delta < 32) {
				SystemClock.sleep(32 - delta);
			}

			owner.lastScrollTime = System.currentTimeMillis();
			
			
			int currentOffset = owner.provider.getView().getScrollX();
			int delta2 = owner.scrollOffset - currentOffset;
			
			if (Math.abs(delta2) < owner.pageStep) {
				owner.sendScrollMessage(owner.scrollOffset);
				owner.running = false;
				return;
			} else {
				// Each step covers a quarter of the remaining distance, but never less than
				// pageStep. With pageStep 8, a remaining 100 gives 25 and a remaining 20 gives 8.
				int v = delta2/4;
				
				if (Math.abs(v) < owner.pageStep)
					v = (delta2/Math.abs(delta2)) * owner.pageStep;
				
				owner.sendScrollMessage(v + currentOffset);
			}
		}
	}
}
