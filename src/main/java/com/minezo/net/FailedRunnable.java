/*
 * Carries one task and the exception it failed with; when run, it hands both to the owner's
 * wrapped listener as a failure.
 */
package com.minezo.net;

import com.minezo.api.XpathApiTask;

class FailedRunnable implements Runnable {
	final UiCallbackListener owner;
	private final XpathApiTask task;
	private final Exception ex;
	
	FailedRunnable(UiCallbackListener owner, XpathApiTask task, Exception ex) {
		this.owner = owner;
		this.task = task;
		this.ex = ex;
	}
	public void run(){
		owner.listener.onApiFailed(task, ex);
	}
}
