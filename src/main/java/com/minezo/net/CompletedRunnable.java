/*
 * Carries one task and its result to another thread; when run, it hands both to the owner's
 * wrapped listener as a completion.
 */
package com.minezo.net;

import com.minezo.api.XpathApiTask;

class CompletedRunnable implements Runnable {
	final UiCallbackListener owner;
	private final XpathApiTask task;
	private final Object result;
	
	CompletedRunnable(UiCallbackListener owner, XpathApiTask task, Object result) {
		this.owner = owner;
		this.task = task;
		this.result = result;
	}
	public void run(){
		owner.listener.onApiCompleted(task, result);
	}
}
