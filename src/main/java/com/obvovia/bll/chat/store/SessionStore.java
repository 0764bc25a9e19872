/*
 * Stores chat sessions as rows of the "session" table, writing them from SortedItem objects and
 * reading them back into new ones. A session is found by the pair of peer id (other) and local id
 * (my). A separate in-memory list can be set, fetched and sorted. loadSessions returns a new list
 * and never fills that field, which changes only through setSessions.
 */
package com.obvovia.bll.chat.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvovia.app.Obvovia;
import com.obvovia.model.SortedItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SessionStore {
	private static SessionStore instance;
	
	private SessionDbHelper dbHelper;
	
	/**
	 * Starts empty; setSessions replaces it and sortSessions reorders it in place.
	 */
	private List sessions;
	
	
	public static SessionStore getInstance(){
		if(instance==null){
			instance = new SessionStore();
		}
		return instance;
	}
	
	public SessionStore(){
		sessions = new ArrayList();
		dbHelper = new SessionDbHelper(this, Obvovia.getInstance().getAppContext());
	}
	
	/**
	 * Each argument goes to its own column: rank to msg_num, summary to content, date to ts, key
	 * to nm and category to gender. The row is chosen by other equal to sessionid and my equal to
	 * name, and the method returns how many rows changed, 0 when no row matches.
	 */
	public int updateSession(int rank,String sessionid,String name,String date,String summary,String key,String category){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("msg_num", rank);
		values.put("content", summary);
		values.put("ts", date);
		values.put("nm", key);
		values.put("gender", category);
		int count = db.update("session", values,"other = ? and my = ? ",new String[]{sessionid, name});	
		db.close();
		return count;
	}
	
	/**
	 * ts is written with toGMTString, the form that loadSessions and loadSession parse back with
	 * Date(String). insertOrThrow throws when the insert fails, and no check stops a second row
	 * for the same pair.
	 */
	public long insertSession(SortedItem si){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("my", si.getMyId());  
		values.put("other", si.getPeerId());
		values.put("gender", si.getGender());
		values.put("msg_num", si.getUnreadCount());
		values.put("ts", si.getDate().toGMTString());
		values.put("content", si.getLastText());
		values.put("nm", si.getPeerName());
		return db.insertOrThrow("session", null, values);
	}
	
	
	/**
	 * Returns the list itself rather than a copy, so sortSessions reorders what the caller holds.
	 */
	public List getSessions() {
		return sessions;
	}
	
	/**
	 * 
	 * @param myId 我的id
	 * @return 我的所有会话
	 */
	public List loadSessions(String myId) {
		// This local list holds only rows whose my equals myId; the sessions field is left
		// untouched.
		List sessions = new ArrayList();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query("session", 
		        new String[] { "_id","my", "other", "gender", "msg_num", "ts","content","nm" }, "my=?", new String[]{myId}, null,
		        null, null);
		for(int i =0 ;i < cursor.getCount();i++ ){
			cursor.moveToPosition(i);
			String my = cursor.getString(cursor.getColumnIndex("my"));
			String other = cursor.getString(cursor.getColumnIndex("other"));
			String gender = cursor.getString(cursor.getColumnIndex("gender"));
			int msg_num = cursor.getInt(cursor.getColumnIndex("msg_num"));
			String ts = cursor.getString(cursor.getColumnIndex("ts"));
			String content = cursor.getString(cursor.getColumnIndex("content"));
			String nm = cursor.getString(cursor.getColumnIndex("nm"));
			SortedItem item = new SortedItem();
			// Parses ts as written by insertSession; any text Date(String) cannot read makes it
			// throw before the cursor is closed.
			Date date = new Date(ts);
			item.setDate(date);
			item.setGender(gender);
			item.setUnreadCount(msg_num);
			item.setMyId(my);
			item.setPeerId(other);
			item.setLastText(content);
			item.setPeerName(nm);
			sessions.add(item);
		}
		if (cursor!=null) {
			cursor.close();
		}
		db.close();
		return sessions;
	}
	
	public void setSessions(List sessions) {
		this.sessions = sessions;
	}
	
	/**
	 * 指定id号的会话是否存在
	 * @param name 会话id号
	 */
	public boolean hasSession(String name,String category){
		// name is matched against the other column and category against my.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query("session", 
		        new String[] { "_id","my", "other", "gender", "msg_num", "ts" }, "other = ?" + "and my =?", new String[]{name,category}, null,
		        null, null);
		boolean exists = cursor.getCount()>0;
		cursor.close();
		return exists;
	}
	
	/**
	 * 读取sessionId对应的session对象
	 */
	public SortedItem loadSession(String sessionId,String my){
		// When no row matches, an empty SortedItem comes back, never null; if several rows match,
		// only the first is read.
		SortedItem item = new SortedItem();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query("session", 
		        new String[] { "_id","my", "other", "gender", "msg_num", "ts","content","nm" }, "other =?" + "and my = ?", new String[]{sessionId,my}, null,
		        null, null);
		if(cursor.getCount()>0){
			cursor.moveToPosition(0);
			String my0 = cursor.getString(cursor.getColumnIndex("my"));
			String other = cursor.getString(cursor.getColumnIndex("other"));
			String gender = cursor.getString(cursor.getColumnIndex("gender"));
			int msg_num = cursor.getInt(cursor.getColumnIndex("msg_num"));
			String ts = cursor.getString(cursor.getColumnIndex("ts"));
			String content = cursor.getString(cursor.getColumnIndex("content"));
			String nm = cursor.getString(cursor.getColumnIndex("nm"));
			Date date = new Date(ts);
			item.setDate(date);
			item.setGender(gender);
			item.setUnreadCount(msg_num);
			item.setMyId(my0);
			item.setPeerId(other);
			item.setLastText(content);
			item.setPeerName(nm);
		}
		if (cursor!=null) {
			cursor.close();
		}
		db.close();
		return item;
	}
	
	
	/**
	 * 删除指定id的会话
	 * @param name
	 * @return
	 */
	public int deleteSession(String name,String my){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Returns the number of rows deleted, so duplicate rows for the pair all go at once.
		return db.delete("session", "other = ?" + "and my = ? ", new String[]{name,my});
	}
	
	/**
	 * 对会话列表排序
	 */
	public void sortSessions(){
		// A fresh SortedItem serves as the comparator; only the in-memory list is sorted, not the
		// table.
		Collections.sort(sessions, new SortedItem());
	}
	/**
	 * 删除所有的会话
	 */
	public void deleteAll(){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Removes the sessions of every local id, not just one.
		String sql = "delete from session";
		db.execSQL(sql);
		db.close();
	}
}
