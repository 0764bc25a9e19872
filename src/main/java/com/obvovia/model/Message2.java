package com.obvovia.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xjson.JSONObject;

public class Message2 implements Serializable
{
	private String title;
	private String body;
	private String sender;
	private String recipient;
	private JSONObject extra;
	private List attachments = new ArrayList();
	
	public String getRecipient() {
		return recipient;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public void setExtra(JSONObject extra) 
	{
		this.extra = extra;
	}

	public JSONObject getExtra() 
	{
		return extra;
	}

	public void setSender(String sender) 
	{
		this.sender = sender;
	}

	public List getAttachments()
	{
		return attachments;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getSender()
	{
		return sender;
	}

	public void setBody(String body)
	{
		this.body = body;
	}

	public String getTitle()
	{
		return title;
	}

	public String getBody()
	{
		return body;
	}

	// A bus line group (route area): body = lid, title = lnm, sender = kwd, recipient = lty,
	// attachments = the directions of the line, extra = the line_info JSON.
	public List<Message2> getLines() { return attachments; }
	public List getRoutes() { return attachments; }
	public JSONObject getData() { return extra; }
	public String getName() { return sender; }
	public String getCode() { return title; }
}
