// Stand-in for the Sina Weibo SDK, which can't be had here: sign-in completes at once for the
// stand-in user (Weibo.setUser or the system property "weibo.user"), with a uid made from the
// name and a fresh token; the API calls answer from that sign-in.
package com.weibo.sdk.android;

public class Oauth2AccessToken {

	private final String token;
	private long expiresTime;

	/** expiresIn: seconds from now, as text. */
	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		if (expiresIn != null && expiresIn.length() > 0 && !expiresIn.equals("0")) {
			try {
				expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
			} catch (NumberFormatException e) {
				expiresTime = 0;
			}
		}
	}

	public String getToken() {
		return token;
	}

	/** Expiry in milliseconds since the epoch. */
	public long getExpiresTime() {
		return expiresTime;
	}

	public boolean isSessionValid() {
		return token != null && token.length() > 0 && System.currentTimeMillis() < expiresTime;
	}
}
