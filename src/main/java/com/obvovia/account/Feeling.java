/*
 * Holds one reaction on a post: its kind string emoId, the reacting user's id and an icon bitmap.
 */
package com.obvovia.account;

import android.graphics.Bitmap;

import com.obvovia.R;

import org.xjson.MongoId;

public class Feeling {

	public Feeling(){
	}
	
	public Feeling(String emo_id, MongoId u_id) {
		this.emoId = emo_id;
		this.userId = u_id;
	}

	private Bitmap icon;
	private int iconResId;
	private String emoId;
	private MongoId userId;

	public MongoId getUserId() {
		return userId;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	public void setEmoId(String emoId) {
		this.emoId = emoId;
	}

	public void setUserId(MongoId userId) {
		this.userId = userId;
	}

	public Bitmap getIcon() {
		return icon;
	}

	/**
	 * Matches emoId against four kinds, ignoring case. An unmatched kind returns whatever value is
	 * already stored, which is zero if nothing matched before. A null emoId throws
	 * NullPointerException.
	 */
	public int getIconResId() {

		if (emoId.equalsIgnoreCase("like")) {
			iconResId = R.drawable.tag_like;
		}
		if (emoId.equalsIgnoreCase("stamp")) {
			iconResId = R.drawable.tag_stamp;
		}
		if (emoId.equalsIgnoreCase("report")) {
			iconResId = R.drawable.tag_police;
		}
		if (emoId.equalsIgnoreCase("top")) {
			iconResId = R.drawable.tag_praise;
		}
		return iconResId;
	}

}
