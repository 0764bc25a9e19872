package com.obvovia.model;

import android.graphics.Bitmap;

public class Place
{
	private String name;
	private String address;
	private String city;
	private String postalCode;
	private String region;
	private String country;
	private String phone;
	private String note;
	private Bitmap map;
	private int zoom;
	private double latitude;
	private double longitude;
	public String getName()
	{
		return name;
	}
	public void setLatitude(double latitude)
	{
		this.latitude = latitude;
	}
	public void setZoom(int zoom) 
	{
		this.zoom = zoom;
	}
	public void setMap(Bitmap map) 
	{
		this.map = map;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public Bitmap getMap() 
	{
		return map;
	}
	public void setLongitude(double longitude)
	{
		this.longitude = longitude;
	}
	public void setNote(String note) 
	{
		this.note = note;
	}
	public String getAddress() 
	{
		return address;
	}
	public void setAddress(String address) 
	{
		this.address = address;
	}
	public int getZoom()
	{
		return zoom;
	}
	public void setPostalCode(String postalCode) 
	{
		this.postalCode = postalCode;
	}
	public String getPostalCode() 
	{
		return postalCode;
	}
	public void setPhone(String phone)
	{
		this.phone = phone;
	}
	public String getCity() 
	{
		return city;
	}
	public void setCity(String city) 
	{
		this.city = city;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country)
	{
		this.country = country;
	}
	public double getLatitude() 
	{
		return latitude;
	}
	public void setRegion(String region) 
	{
		this.region = region;
	}
	public double getLongitude()
	{
		return longitude;
	}
	public String getRegion() 
	{
		return region;
	}
}
