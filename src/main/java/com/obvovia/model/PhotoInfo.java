/*
 * Holder for one photo: its id, the full file and a thumbnail file, a Uri, the time it was taken,
 * a group name, region, memo and caption. The fields are package-visible, so classes in this
 * package can read or write them directly as well as through the accessors.
 */
package com.obvovia.model;

import android.net.Uri;

import java.io.File;
import java.util.Date;

import org.xjson.MongoId;

public class PhotoInfo
{
	MongoId photoId;
	File file;
	File thumbnailFile;
	Uri uri;
	Date takenAt;
	String groupName;
	/**
	 * Starts with a fixed region name, so a photo that never gets setRegion keeps that value.
	 */
	String region = "California";
	String memo;
	/**
	 * Has a getter but no setter here, so only code in this package can assign it.
	 */
	String caption;
	
	public String getCaption() 
	{
		return caption;
	}

	public void setUri(Uri uri) 
	{
		this.uri = uri;
	}

	public void setThumbnailFile(File thumbnailFile)
	{
		this.thumbnailFile = thumbnailFile;
	}

	public void setRegion(String region) 
	{
		this.region = region;
	}

	public void setTakenAt(Date takenAt) 
	{
		this.takenAt = takenAt;
	}

	public void setPhotoId(MongoId photoId) 
	{
		this.photoId = photoId;
	}

	public File getThumbnailFile()
	{
		return thumbnailFile;
	}

	public void setFile(File file) 
	{
		this.file = file;
	}

	public void setGroupName(String groupName) 
	{
		this.groupName = groupName;
	}

	public File getFile() 
	{
		return file;
	}

	public void setMemo(String memo) 
	{
		this.memo = memo;
	}

	public MongoId getPhotoId()
	{
		return photoId;
	}

	public Uri getUri() 
	{
		return uri;
	}	
}
