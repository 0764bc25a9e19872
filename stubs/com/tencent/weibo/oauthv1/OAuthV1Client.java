// Stand-in for the Tencent Weibo SDK, which can't be had here: the authorize screen signs in the
// stand-in user (OAuthV1AuthorizeWebView.setUser or the system property "tencent.weibo.user") at
// once, and OAuthV1Client hands out request and access tokens for that sign-in.
package com.tencent.weibo.oauthv1;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class OAuthV1Client {

	/** request token -> verifier and user name, once the user has authorized it. */
	private static final Map<String, String[]> authorized = new HashMap<String, String[]>();

	private static String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		new SecureRandom().nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	/** Step 1: a request token for the consumer. status 0 on success. */
	public static OAuthV1 requestToken(OAuthV1 oauth) {
		if (oauth.getOauthConsumerKey() == null) {
			oauth.setStatus(1);
			return oauth;
		}
		oauth.setOauthToken(randomHex(16));
		oauth.setOauthTokenSecret(randomHex(16));
		oauth.setOauthVerifier(null);
		oauth.setStatus(0);
		return oauth;
	}

	/** Step 2 (the authorize screen): the user authorizes a request token; gives the verifier. */
	public static synchronized String authorize(String requestToken, String userName) {
		String verifier = randomHex(4);
		authorized.put(requestToken, new String[] { verifier, userName });
		return verifier;
	}

	/** Step 3: trades the authorized request token and its verifier for an access token. status 0 on success. */
	public static OAuthV1 accessToken(OAuthV1 oauth) {
		String[] auth;
		synchronized (OAuthV1Client.class) {
			auth = authorized.remove(oauth.getOauthToken());
		}
		if (auth == null || !auth[0].equals(oauth.getOauthVerifier())) {
			oauth.setStatus(1);
			return oauth;
		}
		oauth.setOauthToken(randomHex(16));
		oauth.setOauthTokenSecret(randomHex(16));
		oauth.setName(auth[1]);
		oauth.setStatus(0);
		return oauth;
	}
}
