/*
 * Holder for a point of interest: id, name, address, city, type, link, uid, saved time,
 * coordinates, a distance and an optional image. Each accessor reads or writes one field. Nothing
 * checks the coordinates or keeps the distance in step with them.
 */
package com.obvovia.model;

import android.graphics.Bitmap;

public class Place
{
	private String id;
	/**
	 * Kept as text exactly as supplied, not as a Date.
	 */
	private String savedAt;
	private String city;
	private String name;
	private String address;
	private String type;
	private String url;
	private String uid;
	private Bitmap portrait;
	/**
	 * An int, so fractional distances have to be converted by the caller before setDistance; no
	 * unit is fixed here.
	 */
	private int distance;
	/**
	 * latitude and longitude default to 0.0, so a place whose coordinates were never set reads as
	 * 0,0 rather than as missing.
	 */
	private double latitude;
	private double longitude;
	public String getId()
	{
		return id;
	}
	public void setLatitude(double latitude)
	{
		this.latitude = latitude;
	}
	public void setDistance(int distance) 
	{
		this.distance = distance;
	}
	public void setPortrait(Bitmap portrait) 
	{
		this.portrait = portrait;
	}
	public void setId(String id)
	{
		this.id = id;
	}
	public Bitmap getPortrait() 
	{
		return portrait;
	}
	public void setLongitude(double longitude)
	{
		this.longitude = longitude;
	}
	public void setUid(String uid) 
	{
		this.uid = uid;
	}
	public String getSavedAt() 
	{
		return savedAt;
	}
	public void setSavedAt(String savedAt) 
	{
		this.savedAt = savedAt;
	}
	public int getDistance()
	{
		return distance;
	}
	public void setName(String name) 
	{
		this.name = name;
	}
	public String getName() 
	{
		return name;
	}
	public void setUrl(String url)
	{
		this.url = url;
	}
	public String getCity() 
	{
		return city;
	}
	public void setCity(String city) 
	{
		this.city = city;
	}
	public String getType() {
		return type;
	}
	public void setType(String type)
	{
		this.type = type;
	}
	public double getLatitude() 
	{
		return latitude;
	}
	public void setAddress(String address) 
	{
		this.address = address;
	}
	public double getLongitude()
	{
		return longitude;
	}
	public String getAddress() 
	{
		return address;
	}
}
