package com.obvovia.app;

import android.content.Intent;

import com.tencent.weibo.oauthv1.OAuthV1;
import com.tencent.weibo.oauthv1.OAuthV1Client;
import com.minezo.net.UserApiClient;

/**
 * Tencent Weibo sign-in: init() prepares it, LoginAct opens OAuthV1AuthorizeWebView with
 * getOAuth(), handleAuthorizeResult takes the access token of the signed-in user and completeLogin
 * logs in to the server with the Tencent account.
 */
public class TencentWeiboManager {

	private static final String CONSUMER_KEY = "YOUR_TENCENT_WEIBO_APP_KEY";
	private static final String CONSUMER_SECRET = "YOUR_TENCENT_WEIBO_APP_SECRET";

	private static TencentWeiboManager instance;
	private OAuthV1 oauth;

	public static TencentWeiboManager getInstance() {
		if (instance == null) {
			instance = new TencentWeiboManager();
		}
		return instance;
	}

	public void init() {
		oauth = new OAuthV1();
		oauth.setOauthConsumerKey(CONSUMER_KEY);
		oauth.setOauthConsumerSecret(CONSUMER_SECRET);
		oauth = OAuthV1Client.requestToken(oauth);
	}

	public OAuthV1 getOAuth() {
		return oauth;
	}

	public void handleAuthorizeResult(Intent data) {
		oauth = (OAuthV1) data.getSerializableExtra("oauth");
		if (oauth != null && oauth.getStatus() == 0) {
			oauth = OAuthV1Client.accessToken(oauth);
		}
	}

	/**
	 * Logs in to the server when the access token was granted.
	 */
	public void completeLogin() {
		if (oauth == null || oauth.getStatus() != 0) {
			return;
		}
		new UserApiClient().loginQq(new ThirdPartyLoginListener(2), oauth.getName(),
				oauth.getName(), null, null, oauth.getOauthToken());
	}
}
