/*
 * Sends a "like" feeling for one id through the owning adapter's API loader, then closes the popup
 * that held the button.
 */
package com.obvovia.bll.posts;

import android.view.View;
import android.widget.PopupWindow;

import org.xjson.MongoId;

/**
 * 点赞按钮
 */
class LikeClickListener implements View.OnClickListener {
	
	private final PopupWindow popupWindow;
	private final MongoId commentId;
	final PostsHomeAdapter owner;
	
	LikeClickListener(PostsHomeAdapter owner,MongoId id,PopupWindow pop) {
		super();
		this.owner = owner;
		commentId = id;
		popupWindow = pop;
	}
	
	@Override
	public void onClick(View v) {	
		// A failed call is only printed, so the popup still closes.
		try {
			owner.apiLoader.setFeeling(owner,commentId,"like");
		} catch (Exception e) {
			e.printStackTrace();
		}
		popupWindow.dismiss();
	}
}
