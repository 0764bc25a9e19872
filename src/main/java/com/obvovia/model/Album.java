/*
 * Plain holder for one saved route: its id, title, memo, station and transfer counts, distance,
 * two key collections, a station list and a default flag. Every accessor reads or writes one field
 * with no checks. The alias setters at the end write into the same fields as the named ones, so
 * setLineNum and setTransferCount, for example, overwrite each other.
 */
package com.obvovia.model;

import java.util.List;

import org.xjson.JSONArray;
import org.xjson.MongoId;

public class Album
{
	private MongoId routeId;
	private String title;
	private String memo;
	private int stationCount;
	private int transferCount;
	private double distance;
	/**
	 * keyList and routeKeys are separate fields; setting one does not update the other.
	 */
	private String[] keyList;
	/**
	 * Raw List with no fixed element type, so callers must cast what getStations returns.
	 */
	private List stations;
	private JSONArray routeKeys;
	/**
	 * Written by setDefaultFlag, setFlag and setMark alike, so whichever of them runs last decides
	 * what getDefaultFlag returns.
	 */
	private int defaultFlag;
	
	public void setDistance(double distance) 
	{
		this.distance = distance;
	}
	public void setDefaultFlag(int defaultFlag) 
	{
		this.defaultFlag = defaultFlag;
	}
	public void setMemo(String memo) 
	{
		this.memo = memo;
	}
	public void setStations(List stations) 
	{
		this.stations = stations;
	}
	public void setRouteKeys(JSONArray routeKeys) 
	{
		this.routeKeys = routeKeys;
	}
	public void setRouteId(MongoId routeId) 
	{
		this.routeId = routeId;
	}
	public void setKeyList(String[] keyList)
	{
		this.keyList = keyList;
	}
	public String[] getKeyList() 
	{
		return keyList;
	}
	public MongoId getRouteId() 
	{
		return routeId;
	}
	public void setTransferCount(int transferCount)
	{
		this.transferCount = transferCount;
	}
	public void setTitle(String title)
	{
		this.title = title;
	}
	public int getDefaultFlag() 
	{
		return defaultFlag;
	}
	public void setStationCount(int stationCount)
	{
		this.stationCount = stationCount;
	}
	public String getMemo() 
	{
		return memo;
	}
	public int getTransferCount()
	{
		return transferCount;
	}
	public double getDistance()
	{
		return distance;
	}
	public int getStationCount()
	{
		return stationCount;
	}
	public List getStations() 
	{
		return stations;
	}
	public String getTitle()
	{
		return title;
	}
	public JSONArray getRouteKeys() 
	{
		return routeKeys;
	}

	// A route (RouteParser, the route screens) uses the same fields under these names.
	public void setId(MongoId id) { this.routeId = id; }
	/**
	 * getId and getRouteId return the same MongoId, and setId replaces the value that setRouteId
	 * stored.
	 */
	public MongoId getId() { return routeId; }
	/** 1 marks the default route, as getDefaultFlag() reads it. */
	public void setFlag(int flag) { this.defaultFlag = flag; }
	public void setMark(int mark) { this.defaultFlag = mark; }
	/** The number of transfers. */
	public void setLineNum(int lineNum) { this.transferCount = lineNum; }
	/**
	 * setStationNum writes stationCount, so getStationCount returns the value it set.
	 */
	public void setStationNum(int stationNum) { this.stationCount = stationNum; }
}
