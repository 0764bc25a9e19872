// Stand-in for the Tencent Weibo SDK, which can't be had here: a plain sign-in. The authorize
// screen signs in the stand-in user (OAuthV1AuthorizeWebView.setUser or the system property
// "tencent.weibo.user") at once, and OAuthV1Client gives that sign-in a fresh token.
package com.tencent.weibo.oauthv1;

import java.io.Serializable;

/** The state of one sign-in, carried in the intent extra "oauth". */
public class OAuthV1 implements Serializable {

	private static final long serialVersionUID = 1L;

	private String oauthConsumerKey;
	private String oauthConsumerSecret;
	private String oauthToken;
	private String name;
	/** 0: ok; 1: a step failed. */
	private int status;

	public void setOauthConsumerKey(String oauthConsumerKey) {
		this.oauthConsumerKey = oauthConsumerKey;
	}

	public void setOauthConsumerSecret(String oauthConsumerSecret) {
		this.oauthConsumerSecret = oauthConsumerSecret;
	}

	public String getOauthToken() {
		return oauthToken;
	}

	void setOauthToken(String oauthToken) {
		this.oauthToken = oauthToken;
	}

	/** The signed-in user's name (set by the authorize screen). */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStatus() {
		return status;
	}

	void setStatus(int status) {
		this.status = status;
	}
}
