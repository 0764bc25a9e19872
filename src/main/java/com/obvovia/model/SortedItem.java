package com.obvovia.model;

import java.io.File;
import java.util.Comparator;
import java.util.Date;

public class SortedItem implements Comparator
{
	private int rank;
	private String summary;
	private String name;
	private String author;
	private String category;
	private File file;
	private String key;
	private String status;
	private Date date;
	
	// Compare date descendant
	public int compareByDate(SortedItem o1, SortedItem o2)
	{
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
	public void setRank(int rank)
	{
		this.rank = rank;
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
	public String getKey()
	{
		return key;
	}
	public void setKey(String key)
	{
		this.key = key;
	}
	public File getFile()
	{
		return file;
	}
	public void setSummary(String summary)
	{
		this.summary = summary;
	}
	@Override
	public int compare(Object lhs, Object rhs)
	{
		return compareByDate((SortedItem)lhs, (SortedItem)rhs);
	}
	public String getSummary()
	{
		return summary;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public String getName()
	{
		return name;
	}
	public void setAuthor(String author)
	{
		this.author = author;
	}
	public String getAuthor()
	{
		return author;
	}
	public void setCategory(String category)
	{
		this.category = category;
	}
	public String getCategory()
	{
		return category;
	}
	public int getRank()
	{
		return rank;
	}
	public Date getDate()
	{
		return date;
	} 
}
