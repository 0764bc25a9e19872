// Stand-in for the Sina Weibo SDK, which can't be had here: sign-in completes at once for the
// stand-in user (Weibo.setUser or the system property "weibo.user"), with a uid made from the
// name and a fresh token; the API calls answer from that sign-in.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

public class AccountAPI extends WeiboAPI {

	public AccountAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	/** The signed-in user's uid. */
	public void getUid(RequestListener listener) {
		request(0, listener);
	}

	@Override
	String answer(long uid, String name, long requestedUid) {
		return "{\"uid\":" + uid + "}";
	}
}
