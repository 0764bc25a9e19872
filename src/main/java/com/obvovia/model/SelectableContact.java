/*
 * Pickable entry for a notification: sender and receiver ids, nickname, text, link, a time string
 * and the notification id. getTitle returns the notification id. Selection is a separate flag that
 * only setSelected changes.
 */
package com.obvovia.model;

public class SelectableContact implements Pickable
{
	/**
	 * Stored exactly as set; no date parsing happens here.
	 */
	String isoTime;
	String nickname;
	String senderId;
	String link;
	String receiverId;
	String text;
	boolean selected;
	/**
	 * Used as the title, so getTitle returns null until setNotificationId runs.
	 */
	String notificationId;	
	
	public void setSenderId(String senderId) 
	{
		this.senderId = senderId;
	}

	@Override
	public void setSelected(boolean isSelected)
	{
		this.selected = isSelected;
	}
	public void setReceiverId(String receiverId) 
	{
		this.receiverId = receiverId;
	}
	@Override
	public boolean isSelected()
	{
		return selected;
	}
	public String getIsoTime() 
	{
		return isoTime;
	}

	public void setNickname(String nickname) 
	{
		this.nickname = nickname;
	}

	public String getText() 
	{
		return text;
	}

	public void setIsoTime(String isoTime) 
	{
		this.isoTime = isoTime;
	}

	public String getLink() 
	{
		return link;
	}

	public void setText(String text) 
	{
		this.text = text;
	}

	@Override
	public String getTitle() 
	{
		return notificationId;
	}

	public void setLink(String link) 
	{
		this.link = link;
	}

	public void setNotificationId(String notificationId) 
	{
		this.notificationId = notificationId;
	}
}
