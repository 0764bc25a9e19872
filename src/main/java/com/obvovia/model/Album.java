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

	// A route (RouteParser, the route screens) uses the same fields under these names.
	public void setId(MongoId id) { this.albumId = id; }
	public MongoId getId() { return albumId; }
	public void setMemo(String memo) { this.description = memo; }
	/** 1 marks the default route, as getTotal() reads it. */
	public void setFlag(int flag) { this.total = flag; }
	public void setMark(int mark) { this.total = mark; }
	public void setStations(List<Post> stations) { this.photos = stations; }
	public List getStations() { return photos; }
	public void setRouteKeys(JSONArray routeKeys) { this.metadata = routeKeys; }
	public void setKeyList(String[] keyList) { this.tags = keyList; }
	/** In km. */
	public void setDistance(double distance) { this.rating = distance; }
	/** The number of transfers. */
	public void setLineNum(int lineNum) { this.photoCount = lineNum; }
	public void setStationNum(int stationNum) { this.sortOrder = stationNum; }
}
