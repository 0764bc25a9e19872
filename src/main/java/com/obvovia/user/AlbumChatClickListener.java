package com.obvovia.user;

import android.content.Intent;
import android.view.View;

import com.obvovia.app.Obvovia;
import com.obvovia.bll.chat.ChatWindowActivity;

class AlbumChatClickListener implements View.OnClickListener {
	final AlbumActivity activity;

	AlbumChatClickListener(AlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Contact and user id are set before the chat starts; the result returns under request
		// code 11.
		Obvovia.getInstance().setCurrentContact(activity.owner);
		Obvovia.getInstance().setCurrentUserId(activity.owner.getUserId());
		intent.setClass(activity, ChatWindowActivity.class);
		activity.startActivityForResult(intent, 11);
	}
}
