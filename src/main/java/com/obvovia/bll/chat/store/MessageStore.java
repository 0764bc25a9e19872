/*
 * Reads and writes chat message rows through MessageDbHelper, turning rows into ShareRecord
 * objects and collecting voice file names from the JSON kept in the ext column. Messages are
 * grouped by the pair of sender and receive ids, and single messages are found by their packet id.
 * getInstance hands out one shared store, and every method gets its database from the same helper.
 * The delete, save and voice-listing methods close the database when they finish, while
 * loadMessages closes only its cursor.
 */
package com.obvovia.bll.chat.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obvovia.app.Obvovia;
import com.obvovia.model.ShareRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.xjson.JSONException;
import org.xjson.JSONObject;
import org.xjson.MongoId;

/**
 * 会话记录的存储
 *
 */
public class MessageStore {
	/**
	 * Created on the first call to getInstance and reused afterwards.
	 */
	private static MessageStore instance;
	
	private MessageDbHelper dbHelper;
	
	public static MessageStore getInstance(){
		if(instance==null){
			instance = new MessageStore();
		}
		return instance;
	}
	
	public MessageStore(){
		// The Obvovia application context must already be available when the store is first built.
		dbHelper = new MessageDbHelper(this, Obvovia.getInstance().getAppContext());
	}
	/**
	 * 生成
	 */
	public String generateId(){
		// Produces the "ISEND:" prefix followed by a random UUID string; saveMessage uses it when
		// the caller gives no packet id.
		return "ISEND:" + UUID.randomUUID().toString();
	}
	
	/**
	 * 返回数据库中指定接收到指定发送始的消息消息 
	 * @param senderId 发送方id
	 * @param receive 接收方id
	 */
	public List loadMessages(String senderId,String receive){
		List msgList = new ArrayList();
		SQLiteDatabase db  = dbHelper.getWritableDatabase();
		// Only one direction of a conversation matches, sender equal to senderId and receive equal
		// to receive, and no order is requested.
		Cursor cursor = db.query("message", 
		        new String[] { "_id","pktid", "receive", "gender", "lnk", "ts","sender",
		        				"txt","nm","ext" }, " sender= ?"+ "and receive = ?", new String[] {senderId,receive}, null,
		        null, null);
		try {
		for(int i = 0 ;i < cursor.getCount();i++ ){
			cursor.moveToPosition(i);
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			String packetId = cursor.getString(cursor.getColumnIndex("pktid"));
			String receiveId = cursor.getString(cursor.getColumnIndex("receive"));
			String gender = cursor.getString(cursor.getColumnIndex("gender"));
			String lnk = cursor.getString(cursor.getColumnIndex("lnk"));
			String ts = cursor.getString(cursor.getColumnIndex("ts"));
			String name = cursor.getString(cursor.getColumnIndex("nm"));
			String sender = cursor.getString(cursor.getColumnIndex("sender"));
			String text = cursor.getString(cursor.getColumnIndex("txt"));
			String ext = cursor.getString(cursor.getColumnIndex("ext"));
			
			ShareRecord sr = new ShareRecord();
			sr.setRowId(id);
			sr.setContent(text);
			sr.setSenderName(name);
			// ts must be text that the Date(String) constructor can parse; otherwise it throws,
			// and the finally block still closes the cursor.
			Date date = new Date(ts);
			sr.setDate(date);
			sr.setSenderGender(gender);
			sr.setPictureUrl(lnk);
			// The packet id and the message text are kept apart.
			sr.setPacketId(packetId);
			sr.setRecipientId(new MongoId(receiveId));
			sr.setJsonAndParse(ext);
			sr.setSenderId(new MongoId(sender));
			msgList.add(sr);
		}
		} finally {
		// The cursor is closed even when a row fails to convert, but the database is left open.
		if (cursor!=null) {
			cursor.close();
		}
		}
		return msgList;
	}
	
	/**
	 * 删除packetId的消息
	 * 
	 * @param packetId
	 */
	public void deleteByPacketId(String packetId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "delete from message where pktid=?";
		// pktid has no unique constraint, so every row carrying this packet id is removed.
		db.execSQL(sql, new Object[]{packetId});		
		db.close();	
	}
	
	/**
	 * 保存消息到数据库
	 * @param packetId
	 * @param receiveId
	 * @param senderId
	 * @param gender
	 * @param lnk
	 * @param ts
	 * @param txt
	 * @param name
	 * @param ext
	 */
	public void saveMessage(String packetId,String receiveId,String senderId,String gender,String lnk,String ts,String txt,String name,String ext) {	
		// Null and empty packet ids are both replaced, so every stored row gets an id.
		if(TextUtils.isEmpty(packetId)){//每一条消息一个id值
			packetId = generateId();
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("pktid", packetId);
		values.put("receive", receiveId);
		values.put("sender", senderId);
		values.put("gender", gender);
		values.put("lnk", lnk);
		values.put("ts", ts);
		values.put("txt", txt);
		values.put("nm", name);
		// A null ext becomes an empty string, which the voice-file listings skip before any JSON
		// parsing.
		if (TextUtils.isEmpty(ext)) {
			ext = "";
		}
		values.put("ext", ext);
		// The new row id from insert is not passed back to the caller.
		db.insert("message", null, values);	
		db.close();
	}
	
	
	/**
	 * 查询语音文件
	 */
	public ArrayList listVoiceFiles(String packetId){
		// Each matching row adds at most one file name, built from the ptt object in its ext JSON.
		ArrayList list = new ArrayList();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query("message", 
		        new String[] { "ext" }, " pktid= ?" , new String[]{packetId}, null,
		        null, null);
		JSONObject joson;
		for (int i=0;i<cursor.getCount();i++) {
			cursor.moveToPosition(i);
			String ext = cursor.getString(cursor.getColumnIndex("ext"));
			// An empty ext and JSON that fails to parse both leave joson null, so that row is
			// skipped and the listing goes on.
			try {
				if (!TextUtils.isEmpty(ext)) {
					joson = new JSONObject(ext);
				}else {
					joson = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				joson = null;
			}
			JSONObject voiceJson;
			// Only a ptt entry that findObjectForPath reports as found gives a name, and its
			// object is cast to JSONObject.
			if (joson!=null && joson.findObjectForPath("ptt").found) {
				voiceJson = (JSONObject)joson.findObjectForPath("ptt").object;
			}else {
				voiceJson = null;
			}
			if (voiceJson!=null) {
				try {
					// For example, owsid 12 and spcid 3 give "obvovia-12-3.spx". If either integer
					// is missing, the row is skipped.
					list.add("obvovia-"+voiceJson.getInt("owsid")+"-"+voiceJson.getInt("spcid")+".spx");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		cursor.close();
		db.close();
		return list;
	}
	
	/**
	 * 删除指定id的会话
	 * @param receiveId 接收方id号
	 * @param senderId 发送方id号
	 */
	public void deleteConversation(String receiveId,String senderId){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "delete from message where receive = ? and sender = ?";
		// Only messages from senderId to receiveId are removed; rows sent the other way stay in
		// the table.
		db.execSQL(sql, new Object[]{receiveId, senderId});
		db.close();
	}
	
	
	/**
	 * 查询语音文件
	 */
	public ArrayList listConversationVoiceFiles(String receiveId,String senderId){
		ArrayList list = new ArrayList();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Uses the same filter as loadMessages and the same per-row parsing as listVoiceFiles, so
		// it names every voice file in one direction of a conversation.
		Cursor cursor = db.query("message", 
		        new String[] { "ext" }, " sender= ?"+ "and receive = ?", new String[] {senderId,receiveId}, null,
		        null, null);
		JSONObject joson;
		for (int i=0;i<cursor.getCount();i++) {
			cursor.moveToPosition(i);
			String ext = cursor.getString(cursor.getColumnIndex("ext"));
			try {
				if (!TextUtils.isEmpty(ext)) {
					joson = new JSONObject(ext);
				}else {
					joson = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				joson = null;
			}
			JSONObject voiceJson;
			if (joson!=null && joson.findObjectForPath("ptt").found) {
				voiceJson = (JSONObject)joson.findObjectForPath("ptt").object;
			}else {
				voiceJson = null;
			}
			if (voiceJson!=null) {
				try {
					list.add("obvovia-"+voiceJson.getInt("owsid")+"-"+voiceJson.getInt("spcid")+".spx");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		cursor.close();
		db.close();
		return list;
	}
	
	/**
	 * 删除所有的数据
	 */
	public void deleteAll(){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The rows go but the table stays, and because _id uses AUTOINCREMENT, new rows keep
		// counting up from the highest id used before.
		String sql = "delete from message";
		db.execSQL(sql);
		db.close();
	}

	
}
