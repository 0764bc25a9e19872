/*
 * Record of one shared item between two users: sender and recipient ids, sender name and gender,
 * content, a file, a picture URL, a packet id, a date and a row id. setJsonAndParse stores an
 * extras JSON string and pulls the object at path "ptt" into parsed, then sets valid to whether
 * one was found. getParsedJson and isValid read that result. The class is also a Comparator that
 * orders records oldest first, and ensureState attaches a LazyState on first use.
 */
package com.obvovia.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.util.Comparator;
import java.util.Date;

import org.xjson.JSONException;
import org.xjson.JSONObject;
import org.xjson.MongoId;

public class ShareRecord implements Comparator
{
	String senderName;
	String content;
	String senderGender;
	File file;
	Date date;
	String pictureUrl;
	String packetId;
	MongoId senderId = null;
	MongoId recipientId = null;
	String extrasJson;
	/**
	 * parsed and valid are written only by setJsonAndParse and stay null and false until it runs.
	 */
	JSONObject parsed = null;
	boolean valid = false;
	/**
	 * Public and null until ensureState is called.
	 */
	public LazyState state;
	Bitmap thumbnail = null;
	private int rowId;
	
	public ShareRecord()
	{
		// senderGender starts as an empty string rather than null.
		this.senderGender = "";
	}

	// Compare date ascendant
	public int compareByDate(ShareRecord o1, ShareRecord o2)
	{
		// Both dates must be set, or getDate().getTime() throws NullPointerException. Example:
		// times 1000 and 2000 give -1, 2000 and 1000 give 1, and equal times give 0.
		if (o1.getDate().getTime() < o2.getDate().getTime())
		{
			return -1;
		}
		return o1.getDate().getTime() > o2.getDate().getTime() ? 1 : 0;
	}
	public void ensureState()
	{
		// Creates the state only once; later calls keep the same LazyState, so flags already set
		// on it survive.
		if (state == null)
		{
			state = new LazyState(this);
		}
	}
	public void setRowId(int rowId) {
		this.rowId = rowId;
	}
	public void setFile(File file)
	{
		this.file = file;
	}
	public void setJsonAndParse(String extrasJson)
	{
		this.extrasJson = extrasJson;
		JSONObject source = null;
		try {
			// Null or empty text skips parsing and leaves source null.
			if (!TextUtils.isEmpty(this.getExtrasJson()))
			{
				source = new JSONObject(extrasJson);
			}
		} catch (JSONException e1) {
			// A malformed string is only logged; source stays null, so the record ends up invalid.
			e1.printStackTrace();
		}
		// Cleared first so that a previous call's result never survives a new string that lacks
		// "ptt".
		parsed = null;
		// The value found at "ptt" is cast to JSONObject, so it must be a JSON object.
		if ((source != null) && source.findObjectForPath("ptt").found)
		{
			parsed = (JSONObject) source.findObjectForPath("ptt").object;
		}
		if (parsed == null)
		{
			valid = false;
		} else
		{
			valid = true;
		}
	}
	public void setDate(Date date)
	{
		this.date = date;
	}
	public void setSenderId(MongoId senderId)
	{
		this.senderId = senderId;
	}
	public JSONObject getParsedJson()
	{
		return parsed;
	}
	public void setPictureUrl(String pictureUrl)
	{
		this.pictureUrl = pictureUrl;
	}
	public void setRecipientId(MongoId recipientId)
	{
		this.recipientId = recipientId;
	}
	public String getExtrasJson()
	{
		return extrasJson;
	}
	public void setPacketId(String packetId)
	{
		this.packetId = packetId;
	}
	@Override
	public int compare(Object lhs, Object rhs)
	{
		// Casts both arguments, so only ShareRecord instances can be compared; the instance this
		// is called on plays no part in the result.
		return compareByDate((ShareRecord)lhs, (ShareRecord)rhs);
	}
	public void setSenderGender(String senderGender)
	{
		this.senderGender = senderGender;
	}
	public boolean isValid()
	{
		return valid;
	}
	public int getRowId() {
		return rowId;
	}
	public void setSenderName(String senderName)
	{
		this.senderName = senderName;
	}
	public void setContent(String content)
	{
		this.content = content;
	}
	public String getPictureUrl()
	{
		return pictureUrl;
	}
	public String getPacketId()
	{
		return packetId;
	}
	public MongoId getSenderId()
	{
		return senderId;
	}
	public MongoId getRecipientId()
	{
		return recipientId;
	}
	public String getSenderGender()
	{
		return senderGender;
	}
	public String getSenderName()
	{
		return senderName;
	}
	public String getContent()
	{
		return content;
	}
	public File getFile()
	{
		return file;
	}
	public Date getDate()
	{
		return date;
	}
}
