/*
 * Carries a download task and its result back to the preview view, calling onTaskResult when the
 * view's handler runs it.
 */
package com.obvovia.bll.resources;

import com.minezo.api.XpathApiTask;

class PhotoPreviewCompleteRunnable implements Runnable {
	final PhotoPreviewView view;
	private final XpathApiTask task;
	private final Object data;

	PhotoPreviewCompleteRunnable(PhotoPreviewView view, XpathApiTask task, Object result) {
		this.view = view;
		this.task = task;
		data = result;
	}

	public void run() {
		view.onTaskResult(task, data);
	}
}
