package com.obvovia.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Post implements Serializable
{
	private String headline;
	private String summary;
	private String category;
	private String author;
	private String body;
	private String url;
	private double distance;
	private String imageUrl;
	private String videoUrl;
	private double score;
	private double rating;
	private int likes;
	private List comments;
	private List extras = new ArrayList();

	public String getBody()
	{
		return body;
	}
	public void setDistance(double distance)
	{
		this.distance = distance;
	}
	public void setLikes(int likes)
	{
		this.likes = likes;
	}
	public void setBody(String body)
	{
		this.body = body;
	}
	public void setComments(List comments)
	{
		this.comments = comments;
	}
	public String getImageUrl()
	{
		return imageUrl;
	}
	public void setRating(double rating)
	{
		this.rating = rating;
	}
	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}
	public String getVideoUrl()
	{
		return videoUrl;
	}
	public void setScore(double score)
	{
		this.score = score;
	}
	public void setVideoUrl(String videoUrl)
	{
		this.videoUrl = videoUrl;
	}
	public String getUrl()
	{
		return url;
	}
	public void setUrl(String url)
	{
		this.url = url;
	}
	public double getDistance()
	{
		return distance;
	}
	public void setCategory(String category)
	{
		this.category = category;
	}
	public List getComments()
	{
		return comments;
	}
	public void setSummary(String summary)
	{
		this.summary = summary;
	}
	public double getRating()
	{
		return rating;
	}
	public void setHeadline(String headline)
	{
		this.headline = headline;
	}
	public double getScore() 
	{
		return score;
	}
	public void setAuthor(String author)
	{
		this.author = author;
	}
	public String getCategory()
	{
		return category;
	}
	public String getSummary()
	{
		return summary;
	}
	public String getHeadline()
	{
		return headline;
	}
	public String getAuthor() 
	{
		return author;
	}
	public int getLikes()
	{
		return likes;
	}

	// A route station (RouteParser, RouteStationAdapter) uses the same fields under these names.
	public void setSnm(String snm) { this.headline = snm; }
	public String getSnm() { return headline; }
	public void setLnm(String lnm) { this.author = lnm; }
	public String getLnm() { return author; }
	public void setFromStation(String fromStation) { this.category = fromStation; }
	public void setEndStation(String endStation) { this.summary = endStation; }
	public void setCity(String city) { this.body = city; }
	public void setArrive(String arrive) { this.imageUrl = arrive; }
	public String getArrive() { return imageUrl; }
	public void setLeave(String leave) { this.videoUrl = leave; }
	public String getLeave() { return videoUrl; }
	public void setLty(String lty) { this.url = lty; }
	public String getLty() { return url; }
	public void setTransfer(int transfer) { this.likes = transfer; }
	public int getTransfer() { return likes; }
	public void setLat(double lat) { this.score = lat; }
	public double getLat() { return score; }
	public void setLon(double lon) { this.rating = lon; }
	public double getLon() { return rating; }
}
