package com.obvovia.model;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Date;

import org.xjson.MongoId;

public class ShareDraft
{
	MongoId objectId;
	String title = "share pictures";
	String description = "";
	String caption;
	ArrayList tags = new ArrayList();
	Date scheduledTime;
	Boolean publicFlag;
	Bitmap image;
	String location = "";
	
	public MongoId getObjectId() 
	{
		return objectId;
	}
	public void setObjectId(MongoId objectId) 
	{
		this.objectId = objectId;
	}
	public void setPublicFlag(Boolean publicFlag) 
	{
		this.publicFlag = publicFlag;
	}
	public void setCaption(String caption) 
	{
		this.caption = caption;
	}
	public void setScheduledTime(Date scheduledTime) 
	{
		this.scheduledTime = scheduledTime;
	}
	public Bitmap getImage() 
	{
		return image;
	}
	public void setTitle(String title) 
	{
		this.title = title;
	}
	public String getLocation() 
	{
		return location;
	}
	public void setDescription(String description) 
	{
		this.description = description;
	}
	public ArrayList getTags() 
	{
		return tags;
	}
	public String getTitle() 
	{
		return title;
	}
	public String getDescription() 
	{
		return description;
	}
	public Date getScheduledTime() 
	{
		return scheduledTime;
	}
	public Boolean getPublicFlag() 
	{
		return publicFlag;
	}
}
