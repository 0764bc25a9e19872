/*
 * Click handler that opens ChatWindowActivity from the profile screen. The intent carries no
 * extras, so nothing about the shown user is passed along.
 */
package com.obvovia.bll.date;

import android.content.Intent;
import android.view.View;

import com.obvovia.bll.chat.ChatWindowActivity;

class OpenChatClickListener implements View.OnClickListener {
	final UserProfileActivity activity;

	OpenChatClickListener(UserProfileActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Intent intent=new Intent(this.activity, ChatWindowActivity.class);
		this.activity.startActivity(intent);
	}
}
