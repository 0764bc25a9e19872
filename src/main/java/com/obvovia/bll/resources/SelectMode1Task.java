/*
 * Busy-waits for sortPending and returns untouched once loadingDone is set; otherwise it clears
 * sortPending, sets sortDirty and stores 1 in pendingCount.
 */
package com.obvovia.bll.resources;

class SelectMode1Task implements Runnable {
	final NearResourcesHandler handler;

	SelectMode1Task(NearResourcesHandler handler) {
		this.handler = handler;
	}

	public void run() {
		while (!handler.activity.sortPending) { // 准备期
			if (handler.activity.loadingDone) {
				return;
			}
		}
		handler.activity.sortPending = false;
		handler.activity.sortDirty = true;
		handler.activity.pendingCount = 1;
	}
}
