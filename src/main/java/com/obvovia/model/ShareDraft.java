/*
 * Draft of a photo share being prepared: owner id, memo, region, group name, a list of photos, the
 * time taken, a new-day flag, an image and a location. memo starts with a fixed default text, and
 * region and location start as empty strings.
 */
package com.obvovia.model;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Date;

import org.xjson.MongoId;

public class ShareDraft
{
	MongoId ownerId;
	String memo = "share pictures";
	String region = "";
	String groupName;
	/**
	 * Raw ArrayList created empty; getPhotos returns this live list, so callers add photos to it
	 * directly.
	 */
	ArrayList photos = new ArrayList();
	Date takenAt;
	/**
	 * Boxed Boolean left null until setStartsNewDay runs, so unboxing getStartsNewDay before then
	 * throws NullPointerException.
	 */
	Boolean startsNewDay;
	Bitmap image;
	/**
	 * Has a getter but no setter here, so from outside the package it stays an empty string.
	 */
	String location = "";
	
	public MongoId getOwnerId() 
	{
		return ownerId;
	}
	public void setOwnerId(MongoId ownerId) 
	{
		this.ownerId = ownerId;
	}
	public void setStartsNewDay(Boolean startsNewDay) 
	{
		this.startsNewDay = startsNewDay;
	}
	public void setGroupName(String groupName) 
	{
		this.groupName = groupName;
	}
	public void setTakenAt(Date takenAt) 
	{
		this.takenAt = takenAt;
	}
	public Bitmap getImage() 
	{
		return image;
	}
	public void setMemo(String memo) 
	{
		this.memo = memo;
	}
	public String getLocation() 
	{
		return location;
	}
	public void setRegion(String region) 
	{
		this.region = region;
	}
	public ArrayList getPhotos() 
	{
		return photos;
	}
	public String getMemo() 
	{
		return memo;
	}
	public String getRegion() 
	{
		return region;
	}
	public Date getTakenAt() 
	{
		return takenAt;
	}
	public Boolean getStartsNewDay() 
	{
		return startsNewDay;
	}
}
