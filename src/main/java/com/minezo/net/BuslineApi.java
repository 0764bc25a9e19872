/*
 * Builds request parameters for bus line, station, route, train and flight lookups and sends each
 * through the shared XpathApi singleton, returning the task that apiCall yields. Every method
 * fills a fresh HashMap of string parameters and wraps the caller's listener in a
 * UiCallbackListener. Each passes the action name as both the first and third argument, null for
 * file parts and true as the last flag. No state is kept between calls beyond the singleton
 * reference.
 */
package com.minezo.net;

import com.minezo.api.XpathApi;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;

import java.net.MalformedURLException;
import java.util.HashMap;

public class BuslineApi
{
	private XpathApi api = XpathApi.getInstance();
	
	public BuslineApi()
	{
	}
	
	/**
	 * Coordinates and radius are sent as Java's default double text, so 0.5 becomes "0.5";
	 * getLines is sent as the literal "true" or "false".
	 */
	public XpathApiTask getStationsNearby(XpathApiTaskListener l, double x, double y, double r, boolean getLines) throws MalformedURLException
	{
		HashMap<String, String> p = new HashMap<String, String>();
		
		p.put("x", String.valueOf(x));
		p.put("y", String.valueOf(y));
		p.put("r", String.valueOf(r));
		p.put("get_lines", getLines? "true":"false");
		
		return api.apiCall("api.busline.getStationsNearby", new UiCallbackListener(l), "api.busline.getStationsNearby", p, null, true);
	}
	
	public XpathApiTask getBuslineByLineId(XpathApiTaskListener l, String lineId) throws MalformedURLException
	{
		HashMap<String, String> p = new HashMap<String, String>();
		
		p.put("line_id", lineId);
		
		return api.apiCall("api.busline.getBuslineByLineId", new UiCallbackListener(l), "api.busline.getBuslineByLineId", p, null, true);
	}
	
	public XpathApiTask getBuslinesByName(XpathApiTaskListener l, String cityName, String busLineName) throws MalformedURLException
	{
		HashMap<String, String> p = new HashMap<String, String>();
		
		p.put("city_name", cityName);
		p.put("bus_line_name", busLineName);
		
		return api.apiCall("api.busline.getBuslinesByName", new UiCallbackListener(l), "api.busline.getBuslinesByName", p, null, true);
	}
	
	public XpathApiTask getBuslinesByStation(XpathApiTaskListener l, String cityName, String stationName, 
			int curPage, int pageNum) throws MalformedURLException
	{
		HashMap<String, String> p = new HashMap<String, String>();
		
		// city_name is left out when null, but station_name is always put, even when it is null.
		if (cityName != null)
			p.put("city_name", cityName);
		p.put("station_name", stationName);
		// StringBuilder gives the same decimal text as String.valueOf, so curPage 2 is sent as
		// "2".
		p.put("cp", new StringBuilder().append(curPage).toString());
		p.put("pn", new StringBuilder().append(pageNum).toString());
		
		return api.apiCall("api.busline.getBuslinesByStation", new UiCallbackListener(l), "api.busline.getBuslinesByStation", p, null, true);
	}
	
	public XpathApiTask getRoutesBetweenStations(XpathApiTaskListener l, String city, String fromStation, 
			String toStation, String lineType) throws MalformedURLException
	{
		HashMap<String, String> p = new HashMap<String, String>();
		// The null tests come before equals, so equals never runs on a null fromStation; identical
		// or empty station names are also rejected before anything is sent.
		if (fromStation == null || toStation == null || fromStation.equals(toStation) 
			|| fromStation.length() == 0 || toStation.length() == 0) {
			throw new IllegalArgumentException("必须提供站点并且不能为空");
		}
		if (city != null)
			p.put("city", city);
		p.put("from_station", fromStation);
		p.put("to_station", toStation);
		// lty is optional and is only sent when a line type is given.
		if (lineType != null)
			p.put("lty", lineType);
		
		return api.apiCall("api.busline.getRoutesBetweenStations", new UiCallbackListener(l), "api.busline.getRoutesBetweenStations", p, null, true);
	}
	
	public XpathApiTask getTrainsByName(XpathApiTaskListener l, String trainName) throws MalformedURLException
	{
		HashMap<String, String> p = new HashMap<String, String>();
		
		p.put("train_name", trainName);
		
		return api.apiCall("api.busline.getTrainsByName", new UiCallbackListener(l), "api.busline.getTrainsByName", p, null, true);
	}
	
	public XpathApiTask getFlightsByName(XpathApiTaskListener l, String flightName) throws MalformedURLException
	{
		HashMap<String, String> p = new HashMap<String, String>();
		
		p.put("flight_name", flightName);
		
		return api.apiCall("api.busline.getFlightsByName", new UiCallbackListener(l), "api.busline.getFlightsByName", p, null, true);
	}
	
}
