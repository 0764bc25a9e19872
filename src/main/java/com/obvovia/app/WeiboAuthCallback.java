/*
 * When a Weibo login completes, builds an access token from the returned bundle and keeps it in
 * SinaWeiboManager's static field and through AccessTokenKeeper. It then saves the uid on the
 * owner and asks the owner to fetch that user's profile with the token. Cancel and error callbacks
 * do nothing, so a failed login leaves the earlier token and uid in place.
 */
package com.obvovia.app;

import android.os.Bundle;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.keep.AccessTokenKeeper;

class WeiboAuthCallback implements WeiboAuthListener {

	final SinaWeiboManager owner;

	WeiboAuthCallback (SinaWeiboManager owner) {
		this.owner = owner;
	}

	/**
	 * 认证成功的回调函数
	 * 
	 * @param values
	 *            包含了认证成功之后回传的参数
	 */
	@Override
	public void onComplete (Bundle values) {
		final String accessTokenString = values
				.getString ("access_token");
		final String expiresInString = values
				.getString ("expires_in");
		SinaWeiboManager.accessToken = new Oauth2AccessToken (accessTokenString, expiresInString);
		// The uid is stored on the owner before fetchUserShow so the profile request and saved uid
		// agree.
		owner.uid = values.getString ("uid");
		owner.saveSinaUid (owner.uid);

		AccessTokenKeeper.keepAccessToken (SinaWeiboManager.context, SinaWeiboManager.accessToken);
		owner.fetchUserShow (owner.uid, SinaWeiboManager.accessToken.getToken ());
	}

	@Override
	public void onCancel () {
	}

	@Override
	public void onWeiboException (WeiboException e) {
	}

	@Override
	public void onError (WeiboDialogError e) {
	}

}
