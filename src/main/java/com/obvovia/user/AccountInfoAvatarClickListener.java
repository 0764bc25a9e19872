package com.obvovia.user;

import android.view.View;

/**
 * Delegates to onSaveClick on the account screen.
 */
class AccountInfoAvatarClickListener implements View.OnClickListener {
	final AccountInfoActivity activity;

	AccountInfoAvatarClickListener(AccountInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onSaveClick();
	}
}
