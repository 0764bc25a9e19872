/*
 * Fetches a URL with GET on a background thread and passes the parsed JSON body to a listener.
 * start records the listener and URL on the instance, then starts an HttpTask that reads them
 * through its owner and returns that thread. Non-2xx codes and exceptions go to onError, called on
 * the worker thread.
 */
package com.weibo.sdk.android.keep;

import com.obvovia.app.SinaWeiboManager;
import com.minezo.api.XpathApiInvalidHttpCodeException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.xjson.JSONObject;

public class HttpUtil {
	URL url;
	HttpTask task;
	HttpListener listerner;

	public interface HttpListener {
		public void onComplete(Object result);

		public void onError(Exception e);
	}

	public static class HttpTask extends Thread {

		final HttpUtil owner;

		public HttpTask(HttpUtil owner) {
			super();
			this.owner = owner;
		}

		@Override
		public void run() {
			InputStream input = null;
			OutputStream output = null;
			HttpURLConnection connection = null;
			try {
				connection = (HttpURLConnection) owner.url
						.openConnection();
				connection.setConnectTimeout(30000);
				connection.setReadTimeout(30000);
				connection.setRequestMethod("GET");
				Object result = null;

				if (connection.getResponseCode() >= 200
						&& connection.getResponseCode() < 300) {
					String contenttype = connection.getContentType();
					SinaWeiboManager.accessToken.isSessionValid();
					// Only a Content-Type containing application/json is read and parsed; any
					// other type still reaches onComplete, with a null result.
					if (contenttype != null && contenttype.indexOf("application/json") >= 0) {
						input = connection.getInputStream();
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						byte[] buf = new byte[1024];
						// Bytes accumulate until read returns -1, then bos.toString decodes them
						// with the platform default charset before parsing.
						for (;;) {
							int len = input.read(buf);
							if (len == -1) {

								JSONObject json = new JSONObject(bos.toString());
								result = json;
								break;
							}
							bos.write(buf, 0, len);
						}
					}
					owner.listerner.onComplete(result);
				} else {
					owner.listerner
							.onError(new XpathApiInvalidHttpCodeException(
									connection.getResponseCode(), null));
				}
			} catch (Exception e) {
				// An InterruptedException ends the run silently; every other exception reaches
				// onError.
				if (e instanceof InterruptedException) {

				} else {
					owner.listerner.onError(e);
					return;
				}
			} finally {
				try {
					if (input != null)
						input.close();
					if (output != null)
						output.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Disconnect runs after the streams are closed, whatever the outcome.
				if (connection != null)
					connection.disconnect();
			}
		}

	}

	public HttpTask start(String path, HttpListener listerner)
			throws MalformedURLException {
		this.listerner = listerner;
		this.url = new URL(path);
		this.task = new HttpTask(this);
		this.task.start();
		return this.task;
	}
}
