package com.obvovia.model;

public class ImageItem implements Pickable
{
	String url;
	String name;
	String thumbnailUrl;
	String title;
	String description;
	boolean favorite;
	int position;
	boolean selected;
	
	public void setPosition(int position)
	{
		this.position = position;
	}
	public void setName(String name)
	{
		this.name = name;
	}

	@Override
	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}
	public void setDescription(String description)
	{
		this.description = description;
	}
	public void setFavorite(boolean favorite)
	{
		this.favorite = favorite;
	}
	@Override
	public boolean isSelected() 
	{
		return selected;
	}
	public int getStatus() 
	{
		return position;
	}
	public void setUrl(String url)
	{
		this.url = url;
	}
	public void setThumbnailUrl(String thumbnailUrl)
	{
		this.thumbnailUrl = thumbnailUrl;
	}
	public boolean isAgreed()
	{
		return favorite;
	}
	public String getNickname()
	{
		return name;
	}
	public void setTitle(String title)
	{
		this.title = title;
	}
	public String getDescription() 
	{
		return description;
	}
	public String getCreateTime()
	{
		return thumbnailUrl;
	}
	@Override
	public String getTitle() 
	{
		return title;
	}
	/** The notification id, kept as the title. */
	public String getId()
	{
		return title;
	}
}
