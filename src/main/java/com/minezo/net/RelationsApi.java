/*
 * Sends relationship requests: block and unblock, memo display names, confirming pending requests,
 * adding and removing friends, and listing relations. Each method builds a small map with ids
 * taken from MongoId.getId and sends it through the shared XpathApi singleton. addFriend and
 * removeFriend also call the application singleton's sendLocation once the request task has been
 * created. Apart from the optional notification id in confirmPending and the optional uid in
 * getList, the id arguments must be non-null.
 */
package com.minezo.net;

import com.obvovia.app.Obvovia;
import com.minezo.api.XpathApi;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;

import java.net.MalformedURLException;
import java.util.HashMap;

import org.xjson.MongoId;

public class RelationsApi
{
	private XpathApi api = XpathApi.getInstance();
	
	public RelationsApi()
	{
		
	}
	
	public XpathApiTask block(XpathApiTaskListener l, MongoId uid) throws MalformedURLException
	{
		HashMap<String, String> p = new HashMap<String, String>();
		
		p.put("blk_uid", uid.getId());
		
		return api.apiCall("api.relations.block", new UiCallbackListener(l), "api.relations.block", p, null, true);
	}
	
	public XpathApiTask setMemoDisplayName(XpathApiTaskListener l, MongoId uid, String memo) throws MalformedURLException
	{
		HashMap<String, String> p = new HashMap<String, String>();
		
		p.put("memo_uid", uid.getId());
		p.put("memo_nm", memo);
		
		return api.apiCall("api.relations.setMemoDisplayName", new UiCallbackListener(l), "api.relations.setMemoDisplayName", p, null, true);
	}
	
	public XpathApiTask confirmPending(XpathApiTaskListener l, boolean accept, 
			MongoId pnd_uid, String ty, MongoId nid) throws MalformedURLException
	{
		HashMap<String, String> p = new HashMap<String, String>();
		
		// String.valueOf(boolean) already yields "true" or "false", so toLowerCase leaves the
		// value unchanged.
		p.put("accept", String.valueOf(accept).toLowerCase());
		p.put("pnd_uid", pnd_uid.getId());
		p.put("ty", ty);
		// The notification id is optional and is sent as notf_id only when given.
		if (nid != null)
			p.put("notf_id", nid.getId());
		
		return api.apiCall("api.relations.confirmPending", new UiCallbackListener(l), "api.relations.confirmPending", p, null, true);
	}
	
	public XpathApiTask unblock(XpathApiTaskListener l, MongoId uid) throws MalformedURLException
	{
		HashMap<String, String> p = new HashMap<String, String>();
		
		p.put("blk_uid", uid.getId());
		
		return api.apiCall("api.relations.unblock", new UiCallbackListener(l), "api.relations.unblock", p, null, true);
	}
	
	/**
	 * 添加好友
	 * @param l
	 * @param uid
	 * @return
	 * @throws MalformedURLException 
	 */
	public XpathApiTask addFriend(XpathApiTaskListener l, MongoId uid) throws MalformedURLException {
		HashMap<String, String> p = new HashMap<String, String>();
		
		p.put("frd_uid", uid.getId());
		
		XpathApiTask task = api.apiCall("api.relations.friend", new UiCallbackListener(l), "api.relations.friend", p, null, true);
		// sendLocation is called after apiCall has returned the task, outside the listener, so it
		// does not wait for the server's reply; if apiCall throws, it is skipped.
		Obvovia.getInstance().sendLocation();
		return task;
	}
	
	/**
	 * 删除好友
	 * @param l
	 * @param uid
	 * @return
	 * @throws MalformedURLException 
	 */
	public XpathApiTask removeFriend(XpathApiTaskListener l, MongoId uid) throws MalformedURLException {
		HashMap<String, String> p = new HashMap<String, String>();
		
		p.put("frd_uid", uid.getId());
		
		XpathApiTask task = api.apiCall("api.relations.unfriend", new UiCallbackListener(l), "api.relations.unfriend", p, null, true);
		// Same ordering as addFriend: the location is sent only after the unfriend task has been
		// created.
		Obvovia.getInstance().sendLocation();
		return task;
	}
	
	/**
	 * 返回关系列表
	 * @param l
	 * @param uid
	 * @return
	 * @throws MalformedURLException 
	 */
	public XpathApiTask getList(XpathApiTaskListener l, MongoId uid) throws MalformedURLException
	{
		HashMap<String, String> p = new HashMap<String, String>();
		
		// A null uid sends no uid key at all.
		if (uid != null) {
			p.put("uid", uid.getId());
		}
		
		return api.apiCall("api.relations.getList", new UiCallbackListener(l), "api.relations.getList", p, null, true);
	}
	
}
