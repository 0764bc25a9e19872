package com.obvovia.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.minezo.net.UserApiClient;

import org.json.JSONObject;

/**
 * QQ sign-in through the Tencent Open SDK: login, then get_user_info, then the server login
 * api.users.loginQQUser.
 */
public class TencentAuthManager {

	private static final String APP_ID = "YOUR_QQ_APP_ID";
	private static final String PREFS = "qq_auth";

	private static TencentAuthManager instance;
	private Tencent tencent;
	private String avatarUrl;
	private boolean avatarChanged = false;

	public static TencentAuthManager getInstance() {
		if (instance == null) {
			instance = new TencentAuthManager();
		}
		return instance;
	}

	public void login(Activity activity) {
		tencent = Tencent.createInstance(APP_ID, activity.getApplicationContext());
		tencent.login(activity, "get_user_info", new LoginListener());
	}

	public void logout() {
		if (tencent != null) {
			tencent.logout(Obvovia.getInstance());
		}
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	/**
	 * True when the QQ avatar differs from the one of the previous sign-in.
	 */
	public boolean isAvatarChanged() {
		return avatarChanged;
	}

	/**
	 * Logs in to the server with the QQ account and its profile.
	 */
	void uploadUserInfo(JSONObject profile) {
		String gender = profile.optString("gender");
		gender = "男".equals(gender) ? "M" : ("女".equals(gender) ? "F" : null);
		avatarUrl = profile.optString("figureurl_qq_2", null);
		SharedPreferences prefs = Obvovia.getInstance().getSharedPreferences(PREFS,
				Context.MODE_PRIVATE);
		avatarChanged = avatarUrl != null && !avatarUrl.equals(prefs.getString("avatar_url", null));
		if (avatarChanged) {
			prefs.edit().putString("avatar_url", avatarUrl).commit();
		}
		new UserApiClient().loginQq(new ThirdPartyLoginListener(3), tencent.getOpenId(),
				profile.optString("nickname"), gender, null, tencent.getAccessToken());
	}

	/** The answer of the QQ login: reads the profile next. */
	class LoginListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			new UserInfo(Obvovia.getInstance(), tencent.getQQToken())
					.getUserInfo(new UserInfoListener());
		}

		@Override
		public void onError(UiError e) {
		}

		@Override
		public void onCancel() {
		}
	}

	class UserInfoListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			if (response instanceof JSONObject) {
				uploadUserInfo((JSONObject) response);
			}
		}

		@Override
		public void onError(UiError e) {
		}

		@Override
		public void onCancel() {
		}
	}
}
