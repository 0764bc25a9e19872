/*
 * Downloads a URL on a background thread into a file in the app's files directory named by the
 * current user's id, then hands the File to a listener. startDownload stores the listener and URL
 * on the instance before starting the thread, which reads them through its owner reference.
 * Listener callbacks run on the download thread, not the caller's.
 */
package com.weibo.sdk.android.keep;

import com.obvovia.app.Obvovia;
import com.minezo.api.XpathApiInvalidHttpCodeException;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadFileUtil implements XpathApiTaskListener {

	URL url;
	DownloadFileTask task;
	DownloadFileListener listerner;

	public interface DownloadFileListener {
		public void onComplete(Object result);

		public void onError(Exception e);
	}

	static class DownloadFileTask extends Thread {

		final DownloadFileUtil owner;

		DownloadFileTask(DownloadFileUtil owner) {
			this.owner = owner;
		}

		@Override
		public void run() {
			InputStream input = null;
			FileOutputStream os = null;
			try {
				HttpURLConnection connection = (HttpURLConnection) owner.url
						.openConnection();
				connection.setConnectTimeout(30000);
				connection.setRequestMethod("GET");

				// Any 2xx status streams the body to the file; any other status goes to onError
				// with that code.
				if (connection.getResponseCode() >= 200
						&& connection.getResponseCode() < 300) {

					input = connection.getInputStream();
					// FileOutputStream replaces an existing file, so each download overwrites the
					// previous one for the same user.
					File file = new File(Obvovia.getInstance().getFilesDir().getAbsolutePath(),Obvovia.getInstance().getCurrentUserMongoId().getId());
					os = new FileOutputStream(file);
					int lenth = 0;
					byte[] buf = new byte[256];
					for(;(lenth = input.read(buf)) != -1;){
						os.write(buf, 0, lenth);
					}
					owner.listerner.onComplete(file);
				} else {
					owner.listerner
							.onError(new XpathApiInvalidHttpCodeException(
									connection.getResponseCode(), null));
				}
			} catch (Exception e) {
				// An InterruptedException ends the run without any listener call; every other
				// exception is reported through onError.
				if (e instanceof InterruptedException) {

				} else {
					owner.listerner.onError(e);
					return;
				}
			}finally{
				try {
					input.close();
					os.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Calling this again replaces the url, listener and task fields, which an earlier thread still
	 * running reads through its owner.
	 */
	public void startDownload(String path, DownloadFileListener listerner) throws MalformedURLException {
		this.listerner = listerner;
		this.url = new URL(path);
		this.task = new DownloadFileTask(this);
		this.task.start();
	}

	@Override
	public void onApiConnected(XpathApiTask task) {
		
	}

	@Override
	public void onApiDataSent(XpathApiTask task, String filename,
			int sent, int total) {
		
	}

	@Override
	public File onApiStartDownloading(XpathApiTask task, String type,
			int size, String disposition_filename) {
		return null;
	}

	@Override
	public void onApiDataReceived(XpathApiTask task, byte[] data, int off,
			int len, int rec, int total) {
		
	}

	@Override
	public void onApiCompleted(XpathApiTask task, Object response) {
		
	}

	@Override
	public void onApiFailed(XpathApiTask task, Exception e) {
		
	}
}
