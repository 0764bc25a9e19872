/*
 * Pickable entry for a record between a sender and a receiver, with a nickname, creation time,
 * status and agreed flag. getTitle and getId both return the id field. Selection lives in its own
 * flag that only setSelected changes.
 */
package com.obvovia.model;

public class ImageItem implements Pickable
{
	String receiverId;
	String nickname;
	/**
	 * Kept as text exactly as set; no parsing or format check happens here.
	 */
	String createTime;
	String id;
	String senderId;
	boolean agreed;
	/**
	 * The status values are chosen by callers; nothing here limits their range.
	 */
	int status;
	boolean selected;
	
	public void setStatus(int status)
	{
		this.status = status;
	}
	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}

	@Override
	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}
	public void setSenderId(String senderId)
	{
		this.senderId = senderId;
	}
	public void setAgreed(boolean agreed)
	{
		this.agreed = agreed;
	}
	@Override
	public boolean isSelected() 
	{
		return selected;
	}
	public int getStatus() 
	{
		return status;
	}
	public void setReceiverId(String receiverId)
	{
		this.receiverId = receiverId;
	}
	public void setCreateTime(String createTime)
	{
		this.createTime = createTime;
	}
	public boolean isAgreed()
	{
		return agreed;
	}
	public String getNickname()
	{
		return nickname;
	}
	public void setId(String id)
	{
		this.id = id;
	}
	public String getSenderId() 
	{
		return senderId;
	}
	public String getCreateTime()
	{
		return createTime;
	}
	@Override
	public String getTitle() 
	{
		// The title is the id, so an item whose id was never set has a null title.
		return id;
	}
	/** The notification id, kept as the title. */
	public String getId()
	{
		return id;
	}
}
