package com.obvovia.model;

import android.graphics.Bitmap;

public class Thumbnail
{
	private Bitmap image;
	private String caption;
	private String url;
	private String subtitle;
	
	public String getCaption()
	{
		return caption;
	}
	public void setImage(Bitmap image)
	{
		this.image = image;
	}
	public void setUrl(String url) 
	{
		this.url = url;
	}
	public String getSubtitle() 
	{
		return subtitle;
	}
	public void setCaption(String caption) 
	{
		this.caption = caption;
	}
	public Bitmap getImage() 
	{
		return image;
	}
	public void setSubtitle(String subtitle)
	{
		this.subtitle = subtitle;
	}
}
