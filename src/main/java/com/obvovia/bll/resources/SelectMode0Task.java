/*
 * Spins without sleeping until sortPending is set, and returns with no changes if loadingDone
 * turns true first; otherwise it sets sortDirty, stores 0 in pendingCount and clears sortPending.
 */
package com.obvovia.bll.resources;

class SelectMode0Task implements Runnable {
	final NearResourcesHandler handler;

	SelectMode0Task(NearResourcesHandler handler) {
		this.handler = handler;
	}

	public void run() {

		while (!handler.activity.sortPending) { // 准备期
			if (handler.activity.loadingDone) {
				return;
			}
		}
		handler.activity.sortDirty = true;
		handler.activity.pendingCount = 0;
		handler.activity.sortPending = false;
	}
}
