/*
 * Delivers a finished download: the result object is cast to a File and passed to setPictureFile
 * together with the task's id.
 */
package com.obvovia.bll.resources;

import com.minezo.api.XpathApiTask;

import java.io.File;

class LandPicturesDownloadRunnable implements Runnable {
	final LandPicturesAct activity;
	private final Object data;
	private final XpathApiTask task;

	LandPicturesDownloadRunnable(LandPicturesAct activity, Object result, XpathApiTask task) {
		this.activity = activity;
		data = result;
		this.task = task;
	}

	public void run() {
		File file = (File) data;
		activity.setPictureFile(task.getTaskId(), file);
	}
}
