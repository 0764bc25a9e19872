/*
 * Value object for a cached file: an id, the local cache file, a thumbnail file, a memo and a
 * date, each set and read on its own.
 */
package com.obvovia.model;

import java.io.File;
import java.util.Date;

public class FileRecord
{
	private String fileId;
	private File cacheFile;
	private String memo;
	/**
	 * The Date is stored by reference, so later changes to the caller's Date object show through
	 * getDate.
	 */
	private Date date;
	private File thumbFile;
	
	public File getThumbFile() 
	{
		return thumbFile;
	}
	public void setThumbFile(File thumbFile) 
	{
		this.thumbFile = thumbFile;
	}
	public void setMemo(String memo)
	{
		this.memo = memo;
	}
	public void setDate(Date date)
	{
		this.date = date;
	}
	public Date getDate() 
	{
		return date;
	}
	public void setCacheFile(File cacheFile)
	{
		this.cacheFile = cacheFile;
	}
	public void setFileId(String fileId)
	{
		this.fileId = fileId;
	}
	public String getMemo() 
	{
		return memo;
	}
	public String getFileId() 
	{
		return fileId;
	}	
}
