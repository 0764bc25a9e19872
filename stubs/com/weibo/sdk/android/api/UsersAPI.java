// Stand-in for the Sina Weibo SDK, which can't be had here: sign-in completes at once for the
// stand-in user (Weibo.setUser or the system property "weibo.user"), with a uid made from the
// name and a fresh token; the API calls answer from that sign-in.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

public class UsersAPI extends WeiboAPI {

	public UsersAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	/** The profile of the signed-in user. */
	public void show(long uid, RequestListener listener) {
		request(uid, listener);
	}

	@Override
	String answer(long uid, String name, long requestedUid) throws WeiboException {
		if (requestedUid != uid) {
			throw new WeiboException("not the signed-in user");
		}
		return "{\"id\":" + uid + ",\"screen_name\":" + quote(name)
				+ ",\"name\":" + quote(name) + ",\"description\":\"\",\"gender\":\"n\"}";
	}
}
