// Stand-in for the Tencent Weibo SDK, which can't be had here: the authorize screen signs in the
// stand-in user (OAuthV1AuthorizeWebView.setUser or the system property "tencent.weibo.user") at
// once, and OAuthV1Client hands out request and access tokens for that sign-in.
package com.tencent.weibo.oauthv1;

import java.io.Serializable;

/** The OAuth 1.0 state of one sign-in, carried in the intent extra "oauth". */
public class OAuthV1 implements Serializable {

	private static final long serialVersionUID = 1L;

	private String oauthConsumerKey;
	private String oauthConsumerSecret;
	private String oauthToken;
	private String oauthTokenSecret;
	private String oauthVerifier;
	private String name;
	/** 0: ok; 1: a step failed. */
	private int status;

	public String getOauthConsumerKey() {
		return oauthConsumerKey;
	}

	public void setOauthConsumerKey(String oauthConsumerKey) {
		this.oauthConsumerKey = oauthConsumerKey;
	}

	public String getOauthConsumerSecret() {
		return oauthConsumerSecret;
	}

	public void setOauthConsumerSecret(String oauthConsumerSecret) {
		this.oauthConsumerSecret = oauthConsumerSecret;
	}

	public String getOauthToken() {
		return oauthToken;
	}

	public void setOauthToken(String oauthToken) {
		this.oauthToken = oauthToken;
	}

	public String getOauthTokenSecret() {
		return oauthTokenSecret;
	}

	public void setOauthTokenSecret(String oauthTokenSecret) {
		this.oauthTokenSecret = oauthTokenSecret;
	}

	public String getOauthVerifier() {
		return oauthVerifier;
	}

	public void setOauthVerifier(String oauthVerifier) {
		this.oauthVerifier = oauthVerifier;
	}

	/** The signed-in user's Weibo name (set with the access token). */
	public String getName() {
		return name;
	}

	void setName(String name) {
		this.name = name;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
