// Stand-in for the Tencent Open SDK (QQ sign-in), which can't be had here. There is no QQ client
// to sign in with: login completes at once for the stand-in user named by setUser or the system
// property "qq.user", and is cancelled when none is named.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	private static String user;
	private QQToken token;

	public static void setUser(String name) {
		user = name;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void login(Activity activity, String scope, final IUiListener listener) {
		final String name = user != null ? user : System.getProperty("qq.user");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (name == null) {
					listener.onCancel();
					return;
				}
				String openId = UUID.nameUUIDFromBytes(("qq:" + name).getBytes()).toString().replace("-", "").toUpperCase();
				token = new QQToken(openId, name, UUID.randomUUID().toString());
				try {
					listener.onComplete(new JSONObject().put("openid", openId).put("access_token", token.getAccessToken()));
				} catch (JSONException e) {
					listener.onError(new UiError(-1, e.getMessage()));
				}
			}
		});
	}

	public void logout(Context context) {
		token = null;
	}

	public QQToken getQQToken() {
		return token;
	}

	public String getOpenId() {
		return token == null ? null : token.getOpenId();
	}

	public String getAccessToken() {
		return token == null ? null : token.getAccessToken();
	}
}
