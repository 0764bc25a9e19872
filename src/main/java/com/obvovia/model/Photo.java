/*
 * Profile record for one user: ids, nickname, email and its verification flag, gender, age,
 * career, area, login dates, a default route, portrait and cover data, and list display state such
 * as selection, group header and index letter. Most members are one-field getters and setters. The
 * few with logic are getLevel, which falls back to 2, getGender, which never returns null, and
 * clone, which makes a shallow copy.
 */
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
	/**
	 * defaultLineName, defaultRouteStart, defaultRouteEnd and defaultRouteStations are set
	 * separately and are never checked against each other.
	 */
	String defaultLineName;
	private JSONArray defaultRouteStations;
	private boolean friendVerified;
	String area;
	MongoId userId;
	MongoId largePortraitId;
	/**
	 * Starts at construction time, so a record that never gets setLastLoginAt reports when the
	 * object was created.
	 */
	Date lastLoginAt = new Date();
	Date registeredAt;
	Date firstLoginAt;
	private String indexLetter;
	String age;
	String memoName;
	/**
	 * groupHeader and indexLetter are display state set by callers; nothing here derives them from
	 * the nickname.
	 */
	private boolean groupHeader;
	/**
	 * email, nickname, caption, description and gender start as empty strings rather than null,
	 * but their setters still accept null.
	 */
	String email = "";
	/**
	 * Boxed Boolean starting at false; setEmailVerified can still store null.
	 */
	Boolean emailVerified = false;
	private boolean selected;
	String nickname = "";
	String defaultRouteStart;
	String weibo;
	MongoId coverId;
	String gender = "";
	String registerArea;
	String career;
	private JSONArray location;
	/**
	 * Plain int that defaults to 0 until setSid is called.
	 */
	int sid;
	JSONObject portraitSizes;
	String caption = "";
	/**
	 * The in-memory portrait Bitmap, portraitFile, coverId and coverUri are all set separately,
	 * and none is updated when another changes.
	 */
	Bitmap portrait;
	/**
	 * Set by callers; nothing in this class computes it.
	 */
	private int sameStationCount;
	private String lastLoginDevice;
	String description = "";
	String defaultRouteEnd;
	private File portraitFile;
	Uri coverUri;
	/**
	 * Read only by getLevel, which treats null as absent.
	 */
	private JSONObject settings;
	 
	
	public String getCaption() 
	{
		return caption;
	}

	public String getDescription() 
	{
		return description;
	}

	public Uri getCoverUri() 
	{
		return coverUri;
	}

	/**
	 * Returns 2 when settings is null; otherwise returns what settings.optInt gives, with 2 as the
	 * fallback.
	 */
	public int getLevel()
	{
		return (settings != null)?settings.optInt("", 2):2;
	}
	
	public JSONObject getPortraitSizes()
	{
		return portraitSizes;
	}

	public void setSameStationCount(int sameStationCount)
	{
		this.sameStationCount = sameStationCount;
	}

	public void setPortrait(Bitmap portrait)
	{
		this.portrait = portrait;
	}

	/** The profile cover (profile.cov). */
	public void setBackground(Uri coverUri) { setCoverUri(coverUri); }

	/**
	 * setBackground forwards here, so both setters write the same coverUri field.
	 */
	public void setCoverUri(Uri coverUri) 
	{
		this.coverUri = coverUri;
	}

	public void setPortraitFile(File portraitFile)
	{
		this.portraitFile = portraitFile;
	}

	public void setEmailVerified(Boolean emailVerified) 
	{
		this.emailVerified = emailVerified;
	}

	public void setDefaultRouteStart(String defaultRouteStart) 
	{
		this.defaultRouteStart = defaultRouteStart;
	}

	public void setRegisteredAt(Date registeredAt)
	{
		this.registeredAt = registeredAt;
	}

	public void setLocation(JSONArray location) 
	{
		this.location = location;
	}

	public void setPortraitSizes(JSONObject portraitSizes) 
	{
		this.portraitSizes = portraitSizes;
	}

	public void setLargePortraitId(MongoId largePortraitId) 
	{
		this.largePortraitId = largePortraitId;
	}

	public void setGroupHeader(boolean groupHeader) 
	{
		this.groupHeader = groupHeader;
	}

	public String getDefaultRouteStart() 
	{
		return defaultRouteStart;
	}

	public void setSid(int sid) 
	{
		this.sid = sid;
	}

	public void setDefaultRouteEnd(String defaultRouteEnd) 
	{
		this.defaultRouteEnd = defaultRouteEnd;
	}

	public void setFirstLoginAt(Date firstLoginAt)
	{
		this.firstLoginAt = firstLoginAt;
	}

	public void setDefaultRouteStations(JSONArray defaultRouteStations) 
	{
		this.defaultRouteStations = defaultRouteStations;
	}

	public void setCoverId(MongoId coverId) 
	{
		this.coverId = coverId;
	}

	public void setFriendVerified(boolean friendVerified) 
	{
		this.friendVerified = friendVerified;
	}

	public String getDefaultRouteEnd()
	{
		return defaultRouteEnd;
	}

	public void setIndexLetter(String indexLetter)
	{
		this.indexLetter = indexLetter;
	}

	public void setLastLoginAt(Date lastLoginAt)
	{
		this.lastLoginAt = lastLoginAt;
	}

	public void setUserId(MongoId userId)
	{
		this.userId = userId;
	}

	public void setSelected(boolean selected) 
	{
		this.selected = selected;
	}

	/**
	 * Object.clone copies fields one by one, so the copy shares every referenced object (Dates,
	 * JSON arrays and objects, Bitmap, Files, ids) with the original, and changing one of them
	 * through the copy also changes the original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException 
	{
		return super.clone();
	}

	public JSONArray getLocation() 
	{
		return location;
	}

	public void setWeibo(String weibo)
	{
		this.weibo = weibo;
	}

	public String getIndexLetter()
	{
		return indexLetter;
	}

	public void setRegisterArea(String registerArea) 
	{
		this.registerArea = registerArea;
	}

	public void setDefaultLineName(String defaultLineName) 
	{
		this.defaultLineName = defaultLineName;
	}

	public boolean isGroupHeader()
	{
		return groupHeader;
	}
	
	public File getPortraitFile()
	{
		return portraitFile;
	}

	public void setAge(String age) 
	{
		this.age = age;
	}

	public void setCareer(String career)
	{
		this.career = career;
	}

	public boolean isSelected()
	{
		return selected;
	}
	
	public String getWeibo() 
	{
		return weibo;
	}

	public void setArea(String area) 
	{
		this.area = area;
	}

	public String getDefaultLineName() 
	{
		return defaultLineName;
	}

	public void setMemoName(String memoName) 
	{
		this.memoName = memoName;
	}

	public String getAge() 
	{
		return age;
	}

	public void setLastLoginDevice(String lastLoginDevice) 
	{
		this.lastLoginDevice = lastLoginDevice;
	}

	public String getCareer()
	{
		return career;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public String getArea() 
	{
		return area;
	}

	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}

	public String getMemoName()
	{
		return memoName;
	}

	public void setGender(String gender) 
	{
		this.gender = gender;
	}

	public JSONArray getDefaultRouteStations()
	{
		return defaultRouteStations;
	}

	public void setCaption(String caption)
	{
		this.caption = caption;
	}

	public int getSameStationCount()
	{
		return sameStationCount;
	}

	public void setDescription(String description) 
	{
		this.description = description;
	}

	public MongoId getCoverId()
	{
		return coverId;
	}

	public Date getRegisteredAt() 
	{
		return registeredAt;
	}

	public String getLastLoginDevice() 
	{
		return lastLoginDevice;
	}

	public Date getLastLoginAt() 
	{
		return lastLoginAt;
	}

	public MongoId getUserId()
	{
		return userId;
	}

	public int getSid() 
	{
		return sid;
	}

	public Bitmap getPortrait() 
	{
		return portrait;
	}

	public String getEmail() 
	{
		return email;
	}

	public String getNickname()
	{
		return nickname;
	}

	/**
	 * Maps a null gender to an empty string, e.g. after setGender(null) this returns "", so
	 * callers can compare the result without a null check.
	 */
	public String getGender() 
	{
		return (this.gender == null)?"":this.gender;
	}	
}
