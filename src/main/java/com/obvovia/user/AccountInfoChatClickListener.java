package com.obvovia.user;

import android.content.Intent;
import android.view.View;

import com.obvovia.app.Obvovia;
import com.obvovia.bll.chat.ChatWindowActivity;

class AccountInfoChatClickListener implements View.OnClickListener {
	final AccountInfoActivity activity;

	AccountInfoChatClickListener(AccountInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The null check runs first, and the tag match ignores case.
		if (activity.tag != null
				&& activity.tag.equalsIgnoreCase("fromChatWindow")) {
			activity.finish();
		} else {
			// Both the contact and its id are set before the chat screen starts, because the
			// Intent carries neither.
			Obvovia.getInstance().setCurrentContact(activity.user);
			Obvovia.getInstance().setCurrentUserId(activity.user.getUserId());
			activity.startActivity(new Intent(activity, ChatWindowActivity.class));
		}
	}
}
