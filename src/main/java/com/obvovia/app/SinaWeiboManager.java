package com.obvovia.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.api.AccountAPI;
import com.weibo.sdk.android.api.UsersAPI;
import com.minezo.net.UserApiClient;

/**
 * Sina Weibo sign-in: OAuth through the Weibo SDK (WeiboAuthCallback), the profile through
 * users/show (WeiboUserInfoListener), then the server login api.users.loginSinaWeiboUser.
 */
public class SinaWeiboManager {

	private static final String CONSUMER_KEY = "YOUR_WEIBO_APP_KEY";
	private static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	private static final String PREFS = "sina_weibo";

	static SinaWeiboManager instance;
	static Context context;
	public static Oauth2AccessToken accessToken;

	String uid;
	String screenName;
	String description;
	/** The Weibo gender (m, f or n). */
	String location;
	/** The large avatar. */
	String email;
	String avatarUrl;
	private boolean avatarChanged = false;

	public static SinaWeiboManager getInstance(Context c) {
		context = c;
		if (instance == null) {
			instance = new SinaWeiboManager();
		}
		return instance;
	}

	/**
	 * Opens the Weibo sign-in; WeiboAuthCallback goes on with the token.
	 */
	public void authorize() {
		Weibo.getInstance(CONSUMER_KEY, REDIRECT_URL).authorize(context,
				new WeiboAuthCallback(this));
	}

	void saveSinaUid(String sinaUid) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		prefs.edit().putString("uid", sinaUid).commit();
	}

	/**
	 * Reads the Weibo profile of uid (asks for the uid first when it is not known).
	 */
	void fetchUserShow(String weiboUid, String token) {
		Oauth2AccessToken t = (accessToken != null && token.equals(accessToken.getToken()))
				? accessToken : new Oauth2AccessToken(token, null);
		if (weiboUid == null || weiboUid.length() == 0) {
			new AccountAPI(t).getUid(new WeiboUidListener(this));
		} else {
			new UsersAPI(t).show(Long.parseLong(weiboUid), new WeiboUserInfoListener(this));
		}
	}

	/**
	 * Logs in to the server with the Weibo account.
	 */
	void uploadUserInfo() {
		Obvovia.getInstance().mainHandler.post(new ShowDialogIfHiddenTask(this));
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (avatarUrl != null && !avatarUrl.equals(prefs.getString("avatar_url", null))) {
			avatarChanged = true;
			prefs.edit().putString("avatar_url", avatarUrl).commit();
		} else {
			avatarChanged = false;
		}
		String gender = location == null ? null : location.toUpperCase();
		new UserApiClient().loginWeibo(new ThirdPartyLoginListener(1), uid, screenName, gender,
				description, accessToken.getToken());
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	/**
	 * True when the Weibo avatar differs from the one of the previous sign-in.
	 */
	public boolean isAvatarChanged() {
		return avatarChanged;
	}

	/**
	 * Forgets the cookies of the sign-in page.
	 */
	public void clearCookies() {
		CookieSyncManager.createInstance(context);
		CookieManager.getInstance().removeAllCookie();
	}
}
