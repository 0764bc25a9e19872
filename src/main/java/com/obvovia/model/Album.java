package com.obvovia.model;

import java.util.List;

import org.xjson.JSONArray;
import org.xjson.MongoId;

public class Album
{
	private MongoId albumId;
	private String title;
	private String description;
	private int sortOrder;
	private int photoCount;
	private double rating;
	private String[] tags;
	private List photos;
	private JSONArray metadata;
	private int total;
	
	public void setRating(double rating) 
	{
		this.rating = rating;
	}
	public void setTotal(int total) 
	{
		this.total = total;
	}
	public void setDescription(String description) 
	{
		this.description = description;
	}
	public void setPhotos(List photos) 
	{
		this.photos = photos;
	}
	public void setMetadata(JSONArray metadata) 
	{
		this.metadata = metadata;
	}
	public void setAlbumId(MongoId albumId) 
	{
		this.albumId = albumId;
	}
	public void setTags(String[] tags)
	{
		this.tags = tags;
	}
	public String[] getTags() 
	{
		return tags;
	}
	public MongoId getAlbumId() 
	{
		return albumId;
	}
	public void setPhotoCount(int photoCount)
	{
		this.photoCount = photoCount;
	}
	public void setTitle(String title)
	{
		this.title = title;
	}
	public int getTotal() 
	{
		return total;
	}
	public void setSortOrder(int sortOrder)
	{
		this.sortOrder = sortOrder;
	}
	public String getDescription() 
	{
		return description;
	}
	public int getPhotoCount()
	{
		return photoCount;
	}
	public double getRating()
	{
		return rating;
	}
	public int getSortOrder()
	{
		return sortOrder;
	}
	public List getPhotos() 
	{
		return photos;
	}
	public String getTitle()
	{
		return title;
	}
	public JSONArray getMetadata() 
	{
		return metadata;
	}	
}
