/*
 * Serializable holder for a line entry: name, id, keyword, type, a JSON info object and a list of
 * directions. The directions list is created empty with the object and is handed out only by
 * reference. Callers fill it through getDirections, getLines or getRoutes, which all return that
 * same list.
 */
package com.obvovia.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xjson.JSONObject;

public class Message2 implements Serializable
{
	private String lineName;
	private String lineId;
	private String keyword;
	private String lineType;
	private JSONObject lineInfo;
	private List directions = new ArrayList();
	
	public String getLineType() {
		return lineType;
	}

	public void setLineType(String lineType) {
		this.lineType = lineType;
	}

	public void setLineInfo(JSONObject lineInfo) 
	{
		this.lineInfo = lineInfo;
	}

	public JSONObject getLineInfo() 
	{
		return lineInfo;
	}

	public void setKeyword(String keyword) 
	{
		this.keyword = keyword;
	}

	public List getDirections()
	{
		return directions;
	}

	public void setLineName(String lineName)
	{
		this.lineName = lineName;
	}

	public String getKeyword()
	{
		return keyword;
	}

	public void setLineId(String lineId)
	{
		this.lineId = lineId;
	}

	public String getLineName()
	{
		return lineName;
	}

	public String getLineId()
	{
		return lineId;
	}

	// A bus line group (route area): body = lid, title = lnm, sender = kwd, recipient = lty,
	// attachments = the directions of the line, extra = the line_info JSON.
	public List<Message2> getLines() { return directions; }
	/**
	 * getLines types the raw list as List<Message2> without checking its elements, so a wrong
	 * element fails only when read as a Message2; getRoutes returns the same list untyped.
	 */
	public List getRoutes() { return directions; }
	public JSONObject getData() { return lineInfo; }
	/**
	 * getName returns keyword and getCode returns lineName, not fields that match their own names.
	 */
	public String getName() { return keyword; }
	public String getCode() { return lineName; }
}
