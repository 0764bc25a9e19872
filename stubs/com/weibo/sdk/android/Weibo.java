// Stand-in for the Sina Weibo SDK, which can't be had here: sign-in completes at once for the
// stand-in user (Weibo.setUser or the system property "weibo.user"), with a uid made from the
// name and a fresh token; the API calls answer from that sign-in.
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Weibo {

	/** Lifetime of a stand-in token, in seconds. */
	static final long EXPIRES_IN = 86400;

	private static Weibo instance;
	private static String user;
	/** token -> uid and name of the signed-in stand-in users. */
	private static final Map<String, Object[]> sessions = new HashMap<String, Object[]>();

	private final String appKey;
	private final String redirectUrl;

	private Weibo(String appKey, String redirectUrl) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
	}

	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (instance == null) {
			instance = new Weibo(appKey, redirectUrl);
		}
		return instance;
	}

	/** The Weibo user who signs in (null: the sign-in is cancelled). */
	public static synchronized void setUser(String name) {
		user = name;
	}

	static synchronized String currentUser() {
		return user != null ? user : System.getProperty("weibo.user");
	}

	/** The uid of a user name: a stable number made from the name. */
	static long uidOf(String name) {
		long h = 1125899906842597L;
		for (int i = 0; i < name.length(); i++) {
			h = 31 * h + name.charAt(i);
		}
		return 1000000000L + Math.abs(h % 9000000000L);
	}

	/** uid and name of a token's user, or null for a token this stand-in never gave. */
	public static synchronized Object[] sessionOf(String token) {
		return sessions.get(token);
	}

	/** Completes on the main thread: onComplete for the stand-in user, or onCancel when none is set. */
	public void authorize(Context context, final WeiboAuthListener listener) {
		final String name = currentUser();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (name == null || name.length() == 0) {
					listener.onCancel();
					return;
				}
				String token = UUID.randomUUID().toString();
				long uid = uidOf(name);
				synchronized (Weibo.class) {
					sessions.put(token, new Object[] { Long.valueOf(uid), name });
				}
				Bundle values = new Bundle();
				values.putString("access_token", token);
				values.putString("expires_in", String.valueOf(EXPIRES_IN));
				values.putString("uid", String.valueOf(uid));
				listener.onComplete(values);
			}
		});
	}
}
