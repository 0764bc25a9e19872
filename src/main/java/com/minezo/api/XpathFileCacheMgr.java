/*
 * Downloads files and user portraits into the API caches directory. If a fresh cached copy exists
 * it returns that File at once; otherwise it returns an XpathApiTask. Each request is keyed by an
 * MD5 of the resource. A new request that matches a still-pending task is attached to that task's
 * chained list instead of being queued, and connect, data, completion and failure callbacks on the
 * lead task are replayed to the chained tasks. A single monitor thread starts pending tasks while
 * fewer than four run, and exits once nothing is pending. The manager listens to every task
 * itself, chooses the download target file and then notifies the caller's listener stored in user
 * data.
 */
package com.minezo.api;

import com.minezo.utils.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.xjson.JSONException;
import org.xjson.JSONObject;
import org.xjson.MongoId;

class XpathFileCacheMgr implements XpathApiTaskListener, Runnable {

	/**
	 * Upper bound on tasks started but not yet completed or failed; when it is reached,
	 * scheduleTasks reports busy and the thread backs off.
	 */
	private int RUNNING_TASKS_MAX = 4;
	/**
	 * These pixel sizes only set the tier thresholds in getPortraitFilename, each multiplied by
	 * 1.5.
	 */
	private static final int XPATH_USER_PORTRAIT_SIZE_SMALL = 60;
	private static final int XPATH_USER_PORTRAIT_SIZE_MIDDLE = 122;
	private static final int XPATH_USER_PORTRAIT_SIZE_LARGE = 256;

	private static XpathFileCacheMgr singleton;
	/**
	 * Lead tasks in FIFO order waiting to start; chained duplicates are never added here and ride
	 * on their lead task instead.
	 */
	private Vector pendingTasks = new Vector();
	/**
	 * Tasks that scheduleTasks started; onApiCompleted and onApiFailed remove them again.
	 */
	private Vector runningTasks = new Vector();
	/**
	 * Monitor thread; it is set to null when the thread exits so that startMonitorThread creates a
	 * new one.
	 */
	private Thread thread;

	private XpathFileCacheMgr() {
		cleanupExpiredFiles();
	}

	/**
	 * Looks for a match only among pendingTasks, comparing the resourceMD5 user data, which
	 * newTask must carry. If the match has the same listener and the same non-null task id, it is
	 * returned without chaining. Otherwise newTask is appended to its chain. Returns null when
	 * there is no match.
	 */
	private XpathApiTask chainToOldTask(XpathApiTask newTask) {
		XpathApiTask oldTask = null;
		String resourceMD5 = (String) newTask.getUserData("XpathFileCacheMgr.resourceMD5");
		for (int i = 0; i < pendingTasks.size(); i++) {
			oldTask = (XpathApiTask) pendingTasks.elementAt(i);
			if (resourceMD5.equals(oldTask.getUserData("XpathFileCacheMgr.resourceMD5")))
				break;
			// Reset so that a loop that finishes without a match leaves oldTask null.
			oldTask = null;
		}

		if (oldTask != null) {
			final String taskId1 = oldTask.getTaskId();
			final String taskId2 = newTask.getTaskId();
			if (oldTask.getListener() != newTask.getListener() || taskId1 == null || taskId2 == null
					|| !taskId1.equals(taskId2)) {
				// only chain tasks if they are not the same task for
				// the same listener
				ArrayList chainedTasks = (ArrayList) oldTask.getUserData("XpathFileCacheMgr.chainedTasks");
				// The first duplicate creates the list; storing it back covers that case.
				if (chainedTasks == null)
					chainedTasks = new ArrayList();
				chainedTasks.add(newTask);
				oldTask.setUserData("XpathFileCacheMgr.chainedTasks", chainedTasks);
			}
		}
		return oldTask;
	}

	/**
	 * Files older than 2,592,000,000 ms (30 × 86,400,000) are only marked with deleteOnExit, so
	 * they vanish when the JVM exits, not now. Subdirectories are skipped.
	 */
	private void cleanupExpiredFiles() {
		// delete old caches
		File dir = new File(XpathApi.getInstance().getCachesPath());
		if (dir.isDirectory()) {
			long now = new Date().getTime();
			File[] files = dir.listFiles();
			for (int i = 0; i < files.length; i++) {
				// expire after 30 days (in milliseconds)
				if (files[i].isFile()
						&& now - files[i].lastModified() > 2592000000L)
					files[i].deleteOnExit();
			}
		}
	}

	/**
	 * Lazy singleton; synchronized so that concurrent first calls build a single instance and run
	 * cleanup once.
	 */
	public static synchronized XpathFileCacheMgr getInstance() {
		if (singleton == null)
			singleton = new XpathFileCacheMgr();
		return singleton;
	}

	/**
	 * Maps size to a tier: at most 90 is "sml", at most 183 is "mdl", anything larger is "lg".
	 * Example: uid "abc", fmt "png", size 100 gives "u-ico-id-abc-sz-mdl.png".
	 */
	private String getPortraitFilename(String uid, String fmt, int size) {
		StringBuffer sb = new StringBuffer();
		sb.append("u-ico-id-");
		sb.append(uid);
		sb.append("-sz-");
		double dim = size;
		if (dim <= XPATH_USER_PORTRAIT_SIZE_SMALL * 1.5)
			sb.append("sml");
		else if (dim <= XPATH_USER_PORTRAIT_SIZE_MIDDLE * 1.5)
			sb.append("mdl");
		else
			sb.append("lg");
		sb.append(".");
		sb.append(fmt);
		return sb.toString();
	}

	/**
	 * Returns 1 when busy, 2 after starting the oldest pending task, and 0 when nothing is
	 * pending. On 0 it clears thread only when the monitor thread itself calls, so a later request
	 * can start a new one.
	 */
	private synchronized int scheduleTasks() {
		if (runningTasks.size() >= RUNNING_TASKS_MAX)
			// busy
			return 1;

		if (pendingTasks.size() > 0) {
			XpathApiTask task = (XpathApiTask) pendingTasks.remove(0);
			runningTasks.add(task);

			// Automatic JSON parsing of the response is switched off before the task starts.
			task.setAutoParseJSONReponse(false);

			task.start();
			return 2;
		}

		// to exit thread
		if (thread == Thread.currentThread())
			thread = null;
		return 0;
	}

	/**
	 * A new thread is created only when none exists or the old one has died.
	 */
	private synchronized void startMonitorThread() {
		if (thread == null || !thread.isAlive()) {
			thread = new Thread(this);
			thread.start();
		}
	}

	/**
	 * A string with "://" after its first character must parse as an http or https URL. Anything
	 * else is treated as a file id and validated by constructing a MongoId. On a cache hit the
	 * modification time is refreshed, which also holds off the 30-day cleanup.
	 */
	public synchronized Object getAndCacheFile(String user, XpathApiTaskListener listener, String url)
			throws UnsupportedEncodingException, MalformedURLException {
		XpathApi a = XpathApi.getInstance();
		String fid = null;
		url = url.trim();
		if (url.indexOf("://") > 0) {
			// validate url
			URL u = null;
			try {
				u = new URL(url);
			} catch (Exception ex) {
				;
			}
			// Only http and https are accepted; other schemes throw.
			if (u == null || (u.getProtocol().compareToIgnoreCase("http") != 0 && u.getProtocol().compareToIgnoreCase("https") != 0))
				throw new IllegalArgumentException("Unsupported url: " + url);
		} else {
			if (url != null)
				// validate fid
				new MongoId(url);
			fid = url;
		}

		// Because fid is the same trimmed string, md5_url below equals md5, so the dedup key
		// matches the cache file name.
		String md5 = MD5.getMD5(url.getBytes("utf-8"));
		File f = new File(a.getCachesPath(), md5);
		if (f.exists() && f.isFile()) {
			// it already was saved
			f.setLastModified(new Date().getTime());
			return f;
		}

		XpathApiTask t;
		String md5_url;
		if (fid != null) {
			HashMap queryParams = new HashMap();

			queryParams.put("fid", fid);
			md5_url = MD5.getMD5(fid.getBytes("utf-8"));

			t = a.apiCall(user, this, "api.files.download", queryParams, null, false);
		} else {
			md5_url = MD5.getMD5(url.getBytes("utf-8"));
			t = a.httpGet(user, this, url, false);
		}
		// These user data entries are read back by the callbacks: the caller's listener, the
		// download path for onApiStartDownloading, and the key for chainToOldTask.
		t.setUserData("XpathFileCacheMgr.userListener", listener);
		t.setUserData("XpathFileCacheMgr.targetFilename", f.getAbsolutePath());
		t.setUserData("XpathFileCacheMgr.resourceMD5", md5_url);

		// A matched task is not queued; the returned t hears of progress only through the lead
		// task's chain replay.
		XpathApiTask oldTask = chainToOldTask(t);
		if (oldTask != null) {
			// oldTask running
			startMonitorThread();
			return t;
		}

		// schedule this task
		pendingTasks.add(t);
		startMonitorThread();
		return t;
	}

	/**
	 * The tier ("sml", "mdl" or "lg") selects a file id from portraitMap. With a file id, the file
	 * is named after it and downloaded without any cache check. Without one, a generated file is
	 * reused while it is younger than maxAge seconds; for example, 3600 allows 3,600,000 ms.
	 */
	public synchronized Object getAndCachePortrait(String user, XpathApiTaskListener listener, String uid, String fmt,
			int size, JSONObject portraitMap, long maxAge)
					throws UnsupportedEncodingException, MalformedURLException, JSONException {
		XpathApi a = XpathApi.getInstance();
		String md5;
		HashMap queryParams = new HashMap();
		queryParams.put("uid", uid);

		String filename = getPortraitFilename(uid, fmt, size);
		File f;
		// For "u-ico-id-abc-sz-mdl.png", the text between "-sz-" and the next '.' is "mdl".
		int test1 = filename.indexOf("-sz-");
		int test2 = filename.indexOf('.', test1);
		int len = "-sz-".length();
		String portraitIdx = filename.substring(test1 + len, test2);
		if (portraitMap != null && portraitMap.has(portraitIdx)) {
			MongoId mongoId = portraitMap.getMongoId(portraitIdx);
			String fid = mongoId.getId();
			f = new File(a.getCachesPath(), fid);
			queryParams.put("fid", fid);
			// The action name prefixes the key, so portrait keys differ from plain file-id
			// downloads.
			md5 = MD5.getMD5(("api.users.getPortrait" + fid).getBytes("utf-8"));
		} else {
			f = new File(a.getCachesPath(), filename);
			if (f.exists() && f.isFile()) {
				// filename exists
				long now = new Date().getTime();
				if (now - f.lastModified() < maxAge * 1000) {
					// it already was saved
					f.setLastModified(new Date().getTime());
					return f;
				}
			}
			md5 = MD5.getMD5(
					("api.users.getPortrait" + uid + fmt + String.valueOf(size)).getBytes("utf-8"));
			queryParams.put("fmt", fmt);
			queryParams.put("size", String.valueOf(size));
		}

		XpathApiTask t = a.apiCall(user, this, "api.users.getPortrait", queryParams, null, false);
		t.setUserData("XpathFileCacheMgr.userListener", listener);
		t.setUserData("XpathFileCacheMgr.targetFilename", f.getAbsolutePath());
		t.setUserData("XpathFileCacheMgr.resourceMD5", md5);

		XpathApiTask oldTask = chainToOldTask(t);
		if (oldTask != null) {
			// oldTask running
			startMonitorThread();
			return t;
		}

		// enqueue this task
		pendingTasks.add(t);
		startMonitorThread();
		return t;
	}

	/**
	 * True while any task is queued or still running.
	 */
	public synchronized boolean hasRunningWorker() {
		return pendingTasks.size() > 0 || runningTasks.size() > 0;
	}

	/**
	 * Any response other than a File is routed to onApiFailed, which notifies the chain and the
	 * listener. Chained tasks then complete with the same File before this task's listener is
	 * called.
	 */
	@Override
	public void onApiCompleted(XpathApiTask task, Object response) {
		runningTasks.remove(task);

		XpathApiTaskListener taskListener = (XpathApiTaskListener) task.getUserData("XpathFileCacheMgr.userListener");
		if (response == null || !(response instanceof File)) {
			onApiFailed(task, new FileNotFoundException());
			return;
		}

		String filename = (String) task.getUserData("XpathApiTask.dispositionFilename");
		// When the recorded disposition name ends in .apk and the saved file does not, the bytes
		// are copied to name + ".apk" and the original is deleted. If an IOException occurs,
		// response stays the original file.
		if (filename != null) {
			filename = filename.toLowerCase();
			if (filename.endsWith(".apk")) {
				File apk = (File) response;
				if (!apk.getAbsolutePath().toLowerCase().endsWith(".apk")) {
					// copy the download to a file carrying the .apk extension
					File target = new File(apk.getParent(), apk.getName() + ".apk");

					FileOutputStream fos = null;
					FileInputStream fis = null;
					try {
						fos = new FileOutputStream(target);
						fis = new FileInputStream(apk);
						int sz;
						byte[] buffer = new byte[4096];
						while (true) {
							sz = fis.read(buffer);
							// read returns -1 at end of stream, which ends the copy.
							if (sz <= 0)
								break;
							fos.write(buffer, 0, sz);
						}
						apk.delete();
						response = target;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (fos != null)
							try {
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						if (fis != null)
							try {
								fis.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
					}
				}
			}
		}

		ArrayList chainedTasks = (ArrayList) task.getUserData("XpathFileCacheMgr.chainedTasks");
		for (int i = 0; chainedTasks != null && i < chainedTasks.size(); i++) {
			final XpathApiTask t1 = (XpathApiTask) chainedTasks.get(i);
			onApiCompleted(t1, response);
		}

		task.getAction();

		// do callback after resource cached into disk
		if (taskListener != null)
			taskListener.onApiCompleted(task, response);
	}

	/**
	 * Chained tasks are notified first. Portrait requests get no connect or progress callbacks.
	 */
	@Override
	public void onApiConnected(XpathApiTask task) {
		ArrayList chainedTasks = (ArrayList) task.getUserData("XpathFileCacheMgr.chainedTasks");
		for (int i = 0; chainedTasks != null && i < chainedTasks.size(); i++)
			onApiConnected((XpathApiTask) chainedTasks.get(i));

		String action = task.getAction();
		if (action == null || action.compareToIgnoreCase("api.users.getPortrait") != 0) {
			XpathApiTaskListener taskListener = (XpathApiTaskListener) task
					.getUserData("XpathFileCacheMgr.userListener");
			if (taskListener != null)
				taskListener.onApiConnected(task);
		}
	}

	@Override
	public void onApiDataReceived(XpathApiTask task, byte[] data, int offset, int length, int rec,
			int total) {
		ArrayList chainedTasks = (ArrayList) task.getUserData("XpathFileCacheMgr.chainedTasks");
		for (int i = 0; chainedTasks != null && i < chainedTasks.size(); i++)
			onApiDataReceived((XpathApiTask) chainedTasks.get(i), data, offset, length, rec, total);

		String action = task.getAction();
		if (action == null || action.compareToIgnoreCase("api.users.getPortrait") != 0) {
			XpathApiTaskListener taskListener = (XpathApiTaskListener) task
					.getUserData("XpathFileCacheMgr.userListener");
			if (taskListener != null)
				taskListener.onApiDataReceived(task, data, offset, length, rec, total);
		}
	}

	/**
	 * Upload progress is not forwarded.
	 */
	@Override
	public void onApiDataSent(XpathApiTask task, String filename, int sent, int total) {
	}

	/**
	 * Fails every chained task with the same exception, then notifies this task's listener.
	 */
	@Override
	public void onApiFailed(XpathApiTask task, Exception e) {
		runningTasks.remove(task);

		ArrayList chainedTasks = (ArrayList) task.getUserData("XpathFileCacheMgr.chainedTasks");
		for (int i = 0; chainedTasks != null && i < chainedTasks.size(); i++) {
			final XpathApiTask t = (XpathApiTask) chainedTasks.get(i);
			onApiFailed(t, e);
		}

		XpathApiTaskListener taskListener = (XpathApiTaskListener) task.getUserData("XpathFileCacheMgr.userListener");
		if (taskListener != null)
			taskListener.onApiFailed(task, e);
	}

	/**
	 * Sends the download to the cache path chosen in getAndCacheFile or getAndCachePortrait.
	 * Chained tasks never run, so this is not called for them.
	 */
	@Override
	public File onApiStartDownloading(XpathApiTask task, String type, int size, String disposition_filename) {
		return new File((String) task.getUserData("XpathFileCacheMgr.targetFilename"));
	}

	@Override
	public void run() {
		// Each pass sleeps 50 ms; a busy result adds this 100 ms wait.
		int wait_time = 100;

		while (true) {
			try {
				Thread.sleep(50);
				int ret = scheduleTasks();
				if (ret == 0) {
					// quit worker thread
					break;
				} else if (ret == 1) {
					// have no available worker
					Thread.sleep(wait_time);
				}
			} catch (InterruptedException e) {
				// Interruption, as sent by stopAll, ends the loop. Other exceptions are printed
				// and polling goes on.
				break;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// Clears thread only if it still refers to this thread, since stopAll or scheduleTasks may
		// already have replaced or cleared it.
		synchronized (this) {
			if (thread == Thread.currentThread())
				thread = null;
		}
	}

	/**
	 * Calls cleanUp on the chained tasks of pending tasks and empties the queue. It then
	 * interrupts running tasks, cleans up their chains and stops the monitor thread. No listener
	 * is called from here.
	 */
	public synchronized void stopAll() {
		XpathApiTask task = null;

		for (int i = 0; i < pendingTasks.size(); i++) {
			task = (XpathApiTask) pendingTasks.elementAt(i);
			ArrayList chainedTasks = (ArrayList) task.getUserData("XpathFileCacheMgr.chainedTasks");
			for (int j = 0; chainedTasks != null && j < chainedTasks.size(); j++) {
				XpathApiTask t = (XpathApiTask) chainedTasks.get(j);
				t.cleanUp();
			}

			task = null;
		}
		pendingTasks.clear();

		// A copy is iterated so that removals from runningTasks, such as those in onApiFailed,
		// cannot disturb the loop.
		Iterator it = new ArrayList(runningTasks).iterator();
		while (it.hasNext()) {
			try {
				task = (XpathApiTask) it.next();
				task.interrupt();
			} catch (Exception ex) {
			}

			ArrayList chainedTasks = (ArrayList) task.getUserData("XpathFileCacheMgr.chainedTasks");
			for (int j = 0; chainedTasks != null && j < chainedTasks.size(); j++) {
				XpathApiTask t = (XpathApiTask) chainedTasks.get(j);
				t.cleanUp();
			}

			task = null;
		}
		runningTasks.clear();

		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
	}
}
