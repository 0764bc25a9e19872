package com.obvovia.model;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.util.Date;

import org.xjson.JSONArray;
import org.xjson.JSONObject;
import org.xjson.MongoId;

public class Photo implements Cloneable
{
	String alias;
	private JSONArray tags;
	private boolean locked;
	String category;
	MongoId photoId;
	MongoId ownerId;
	Date updatedAt = new Date();
	Date createdAt;
	Date takenAt;
	private String subtitle;
	String source;
	String kind;
	private boolean published;
	String description = "";
	Boolean favorite = false;
	private boolean hidden;
	String notes = "";
	String title;
	String tag;
	MongoId parentId;
	String country = "";
	String summary;
	String reason;
	private JSONArray links;
	int count;
	JSONObject metadata;
	String caption = "";
	Bitmap preview;
	private int orientation;
	private String altText;
	String location = "";
	String comment;
	private File file;
	Uri uri;
	private JSONObject settings;
	 
	
	public String getCaption() 
	{
		return caption;
	}

	public String getLocation() 
	{
		return location;
	}

	public Uri getUri() 
	{
		return uri;
	}

	public int getLevel()
	{
		return (settings != null)?settings.optInt("", 2):2;
	}
	
	public JSONObject getMetadata()
	{
		return metadata;
	}

	public void setOrientation(int orientation)
	{
		this.orientation = orientation;
	}

	public void setPreview(Bitmap preview)
	{
		this.preview = preview;
	}

	/** The profile cover (profile.cov), kept as the uri. */
	public void setCoverUri(Uri uri) { setUri(uri); }
	public void setBackground(Uri uri) { setUri(uri); }

	public void setUri(Uri uri) 
	{
		this.uri = uri;
	}

	public void setFile(File file)
	{
		this.file = file;
	}

	public void setFavorite(Boolean favorite) 
	{
		this.favorite = favorite;
	}

	public void setTitle(String title) 
	{
		this.title = title;
	}

	public void setCreatedAt(Date createdAt)
	{
		this.createdAt = createdAt;
	}

	public void setLinks(JSONArray links) 
	{
		this.links = links;
	}

	public void setMetadata(JSONObject metadata) 
	{
		this.metadata = metadata;
	}

	public void setOwnerId(MongoId ownerId) 
	{
		this.ownerId = ownerId;
	}

	public void setPublished(boolean published) 
	{
		this.published = published;
	}

	public String getTitle() 
	{
		return title;
	}

	public void setCount(int count) 
	{
		this.count = count;
	}

	public void setComment(String comment) 
	{
		this.comment = comment;
	}

	public void setTakenAt(Date takenAt)
	{
		this.takenAt = takenAt;
	}

	public void setTags(JSONArray tags) 
	{
		this.tags = tags;
	}

	public void setParentId(MongoId parentId) 
	{
		this.parentId = parentId;
	}

	public void setLocked(boolean locked) 
	{
		this.locked = locked;
	}

	public String getComment()
	{
		return comment;
	}

	public void setSubtitle(String subtitle)
	{
		this.subtitle = subtitle;
	}

	public void setUpdatedAt(Date updatedAt)
	{
		this.updatedAt = updatedAt;
	}

	public void setPhotoId(MongoId photoId)
	{
		this.photoId = photoId;
	}

	public void setHidden(boolean hidden) 
	{
		this.hidden = hidden;
	}

	@Override
	public Object clone() throws CloneNotSupportedException 
	{
		return super.clone();
	}

	public JSONArray getLinks() 
	{
		return links;
	}

	public void setTag(String tag)
	{
		this.tag = tag;
	}

	public String getSubtitle()
	{
		return subtitle;
	}

	public void setSummary(String summary) 
	{
		this.summary = summary;
	}

	public void setAlias(String alias) 
	{
		this.alias = alias;
	}

	public boolean isPublished()
	{
		return published;
	}
	
	public File getFile()
	{
		return file;
	}

	public void setSource(String source) 
	{
		this.source = source;
	}

	public void setReason(String reason)
	{
		this.reason = reason;
	}

	public boolean isHidden()
	{
		return hidden;
	}
	
	public String getTag() 
	{
		return tag;
	}

	public void setCategory(String category) 
	{
		this.category = category;
	}

	public String getAlias() 
	{
		return alias;
	}

	public void setKind(String kind) 
	{
		this.kind = kind;
	}

	public String getSource() 
	{
		return source;
	}

	public void setAltText(String altText) 
	{
		this.altText = altText;
	}

	public String getReason()
	{
		return reason;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getCategory() 
	{
		return category;
	}

	public void setNotes(String notes)
	{
		this.notes = notes;
	}

	public String getKind()
	{
		return kind;
	}

	public void setCountry(String country) 
	{
		this.country = country;
	}

	public JSONArray getTags()
	{
		return tags;
	}

	public void setCaption(String caption)
	{
		this.caption = caption;
	}

	public int getOrientation()
	{
		return orientation;
	}

	public void setLocation(String location) 
	{
		this.location = location;
	}

	public MongoId getParentId()
	{
		return parentId;
	}

	public Date getCreatedAt() 
	{
		return createdAt;
	}

	public String getAltText() 
	{
		return altText;
	}

	public Date getUpdatedAt() 
	{
		return updatedAt;
	}

	public MongoId getPhotoId()
	{
		return photoId;
	}

	public int getCount() 
	{
		return count;
	}

	public Bitmap getPreview() 
	{
		return preview;
	}

	public String getDescription() 
	{
		return description;
	}

	public String getNotes()
	{
		return notes;
	}

	public String getCountry() 
	{
		return (this.country == null)?"":this.country;
	}	
}
