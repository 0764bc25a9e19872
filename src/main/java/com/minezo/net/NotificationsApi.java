/*
 * Sends a single delete request for a notification, passing its id as nid through the shared
 * XpathApi singleton; a null id throws NullPointerException before any request is made.
 */
package com.minezo.net;

import com.minezo.api.XpathApi;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;

import java.net.MalformedURLException;
import java.util.HashMap;

import org.xjson.MongoId;

public class NotificationsApi
{
	private XpathApi api = XpathApi.getInstance();
	
	public NotificationsApi()
	{
		
	}
	
	public XpathApiTask deleteNotification(XpathApiTaskListener l, MongoId nid) throws MalformedURLException
	{
		HashMap<String, String> p = new HashMap<String, String>();
		
		p.put("nid", nid.getId());
		
		return api.apiCall("api.notifications.delete", new UiCallbackListener(l), "api.notifications.delete", p, null, true);
	}
	
}
