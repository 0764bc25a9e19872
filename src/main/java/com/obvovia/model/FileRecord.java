package com.obvovia.model;

import java.io.File;
import java.util.Date;

public class FileRecord
{
	private String name;
	private File cacheFile;
	private String url;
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
	public void setUrl(String url)
	{
		this.url = url;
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
	public void setName(String name)
	{
		this.name = name;
	}
	public String getUrl() 
	{
		return url;
	}
	public String getName() 
	{
		return name;
	}	
}
