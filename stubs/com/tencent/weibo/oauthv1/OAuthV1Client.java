// Stand-in for the Tencent Weibo SDK, which can't be had here: a plain sign-in. The authorize
// screen signs in the stand-in user (OAuthV1AuthorizeWebView.setUser or the system property
// "tencent.weibo.user") at once, and OAuthV1Client gives that sign-in a fresh token.
package com.tencent.weibo.oauthv1;

import java.util.UUID;

public class OAuthV1Client {

	/** Before the authorize screen: nothing to ask for. status 0. */
	public static OAuthV1 requestToken(OAuthV1 oauth) {
		oauth.setStatus(0);
		return oauth;
	}

	/** After it: a fresh token for the user it signed in (status 0), or status 1 when none was. */
	public static OAuthV1 accessToken(OAuthV1 oauth) {
		if (oauth.getName() == null) {
			oauth.setStatus(1);
			return oauth;
		}
		oauth.setOauthToken(UUID.randomUUID().toString());
		oauth.setStatus(0);
		return oauth;
	}
}
