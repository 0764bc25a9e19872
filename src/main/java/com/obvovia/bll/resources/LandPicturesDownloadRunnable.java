package com.obvovia.bll.resources;

import com.minezo.api.XpathApiTask;

import java.io.File;

class LandPicturesDownloadRunnable implements Runnable {
	final LandPicturesAct activity;
	private final Object data;
	private final XpathApiTask task;

	LandPicturesDownloadRunnable(LandPicturesAct landpicturesact, Object obj, XpathApiTask xpathapitask) {
		activity = landpicturesact;
		data = obj;
		task = xpathapitask;
	}

	public void run() {
		// The cast is unchecked, so data must be a File. The picture is matched by task id.
		File file = (File) data;
		activity.setPictureFile(task.getTaskId(), file);
	}
}
