/*
 * Copies fields from a Weibo user info reply onto the static SinaWeiboManager.instance, then calls
 * owner.uploadUserInfo. Each field is copied only when present, so missing ones keep their earlier
 * values. The mapping goes by the code: screen_name and description go to fields of the same name,
 * gender to location, avatar_large to email and profile_image_url to avatarUrl.
 */
package com.obvovia.app;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

import org.xjson.JSONException;
import org.xjson.JSONObject;

class WeiboUserInfoListener implements RequestListener {
	final SinaWeiboManager owner;

	WeiboUserInfoListener (SinaWeiboManager owner) {
		this.owner = owner;
	}

	@Override
	public void onComplete (String response) {
		try {
			JSONObject struct = new JSONObject(response);
			if(struct.findObjectForPath("screen_name").found){
				SinaWeiboManager.instance.screenName=struct.findObjectForPath("screen_name").object.toString();
			}
			if(struct.findObjectForPath("description").found){
				SinaWeiboManager.instance.description=struct.findObjectForPath("description").object.toString();
			}
			if(struct.findObjectForPath("gender").found){
				SinaWeiboManager.instance.location=struct.findObjectForPath("gender").object.toString();
			}
			if(struct.findObjectForPath("avatar_large").found){
				SinaWeiboManager.instance.email=struct.findObjectForPath("avatar_large").object.toString();
			}
			if(struct.findObjectForPath("profile_image_url").found){
				SinaWeiboManager.instance.avatarUrl=struct.findObjectForPath("profile_image_url").object.toString();			
			}			
		} catch (JSONException e) {
			e.printStackTrace ();
		}
		// Called even when the reply does not parse, with whatever fields were set before.
		owner.uploadUserInfo();			
	}

	/**
	 * I/O and API failures are only printed, and uploadUserInfo is not called.
	 */
	@Override
	public void onIOException (IOException e) {
		System.out.println(e);
	}
	@Override
	public void onError (WeiboException e) {
		System.out.println(e);
	}
}
