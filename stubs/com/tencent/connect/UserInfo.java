// Stand-in for the Tencent Open SDK (QQ sign-in), which can't be had here: get_user_info answers
// the signed-in stand-in user's nickname; the stand-in has no avatar or gender to give.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (token == null) {
					listener.onError(new UiError(-1, "not signed in"));
					return;
				}
				try {
					listener.onComplete(new JSONObject().put("nickname", token.getNickname()));
				} catch (JSONException e) {
					listener.onError(new UiError(-1, e.getMessage()));
				}
			}
		});
	}
}
