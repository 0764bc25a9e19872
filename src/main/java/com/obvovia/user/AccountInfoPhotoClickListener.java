package com.obvovia.user;

import android.view.View;

/**
 * Delegates to addFriend on the account screen.
 */
class AccountInfoPhotoClickListener implements View.OnClickListener {
	final AccountInfoActivity activity;

	AccountInfoPhotoClickListener(AccountInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.addFriend();
	}
}
