/*
 * Handler that refreshes the profile screen by calling populateProfile when a message with what 13
 * or 8 arrives; other message codes are ignored.
 */
package com.obvovia.bll.date;

import android.os.Handler;
import android.os.Message;

class UserProfileHandler extends Handler {
	final UserProfileActivity activity;

	UserProfileHandler(UserProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 13) {
			activity.populateProfile();
		} else if (msg.what == 8) {
			activity.populateProfile();
		}
	}
}
