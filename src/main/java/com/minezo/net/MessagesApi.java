/*
 * Sends delete requests for one message or one session through the shared XpathApi singleton, each
 * carrying a single id parameter. A null id fails with NullPointerException at getId before any
 * request is made.
 */
package com.minezo.net;

import com.minezo.api.XpathApi;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;

import java.net.MalformedURLException;
import java.util.HashMap;

import org.xjson.MongoId;

public class MessagesApi
{
	private XpathApi api = XpathApi.getInstance();
	
	public MessagesApi()
	{
		
	}
	
	public XpathApiTask deleteMessage(XpathApiTaskListener l, MongoId mid) throws MalformedURLException
	{
		HashMap<String, String> p = new HashMap<String, String>();
		
		p.put("mid", mid.getId());
		
		return api.apiCall("api.messages.delete", new UiCallbackListener(l), "api.messages.delete", p, null, true);
	}
	
	public XpathApiTask deleteSession(XpathApiTaskListener l, MongoId sid) throws MalformedURLException
	{
		HashMap<String, String> p = new HashMap<String, String>();
		
		// The session id is sent under the key "pid" to the "api.sessions.delete" action.
		p.put("pid", sid.getId());
		
		return api.apiCall("api.sessions.delete", new UiCallbackListener(l), "api.sessions.delete", p, null, true);
	}
}
