// Stand-in for the Tencent Weibo SDK, which can't be had here: the authorize screen signs in the
// stand-in user (OAuthV1AuthorizeWebView.setUser or the system property "tencent.weibo.user") at
// once, and OAuthV1Client hands out request and access tokens for that sign-in.
package com.tencent.weibo.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.weibo.oauthv1.OAuthV1;
import com.tencent.weibo.oauthv1.OAuthV1Client;

/**
 * The authorize screen. Takes the extra "oauth" (an OAuthV1 holding a request token) and returns
 * RESULT_CODE with "oauth" carrying the verifier; cancelled when no stand-in user is set.
 */
public class OAuthV1AuthorizeWebView extends Activity {

	public static final int RESULT_CODE = 1;

	private static String user;

	/** The Tencent Weibo user who signs in (null: the sign-in is cancelled). */
	public static synchronized void setUser(String name) {
		user = name;
	}

	private static synchronized String currentUser() {
		return user != null ? user : System.getProperty("tencent.weibo.user");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OAuthV1 oauth = (OAuthV1) getIntent().getSerializableExtra("oauth");
		String name = currentUser();
		if (oauth == null || oauth.getOauthToken() == null || name == null || name.length() == 0) {
			setResult(RESULT_CANCELED);
		} else {
			oauth.setOauthVerifier(OAuthV1Client.authorize(oauth.getOauthToken(), name));
			Intent data = new Intent();
			data.putExtra("oauth", oauth);
			setResult(RESULT_CODE, data);
		}
		finish();
	}
}
