/*
 * Holds one comment for display: the commenter and comment ids, the id it replies to, the name, a
 * preformatted date string, the text, the district and an avatar bitmap. Values come from the
 * constructor or the setters, and only the user id, text and avatar can be read back.
 */
package com.obvovia.account;

import android.graphics.Bitmap;

import org.xjson.MongoId;

public class CommentItem {
    
	public CommentItem(){
	}
	
	public CommentItem(MongoId u_id, MongoId c_id, String nm, String date, 
			          String txt, Bitmap portrait) {
		this.userId = u_id;
		this.commentId = c_id;
		this.userName = nm;		
		this.date = date;
		this.text = txt;		
		// The avatar may be passed as null and supplied later with setAvatar.
		this.avatar = portrait;		
	
	}

	private MongoId userId;
	private MongoId commentId;
	private MongoId replyToId;	
	
	private String userName;
	private String date;
	private String text; 
	private String district;
	
	private Bitmap avatar;           
	
	public MongoId getUserId() {
		return userId;
	}
	
	public void setAvatar(Bitmap portrait) {
		this.avatar = portrait;
	}
	
	public void setUserName(String nm) {
		this.userName = nm;
	}
	
	public void setCommentId(MongoId c_id) {
		this.commentId = c_id;
	}
	
	public void setDate(String date) {
		this.date = date;
	}
	
	public void setUserId(MongoId u_id) {
		this.userId = u_id;
	}
	
	public void setText(String txt) {
		this.text = txt;
	}
	
	public void setDistrict(String d) {
		this.district = d;
	}
	
	public void setReplyToId(MongoId r_id) {
		this.replyToId = r_id;
	}
	
	public Bitmap getAvatar(){
		return avatar;
	}
	
	public String getText(){
		return text;
	}
}
