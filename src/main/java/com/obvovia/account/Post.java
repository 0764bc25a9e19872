/*
 * Carries one post for display: the post and poster ids, the poster name, a preformatted date,
 * text, district, an image bitmap, link strings with their files, and lists of comments and
 * feelings. Arrays and lists are kept by reference as passed and returned the same way. Nothing is
 * copied, so a caller's later changes show through.
 */
package com.obvovia.account;

import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;

import org.xjson.MongoId;

public class Post {

	private String date;
	private String district;
	private String text;
	private String[] links;
	/**
	 * The constructor and setImage both store the poster's portrait here.
	 */
	private Bitmap image = null;
	private String tagline = null;
	private String subtitle = null;
	private MongoId userId;
	private MongoId postId;
	private String userName;

	private File[] files;

	/**
	 * comments and feelings, like links and files, stay null until their setters are called.
	 */
	private ArrayList comments;
	private ArrayList feelings;

	public Post() {
	}

	public Post(MongoId p_id, MongoId u_id, String nm, Bitmap portrait,
			String date, String txt) {
		this.userId = u_id;
		this.postId = p_id;
		this.userName = nm;
		this.image = portrait;
		this.date = date;
		this.text = txt;
	}

	public void setImage(Bitmap portrait) {
		this.image = portrait;
	}

	public void setDistrict(String distr) {
		this.district = distr;
	}

	public void setComments(ArrayList c) {
		this.comments = c;
	}

	public void setFiles(File[] f) {
		this.files = f;
	}

	public void setLinks(String[] link) {
		this.links = link;
	}

	public String[] getLinks() {
		return links;
	}

	public void setFeelings(ArrayList f) {
		this.feelings = f;
	}

	public File[] getFiles() {
		return files;
	}

	public MongoId getPostId() {
		return postId;
	}

	public MongoId getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public Bitmap getImage() {
		return image;
	}

	public String getDate() {
		return date;
	}

	public String getDistrict() {
		return district;
	}

	public String getText() {
		return text;
	}

	public ArrayList getComments() {
		return comments;
	}

	public ArrayList getFeelings() {
		return feelings;
	}
}
