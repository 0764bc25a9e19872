/*
 * Summary row for a chat peer: own and peer ids, peer name and gender, last message text, unread
 * count, status, a file and a date. It is also a Comparator that orders items by date, newest
 * first, so sorting a list with any SortedItem instance puts the most recent item at the top.
 */
package com.obvovia.model;

import java.io.File;
import java.util.Comparator;
import java.util.Date;

public class SortedItem implements Comparator
{
	/**
	 * Plain count that defaults to 0 until setUnreadCount is called.
	 */
	private int unreadCount;
	private String lastText;
	private String myId;
	private String peerId;
	private String gender;
	private File file;
	private String peerName;
	private String status;
	private Date date;
	
	// Compare date descendant
	public int compareByDate(SortedItem o1, SortedItem o2)
	{
		// Both dates must be non-null. Example: times 1000 and 2000 give 1, so the item at 2000
		// sorts first; 2000 and 1000 give -1, and equal times give 0.
		if (o1.getDate().getTime() < o2.getDate().getTime())
		{
			return 1;
		}
		return o1.getDate().getTime() > o2.getDate().getTime() ? -1 : 0;
	}
	public String getStatus()
	{
		return status;
	}
	public void setUnreadCount(int unreadCount)
	{
		this.unreadCount = unreadCount;
	}
	public void setFile(File file)
	{
		this.file = file;
	}
	public void setStatus(String status)
	{
		this.status = status;
	}
	public void setDate(Date date)
	{
		this.date = date;
	}
	public String getPeerName()
	{
		return peerName;
	}
	public void setPeerName(String peerName)
	{
		this.peerName = peerName;
	}
	public File getFile()
	{
		return file;
	}
	public void setLastText(String lastText)
	{
		this.lastText = lastText;
	}
	@Override
	public int compare(Object lhs, Object rhs)
	{
		// Casts both arguments, so anything other than a SortedItem throws ClassCastException.
		return compareByDate((SortedItem)lhs, (SortedItem)rhs);
	}
	public String getLastText()
	{
		return lastText;
	}
	public void setMyId(String myId)
	{
		this.myId = myId;
	}
	public String getMyId()
	{
		return myId;
	}
	public void setPeerId(String peerId)
	{
		this.peerId = peerId;
	}
	public String getPeerId()
	{
		return peerId;
	}
	public void setGender(String gender)
	{
		this.gender = gender;
	}
	public String getGender()
	{
		return gender;
	}
	public int getUnreadCount()
	{
		return unreadCount;
	}
	public Date getDate()
	{
		return date;
	} 
}
