/*
 * Carries an API task and its result so that run() can later pass both to
 * ChatWindowActivity.handleApiResult, on whichever thread runs this Runnable.
 */
package com.obvovia.bll.chat;

import com.minezo.api.XpathApiTask;

class ChatWindowApiResultTask implements Runnable {

	final ChatWindowActivity activity;

	private final XpathApiTask task;
	private final Object result;

	ChatWindowApiResultTask(final ChatWindowActivity activity, final XpathApiTask task, final Object result) {
		this.activity = activity;
		this.task = task;
		this.result = result;
	}

	@Override
	public void run() {
		this.activity.handleApiResult(this.task, this.result);
	}
}
