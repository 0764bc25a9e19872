/*
 * Request callback that turns a uid response into a follow-up profile request. On success it
 * parses the JSON, stores the uid as text on the owning SinaWeiboManager, then asks that manager
 * to fetch the user with the shared access token.
 */
package com.obvovia.app;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

import org.xjson.JSONException;
import org.xjson.JSONObject;

class WeiboUidListener implements RequestListener 
{
	final SinaWeiboManager owner;
	
	WeiboUidListener(SinaWeiboManager owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onComplete(String response) 
	{
		try 
		{
			JSONObject json = new JSONObject(response);
			// Concatenating with "" turns the long into its decimal text, e.g. 12345 becomes
			// "12345"; a JSONException from parsing or reading uid jumps to the catch, so no fetch
			// is made.
			owner.uid = "" + json.getLong("uid");
			owner.fetchUserShow(owner.uid, SinaWeiboManager.accessToken.getToken());
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Errors and I/O failures do nothing: owner.uid keeps its previous value and no fetch follows.
	 */
	@Override
	public void onError(WeiboException e) 
	{
	}
	
	@Override
	public void onIOException(IOException e) 
	{
	}
}
