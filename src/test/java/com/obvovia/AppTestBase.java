package com.obvovia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.minezo.api.XpathApi;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;
import com.minezo.net.UserApiClient;
import com.obvovia.app.Obvovia;
import com.obvovia.bll.FileImageContentResolver;
import com.obvovia.bll.first.WelcomAct;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.xjson.JSONObject;

import standin.server.StandinServer;

/**
 * Runs the app under Robolectric against the stand-in server, started once on free loopback
 * ports; the settings point the app at it before Obvovia.onCreate reads them.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = { FileImageContentResolver.class, AppTestBase.DeviceTasks.class })
public abstract class AppTestBase {
	protected static StandinServer server;
	private static final AtomicInteger names = new AtomicInteger();

	@BeforeClass
	public static void startServer() throws IOException {
		if (server == null) {
			server = StandinServer.start(0);
			System.setProperty("obvovia.api_url_base", server.getApiUrl());
			System.setProperty("obvovia.im_host", server.getImHost());
			System.setProperty("obvovia.google_loc_url", server.getApiUrl());
			System.setProperty("obvovia.google_geo_url", server.getApiUrl());
		}
	}

	/** The device's part: it plays the new-message sound (SoundPlayer, R.raw.msn). */
	@Before
	public void device() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.obvovia/" + R.raw.msn),
				new ShadowMediaPlayer.MediaInfo(300, 0));
	}

	/**
	 * The device's part: it runs the app's task from the app's start, the launcher on top until a
	 * test shows another screen there (onTop).
	 */
	@Implements(ActivityManager.class)
	public static class DeviceTasks extends ShadowActivityManager {
		@Implementation
		protected List<ActivityManager.RunningTaskInfo> getRunningTasks(int maxNum) {
			List<ActivityManager.RunningTaskInfo> tasks = super.getRunningTasks(maxNum);
			if (!tasks.isEmpty()) {
				return tasks;
			}
			ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
			task.baseActivity = task.topActivity = new ComponentName("com.obvovia", WelcomAct.class.getName());
			return Collections.singletonList(task);
		}
	}

	/** The device reports the app's task with the given screen on top (ActivityManager.getRunningTasks). */
	public static void onTop(Class<? extends Activity> screen) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), screen);
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	/** A name no other test uses, since the server keeps its accounts for the whole run. */
	protected static String unique(String prefix) {
		return prefix + names.incrementAndGet() + Long.toString(System.nanoTime() % 100000, 36);
	}

	/** Idles the main looper until the condition holds; the backend answers on worker threads. */
	protected static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** A finger tap at the control's centre; the control must be on the screen with a size. */
	protected static void tap(View control) {
		shadowOf(Looper.getMainLooper()).idle();
		Rect shown = new Rect();
		assertTrue("shown with a size", control.getWidth() > 0 && control.getHeight() > 0 && control.getGlobalVisibleRect(shown));
		tap(control.getRootView(), shown.centerX(), shown.centerY());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger down and up at a point of the view. */
	protected static void tap(View view, int x, int y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Registers an account through the app's own client; answers the server's reply. */
	protected static JSONObject register(String email, String nickname, String password, String gender, File portrait) throws Exception {
		final AtomicReference<Object> reply = new AtomicReference<Object>();
		new UserApiClient().registerEmail(new Reply(reply), email, password, nickname, gender, null, portrait);
		waitUntil("the register reply", () -> reply.get() != null);
		return (JSONObject) reply.get();
	}

	/** Signs in as the app does with a stored account: api.sso.auth, then api.users.login. */
	protected static void signIn(String email, String password) {
		XpathApi api = XpathApi.getInstance();
		api.setOneConfig(XpathApi.CFG_KEY_ACCOUNT, email);
		api.setOneConfig(XpathApi.CFG_KEY_PASSWORD, password);
		Obvovia.getInstance().startSsoAuth2(false);
		waitUntil("the sign-in", () -> Obvovia.getInstance().getCurrentUser() != null);
	}

	/** A new account, signed in. */
	protected static String signInNewUser(String nickname) throws Exception {
		String email = nickname.toLowerCase() + "@example.com";
		register(email, nickname, "secret1", "M", null);
		signIn(email, "secret1");
		return email;
	}

	/**
	 * The device's media store. A camera start (targetSdk below 30) asks it to scan the output
	 * file into a content Uri, and a gallery pick gives a picture's content Uri, whose query
	 * answers the file path as column 1: set it up with Robolectric.setupContentProvider for
	 * MediaStore.AUTHORITY first.
	 */
	public static class DeviceMediaStore extends ContentProvider {
		private static final Map<String, String> files = new ConcurrentHashMap<String, String>();

		/** A picture in the store: its content Uri. */
		public static Uri add(File file) {
			String id = String.valueOf(Math.abs(file.getPath().hashCode()));
			files.put(id, file.getPath());
			return Uri.parse("content://media/external/images/media/" + id);
		}

		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, add(new File(path)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA });
			c.addRow(new Object[] { uri.getLastPathSegment(), files.get(uri.getLastPathSegment()) });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Keeps the answer (or the failure) of one backend call. */
	protected static class Reply implements XpathApiTaskListener {
		private final AtomicReference<Object> reply;

		public Reply(AtomicReference<Object> reply) {
			this.reply = reply;
		}

		public void onApiCompleted(XpathApiTask task, Object result) {
			reply.set(result);
		}

		public void onApiFailed(XpathApiTask task, Exception e) {
			reply.set(e);
		}

		public void onApiConnected(XpathApiTask task) {
		}

		public void onApiDataSent(XpathApiTask task, String filename, int sent, int total) {
		}

		public void onApiDataReceived(XpathApiTask task, byte[] data, int offset, int len, int rec, int total) {
		}

		public File onApiStartDownloading(XpathApiTask task, String type, int size, String filename) {
			return null;
		}
	}
}
