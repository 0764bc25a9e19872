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
	String subject;
	String keywords;
	String label;
	File file;
	Date date;
	String link;
	String text;
	MongoId parentId = null;
	MongoId childId = null;
	String json;
	JSONObject parsed = null;
	boolean valid = false;
	public LazyState state;
	Bitmap thumbnail = null;
	private int priority;
	
	public ShareRecord()
	{
		this.label = "";
	}

	// Compare date ascendant
	public int compareByDate(ShareRecord o1, ShareRecord o2)
	{
		return (o1.getDate().getTime() < o2.getDate().getTime())? -1 : 1;
	}
	public void ensureState()
	{
		if (state == null)
		{
			state = new LazyState(this);
		}
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
	public void setFile(File file)
	{
		this.file = file;
	}
	public void setJsonAndParse(String json)
	{
		this.json = json;
		JSONObject source = null;
		try {
			if (!TextUtils.isEmpty(this.getJson()))
			{
				source = new JSONObject(json);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parsed = null;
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
	public void setParentId(MongoId parentId)
	{
		this.parentId = parentId;
	}
	public JSONObject getParsedJson()
	{
		return parsed;
	}
	public void setLink(String link)
	{
		this.link = link;
	}
	public void setChildId(MongoId childId)
	{
		this.childId = childId;
	}
	public String getJson()
	{
		return json;
	}
	public void setText(String text)
	{
		this.text = text;
	}
	@Override
	public int compare(Object lhs, Object rhs)
	{
		return compareByDate((ShareRecord)lhs, (ShareRecord)rhs);
	}
	public void setLabel(String label)
	{
		this.label = label;
	}
	public boolean isValid()
	{
		return valid;
	}
	public int getPriority() {
		return priority;
	}
	public void setSubject(String subject)
	{
		this.subject = subject;
	}
	public void setKeywords(String keywords)
	{
		this.keywords = keywords;
	}
	public String getLink()
	{
		return link;
	}
	public String getText()
	{
		return text;
	}
	public MongoId getParentId()
	{
		return parentId;
	}
	public MongoId getChildId()
	{
		return childId;
	}
	public String getLabel()
	{
		return label;
	}
	public String getSubject()
	{
		return subject;
	}
	public String getKeywords()
	{
		return keywords;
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
