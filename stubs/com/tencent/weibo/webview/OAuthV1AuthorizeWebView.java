// Stand-in for the Tencent Weibo SDK, which can't be had here: a plain sign-in. The authorize
// screen signs in the stand-in user (OAuthV1AuthorizeWebView.setUser or the system property
// "tencent.weibo.user") at once, and OAuthV1Client gives that sign-in a fresh token.
package com.tencent.weibo.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.weibo.oauthv1.OAuthV1;

/**
 * The authorize screen. Takes the extra "oauth" and returns RESULT_CODE with "oauth" carrying the
 * stand-in user's name; cancelled when no stand-in user is set.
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
		if (oauth == null || name == null || name.length() == 0) {
			setResult(RESULT_CANCELED);
		} else {
			oauth.setName(name);
			Intent data = new Intent();
			data.putExtra("oauth", oauth);
			setResult(RESULT_CODE, data);
		}
		finish();
	}
}
