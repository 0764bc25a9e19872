// Stand-in for the Sina Weibo SDK, which can't be had here: sign-in completes at once for the
// stand-in user (Weibo.setUser or the system property "weibo.user"), with a uid made from the
// name and a fresh token; the API calls answer from that sign-in.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

/** Base of the API classes: answers on a worker thread, as the SDK does. */
public abstract class WeiboAPI {

	protected final Oauth2AccessToken accessToken;

	public WeiboAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	/** The JSON answer for the signed-in user (uid, name). */
	abstract String answer(long uid, String name, long requestedUid) throws WeiboException;

	void request(final long requestedUid, final RequestListener listener) {
		new Thread("weibo-api") {
			@Override
			public void run() {
				Object[] session = (accessToken == null || !accessToken.isSessionValid())
						? null : Weibo.sessionOf(accessToken.getToken());
				if (session == null) {
					listener.onError(new WeiboException("not signed in"));
					return;
				}
				String response;
				try {
					response = answer(((Long) session[0]).longValue(), (String) session[1], requestedUid);
				} catch (WeiboException e) {
					listener.onError(e);
					return;
				}
				listener.onComplete(response);
			}
		}.start();
	}

	static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\') {
				sb.append('\\');
			}
			if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}
}
