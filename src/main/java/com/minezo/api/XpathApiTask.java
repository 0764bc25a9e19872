/*
 * Runs one HTTP request on its own thread and reports progress and outcome to an
 * XpathApiTaskListener. The constructor picks GET or POST from whether any params or files were
 * given, and run sends the request as a plain GET, a url-encoded POST or a multipart upload. Each
 * path opens conn, lets prepareConnection set headers and connect, writes any body, then hands off
 * to handleResponse. A 2xx body becomes either a JSONObject or a download streamed to a file the
 * listener picks. Cookies live in the shared XpathApi: they are attached to requests whose URL
 * contains the configured api_url_base and passed back to it from Set-Cookie headers of successful
 * responses.
 */
package com.minezo.api;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import org.xjson.JSONException;
import org.xjson.JSONObject;

public class XpathApiTask extends Thread {
	private String taskId = null;
	private XpathApi api = null;
	private XpathApiTaskListener listener = null;
	private String url = null;
	/**
	 * Keys and values are cast to String by the send methods and parseAction, so every entry must
	 * hold Strings.
	 */
	private Map params = null;
	/**
	 * Maps form field names to File objects; each entry becomes one multipart file part.
	 */
	private Map files = null;
	private String action = null;
	/**
	 * Created on first setUserData and only touched through the synchronized accessors.
	 */
	private Map userData;
	private String method = null;
	/**
	 * Live only while run is executing; run's finally and cleanUp disconnect it and set it to
	 * null.
	 */
	private HttpURLConnection conn = null;
	private boolean autoParseJSON = true;

	/**
	 * Always GET with no body; parseAction throws MalformedURLException for an invalid URL.
	 */
	public XpathApiTask(String taskId, XpathApi api, XpathApiTaskListener listener, String url) throws MalformedURLException {
		this.taskId = taskId;
		this.api = api;
		this.listener = listener;
		this.url = url;
		this.parseAction();
		this.method = "GET";
		this.autoParseJSON = true;
	}

	public XpathApiTask(String taskId, XpathApi api, XpathApiTaskListener listener, String url, Map params, Map files) throws MalformedURLException {
		this.taskId = taskId;
		this.api = api;
		this.listener = listener;
		this.url = url;
		this.params = params;
		this.files = files;
		// Runs after params is assigned so it can read the "action" entry from params or remove
		// it.
		this.parseAction();

		// Example: params empty and files null gives GET; a single param or a single file gives
		// POST.
		if (!(this.params != null && !this.params.isEmpty()) && !(this.files != null && !this.files.isEmpty())) this.method = "GET";
		else this.method = "POST";

		this.autoParseJSON = true;
	}

	/**
	 * Keeps each stored cookie only up to its first ';', dropping attributes, and joins the
	 * results with "; ". Example: ["a=1; Path=/", "b=2"] sends "Cookie: a=1; b=2". A null list
	 * sends no header.
	 */
	private void addCookies() {
		List li = this.api.getCookies();
		if (li == null) return;
		StringBuilder buf = new StringBuilder();
		boolean first = true;

		for (String s : (List<String>)li) {
			int p = s.indexOf(';');
			if (p > 0) s = s.substring(0, p);
			if (!first) buf.append("; ");
			buf.append(s);
			first = false;
		}
		this.conn.setRequestProperty("Cookie", buf.toString());
	}

	/**
	 * Writes the closing multipart delimiter, "--" + boundary + "--" and CRLF.
	 */
	private void finishOutput(DataOutputStream out, String boundary, String prefix, String newline) throws IOException {
		out.write((prefix + boundary + prefix + newline).getBytes("utf-8"));
		out.flush();
	}

	/**
	 * Streams a non-JSON body to the file the listener returns, or only to onApiDataReceived when
	 * it returns null. The shared buf is refilled on each read, so a listener must copy the bytes
	 * it wants to keep.
	 */
	private void handleDownload(InputStream in, String type, int size) throws IOException {
		int received = 0;
		byte[] buf = new byte[4096];
		int len;
		File dest = null;
		FileOutputStream out = null;
		// Kept as a flag because the completeness check below must skip gzip bodies.
		boolean gzip = "gzip".equals(this.conn.getContentEncoding());
		if (gzip) in = new GZIPInputStream(in);

		String filename = null;
		String contentDisposition = this.conn.getHeaderField("Content-Disposition");
		String[] parts;

		if (contentDisposition != null) {
			parts = contentDisposition.split(";");

			for (int i=0; i<parts.length; i++) {
				String[] pair = parts[i].split("=", 2);
				if (pair.length != 2) continue;
				// The last "filename" parameter wins and its value is kept as written. Example:
				// attachment; filename="a.txt" yields "a.txt" with its quotes.
				if (pair[0].trim().compareToIgnoreCase("filename") != 0) continue;
				filename = pair[1].trim();
			}
		}

		// A null filename removes the key, so listeners see null when no filename was sent.
		this.setUserData("XpathApiTask.dispositionFilename", filename);

		try {
			if (this.listener != null) {
				// size is the Content-Length handed over by handleResponse, -1 when unknown.
				dest = this.listener.onApiStartDownloading(this, type, size, filename);
				if (dest != null) out = new FileOutputStream(dest);
			}

			while ((len = in.read(buf)) > 0) {
				if (out != null) out.write(buf, 0, len);
				received += len;
				if (this.listener != null) this.listener.onApiDataReceived(this, buf, 0, len, received, size);
			}
		} finally {
			// The file is closed even when a read throws; that exception then reaches run and
			// onApiFailed.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}

		if (this.listener != null) {
			len = this.conn.getContentLength();
			// Fails only when a positive Content-Length disagrees with the bytes read. An unknown
			// length (-1) or a gzip body, whose length counts compressed bytes, always completes.
			if (!gzip && len > 0 && (len <= 0 || received != len)) this.listener.onApiFailed(this, new IOException("Incomplete response"));
			else this.listener.onApiCompleted(this, dest);
		}
	}

	/**
	 * Buffers the whole body in memory, decodes it as UTF-8 and requires a JSON object at the top
	 * level. On a parse error the raw body is printed and the exception is rethrown to run.
	 */
	private void handleJSONResponse(InputStream in) throws IOException, JSONException {
		String buf = null;
		int len;
		JSONObject json = null;

		{
			if ("gzip".equals(this.conn.getContentEncoding())) in = new GZIPInputStream(in);
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			while ((len = in.read(chunk)) > 0) o.write(chunk, 0, len);

			try {
				buf = o.toString("utf-8");
				json = new JSONObject(buf);
			} catch (JSONException e) {
				System.out.println("Invalid json response: >>]"+buf+"[<<\n");
				throw e;
			}

			if (this.listener != null) this.listener.onApiCompleted(this, json);
		}
	}

	/**
	 * Only 2xx codes are read; every other code throws XpathApiInvalidHttpCodeException with that
	 * code. Cookies are saved only on this success path, and the body stream is closed in finally.
	 */
	private void handleResponse() throws XpathApiInvalidHttpCodeException, IOException, JSONException {
		InputStream in = null;
		try {
			int code = this.conn.getResponseCode();
			if (code >= 200 && code < 300) {
				String str;
				String type = this.conn.getContentType();
				// A missing Content-Type becomes "", which always takes the download path.
				if (type != null) str = type.trim().toLowerCase();
				else str = "";
				int size = this.conn.getContentLength();
				in = this.conn.getInputStream();
				this.saveCookies();

				// Example: "Application/JSON; charset=utf-8" lowercases to a match and is parsed;
				// with autoParseJSON false the same body goes to handleDownload.
				if (this.autoParseJSON && str.indexOf("application/json") >= 0) this.handleJSONResponse(in);
				else this.handleDownload(in, str, size);
			} else if (code >= 300 && code < 400) {
				throw new XpathApiInvalidHttpCodeException(code, null);
			} else throw new XpathApiInvalidHttpCodeException(code, null);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private void httpGet() throws XpathApiInvalidHttpCodeException, IOException, JSONException {
		DataOutputStream out = null;
		URL u = new URL(this.getUrl());
		this.conn = null;

		try {
			this.conn = (HttpURLConnection)u.openConnection();
			// No body stream comes back for GET, since doOutput is false and prepareConnection
			// calls connect.
			out = this.prepareConnection(null, null);
			this.handleResponse();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private void parseAction() throws MalformedURLException {
		new URL(this.url);
		int x = this.url.lastIndexOf("?action=");

		if (x > 0) {
			int y = this.url.indexOf("&", x);
			if (y < 0) y = this.url.length();
			if (this.params != null) this.params.remove("action");
			this.action = this.url.substring(x+8, y);
			return;
		}

		x = this.url.lastIndexOf("&action=");
		if (x > 0) {
			int y = this.url.indexOf("&", x);
			if (y < 0) y = this.url.length();
			if (this.params != null) this.params.remove("action");
			this.action = this.url.substring(x+8, y);
			return;
		}

		if (this.getParams() == null) return;
		for (Object o : this.getParams().entrySet()) {
			Map.Entry ent = (Map.Entry)o;
			if (ent.getKey().equals("action")) this.action = (String)ent.getValue();
		}
	}

	/**
	 * Order matters: the text parts, then the file parts, then the closing delimiter must all be
	 * written before handleResponse reads the reply.
	 */
	private void postFiles() throws XpathApiInvalidHttpCodeException, IOException, JSONException {
		DataOutputStream out = null;
		// A random UUID serves as the boundary that separates the parts.
		String boundary = UUID.randomUUID().toString();
		URL u = new URL(this.getUrl());
		this.conn = null;

		try {
			this.conn = (HttpURLConnection)u.openConnection();

			out = this.prepareConnection("multipart/form-data", boundary);

			if (this.getParams() != null) this.sendMultipart(out, boundary, "--", "\r\n", "UTF-8");
			if (this.getFiles() != null) this.sendFiles(out, boundary, "--", "\r\n", "UTF-8");
			this.finishOutput(out, boundary, "--", "\r\n");

			this.handleResponse();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private void postNormal() throws XpathApiInvalidHttpCodeException, IOException, JSONException {
		DataOutputStream out = null;
		URL u = new URL(this.getUrl());
		this.conn = null;

		try {
			this.conn = (HttpURLConnection)u.openConnection();
			// No boundary here, so the Content-Type header is sent without a boundary parameter.
			out = this.prepareConnection("application/x-www-form-urlencoded", null);
			if (this.getParams() != null) this.sendUrlEncoded(out);
			this.handleResponse();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Every header must be set before getOutputStream or connect, which opens the connection. onApiConnected
	 * therefore fires only after the socket is open.
	 */
	private DataOutputStream prepareConnection(String contentType, String boundary) throws IOException {
		// Read timeout is 45 seconds; no connect timeout is set.
		this.conn.setReadTimeout(45000);
		this.conn.setDoInput(true);
		// Decides at the end whether a body stream is opened or connect is called.
		this.conn.setDoOutput("POST".equals(this.method));
		this.conn.setUseCaches(false);
		this.conn.setRequestMethod(this.method);
		this.conn.setRequestProperty("Connection", "close");
		this.conn.setRequestProperty("Charset", "UTF-8");

		if (contentType != null) {
			if (boundary == null || boundary.length() == 0) this.conn.setRequestProperty("Content-Type", contentType);
			else this.conn.setRequestProperty("Content-Type", contentType + ";boundary="+boundary);
		}

		// API headers, gzip and cookies are sent only when the URL contains the configured base,
		// compared case-insensitively.
		if (this.url.toLowerCase().indexOf(this.api.getOneConfig("api_url_base", null).toLowerCase()) >= 0) {
			this.conn.setRequestProperty("Accept-Encoding", "gzip");
			this.conn.setRequestProperty("Xpath-Api", this.api.getApiVersion());
			this.conn.setRequestProperty("Xpath-Extra", this.api.getOneConfig("extra_info", null));
			this.addCookies();
		}

		DataOutputStream out = null;
		// getOutputStream connects implicitly, so both branches leave the socket open.
		if (this.conn.getDoOutput()) out = new DataOutputStream(this.conn.getOutputStream());
		else this.conn.connect();
		if (this.getListener() != null) this.getListener().onApiConnected(this);
		return out;
	}

	/**
	 * The status line has a null header name and is skipped. Each Set-Cookie header matched
	 * case-insensitively has its whole value list passed to api.setCookies.
	 */
	private void saveCookies() {
		Map<String, List<String>> map = this.conn.getHeaderFields();
		for (String s : map.keySet()) {
			if (s == null) continue;
			if (!s.equalsIgnoreCase("Set-Cookie")) continue;
			this.api.setCookies(map.get(s));
		}
	}

	/**
	 * total starts as the sum of all file lengths and shrinks per chunk, so onApiDataSent receives
	 * bytes sent so far and bytes still left across every file. Example: files of 5000 and 3000
	 * bytes give total 8000; after the first 4096-byte chunk, sent is 4096 and total is 3904.
	 */
	private void sendFiles(DataOutputStream out, String boundary, String prefix, String newline, String charset) throws IOException {
		int total = 0;
		if (this.getFiles() != null) for (Object o : this.getFiles().keySet()) total += ((File)this.getFiles().get(o)).length();

		int sent = 0;
		for (Object o : this.getFiles().entrySet()) {
			Map.Entry ent = (Map.Entry)o;
			String str = "Content-Disposition: form-data; name=\""+ (String)ent.getKey() +"\"; filename=\""+ ((File)ent.getValue()).getName() +"\""+ newline;
			str += "Content-Type: application/octet-stream; charset="+ charset + newline;
			out.write((prefix+boundary+newline+str+newline).getBytes("utf-8"));

			InputStream in = new FileInputStream((File)ent.getValue());
			try {
				byte[] buf = new byte[4096];
				int len;
				while (true) {
					len = in.read(buf);
					if (len == -1) break;
					out.write(buf, 0, len);
					sent += len;
					total -= len;
					if (this.getListener() != null) this.getListener().onApiDataSent(this, ((File)ent.getValue()).getName(), sent, total);
				}
			} finally {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			// Each part body must end with CRLF before the next delimiter.
			out.write(newline.getBytes("utf-8"));
		}
	}

	/**
	 * Builds every text part in memory and writes them all at once; each part has a delimiter,
	 * headers, a blank line, the value and CRLF.
	 */
	private void sendMultipart(DataOutputStream out, String boundary, String prefix, String newline, String charset) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Object o : this.getParams().entrySet()) {
			Map.Entry ent = (Map.Entry)o;
			sb.append(prefix);
			sb.append(boundary);
			sb.append(newline);
			sb.append("Content-Disposition: form-data; name=\""+ (String)ent.getKey() +"\""+ newline);
			sb.append("Content-Type: text/plain; charset="+ charset + newline);
			sb.append("Content-Transfer-Encoding: 8bit" + newline);
			sb.append(newline);
			sb.append((String)ent.getValue());
			sb.append(newline);
		}
		out.write(sb.toString().getBytes("utf-8"));
	}

	/**
	 * Values are URL-encoded as UTF-8, but keys are appended as given. Example: {q: "a b"} writes
	 * "q=a+b".
	 */
	private void sendUrlEncoded(DataOutputStream out) throws IOException {
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (Object o : this.getParams().entrySet()) {
			Map.Entry ent = (Map.Entry)o;
			if (!first) sb.append('&');
			sb.append((String)ent.getKey());
			sb.append('=');
			sb.append(URLEncoder.encode((String)ent.getValue(), "utf-8"));
			first = false;
		}

		out.write(sb.toString().getBytes("utf-8"));
	}

	/**
	 * Call it only once run has finished, because run reads method, api and listener, which this
	 * sets to null.
	 */
	public void cleanUp() {
		this.taskId = null;
		this.api = null;
		this.listener = null;
		this.url = null;
		this.params = null;
		this.files = null;
		this.action = null;

		if (this.userData != null) {
			this.userData.clear();
			this.userData = null;
		}

		this.method = null;

		if (this.conn != null) {
			try {
				this.conn.disconnect();
			} catch (Exception e) {
			}
			this.conn = null;
		}
	}

	public String getAction() {
		return this.action;
	}

	public Map getFiles() {
		return this.files;
	}

	public XpathApiTaskListener getListener() {
		return this.listener;
	}

	public String getMethod() {
		return this.method;
	}

	public Map getParams() {
		return this.params;
	}

	/**
	 * Returns null once run has finished, since conn is cleared there; listener callbacks run
	 * while it is still set.
	 */
	public String getResponseHeader(String name) {
		if (this.conn != null) return this.conn.getHeaderField(name);
		return null;
	}

	public String getTaskId() {
		return this.taskId;
	}

	public String getUrl() {
		return this.url;
	}

	/**
	 * Synchronized together with setUserData so the task thread and other threads can share the
	 * map.
	 */
	public synchronized Object getUserData(String key) {
		return (this.userData != null) ? this.userData.get(key) : null;
	}

	public boolean isAutoParseJSONResponse() {
		return this.autoParseJSON;
	}

	/**
	 * Every exception, including bad HTTP codes and bad JSON, ends in onApiFailed. The connection
	 * is always disconnected afterwards.
	 */
	public void run() {
		try {
			if (this.method.equals("POST")) {
				if (this.files != null && this.files.size() != 0) this.postFiles();
				else this.postNormal();
			} else this.httpGet();
		} catch (Exception ex) {
			ex.printStackTrace();
			if (this.listener != null) this.listener.onApiFailed(this, ex);
		} finally {
			if (this.conn != null) {
				try {
					this.conn.disconnect();
				} catch (Exception e) {
				}
				this.conn = null;
			}
		}
	}

	/**
	 * Takes effect only if set before handleResponse reads the Content-Type.
	 */
	public void setAutoParseJSONReponse(boolean autoParse) {
		this.autoParseJSON = autoParse;
	}

	/**
	 * A null value removes the key instead of storing null.
	 */
	public synchronized void setUserData(String key, Object value) {
		if (this.userData == null) this.userData = new HashMap();
		if (value == null) this.userData.remove(key);
		else this.userData.put(key, value);
	}
}
