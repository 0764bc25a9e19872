/*
 * Serializable holder for one station or leg of a trip: station names, line name and type, city,
 * distance, arrival and departure text, coordinates, transfer count and a list of line names. The
 * short alias accessors at the end (snm, lnm, lty) read and write the same three fields as the
 * long names, so the two styles can be mixed on one object.
 */
package com.obvovia.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Post implements Serializable
{
	private String stationName;
	private String endStation;
	private String fromStation;
	private String lineName;
	private String city;
	private String lineType;
	private double distance;
	/**
	 * arrive and leave hold text as supplied; no time parsing happens here.
	 */
	private String arrive;
	private String leave;
	/**
	 * lat and lon default to 0.0 until set.
	 */
	private double lat;
	private double lon;
	private int transfer;
	/**
	 * Starts null until setLineNames runs. Serializing a Post writes this list and extras, so
	 * their elements must be Serializable.
	 */
	private List lineNames;
	/**
	 * Created empty with each Post and has no accessor in this class.
	 */
	private List extras = new ArrayList();

	public String getCity()
	{
		return city;
	}
	public void setDistance(double distance)
	{
		this.distance = distance;
	}
	public void setTransfer(int transfer)
	{
		this.transfer = transfer;
	}
	public void setCity(String city)
	{
		this.city = city;
	}
	public void setLineNames(List lineNames)
	{
		this.lineNames = lineNames;
	}
	public String getArrive()
	{
		return arrive;
	}
	public void setLon(double lon)
	{
		this.lon = lon;
	}
	public void setArrive(String arrive)
	{
		this.arrive = arrive;
	}
	public String getLeave()
	{
		return leave;
	}
	public void setLat(double lat)
	{
		this.lat = lat;
	}
	public void setLeave(String leave)
	{
		this.leave = leave;
	}
	public String getLineType()
	{
		return lineType;
	}
	public void setLineType(String lineType)
	{
		this.lineType = lineType;
	}
	public double getDistance()
	{
		return distance;
	}
	public void setFromStation(String fromStation)
	{
		this.fromStation = fromStation;
	}
	public List getLineNames()
	{
		return lineNames;
	}
	public void setEndStation(String endStation)
	{
		this.endStation = endStation;
	}
	public double getLon()
	{
		return lon;
	}
	public void setStationName(String stationName)
	{
		this.stationName = stationName;
	}
	public double getLat() 
	{
		return lat;
	}
	public void setLineName(String lineName)
	{
		this.lineName = lineName;
	}
	public String getFromStation()
	{
		return fromStation;
	}
	public String getEndStation()
	{
		return endStation;
	}
	public String getStationName()
	{
		return stationName;
	}
	public String getLineName() 
	{
		return lineName;
	}
	public int getTransfer()
	{
		return transfer;
	}

	// A route station (RouteParser, RouteStationAdapter) uses the same fields under these names.
	public void setSnm(String snm) { this.stationName = snm; }
	public String getSnm() { return stationName; }
	public void setLnm(String lnm) { this.lineName = lnm; }
	public String getLnm() { return lineName; }
	public void setLty(String lty) { this.lineType = lty; }
	public String getLty() { return lineType; }
}
