/*
 * Wraps a caller's task listener so that completion and failure are logged and then posted through
 * the handler in the application's mainHandler field, instead of being delivered on the thread
 * that reports them. Connection, progress and download-start callbacks go straight through on the
 * calling thread. The wrapped listener sits in a package-visible field, which CompletedRunnable
 * and FailedRunnable read when they run.
 */
package com.minezo.net;

import android.util.Log;

import com.obvovia.app.Obvovia;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;

import java.io.File;

import org.xjson.JSONObject;

public class UiCallbackListener implements XpathApiTaskListener {
	/**
	 * Package-visible so the posted runnables can reach the real listener through their owner
	 * reference.
	 */
	XpathApiTaskListener listener;
	public UiCallbackListener(XpathApiTaskListener listener) {
		this.listener = listener;
	}
	public void onApiCompleted(final XpathApiTask task, Object result){
		Obvovia app = Obvovia.getInstance();

		Log.d("Obvovia", task.getAction() + "[" + task.getTaskId() + "] onApiCompleted");
		Log.d("Obvovia", "    response is " + (result != null ? result.getClass().getName() : "null"));
		// The result is only logged here, by its runtime type; the same object is passed on
		// unchanged.
		if (result != null) {
			if (result instanceof JSONObject)
				Log.d("Obvovia", "        json: " + result.toString());
			else if (result instanceof File)
				Log.d("Obvovia", "        file: " + ((File)result).getAbsolutePath());
			else
				Log.d("Obvovia", "        obj: " + result.toString());
		}
		// Delivery happens later, when the handler runs the runnable, so the wrapped listener
		// never sees the result inside this call.
		app.mainHandler.post(new CompletedRunnable(this, task, result));
	}
	/**
	 * Logged with action, task id and URL, then forwarded at once without posting.
	 */
	public void onApiConnected(XpathApiTask task){
		Log.d("Obvovia", task.getAction() + "[" + task.getTaskId() + "] onApiConnected: " + task.getUrl());
		listener.onApiConnected(task);
	}
	/**
	 * Progress callbacks are forwarded on the reporting thread, with no logging or posting.
	 */
	public void onApiDataReceived(XpathApiTask task, byte[] data, int offset, int len, int rec, int total){
		listener.onApiDataReceived(task, data, offset, len, rec, total);
	}
	public void onApiDataSent(XpathApiTask task, String filename, int sent, int total){
		listener.onApiDataSent(task, filename, sent, total);
	}
	public void onApiFailed(final XpathApiTask task, Exception ex){
		Obvovia app = Obvovia.getInstance();

		Log.e("Obvovia", task.getAction() + "[" + task.getTaskId() + "] onApiFailed", ex);
		// Failures follow the same posted path as completions, so both arrive through the same
		// handler.
		app.mainHandler.post(new FailedRunnable(this, task, ex));
	}
	/**
	 * The file chosen by the wrapped listener is returned unchanged, so the download destination
	 * is entirely its decision.
	 */
	public File onApiStartDownloading(XpathApiTask task, String type, int size, String disposition_filename){
		return listener.onApiStartDownloading(task, type, size, disposition_filename);
	}
}
