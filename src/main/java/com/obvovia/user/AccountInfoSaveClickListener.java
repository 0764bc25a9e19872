package com.obvovia.user;

import android.view.View;

/**
 * Switches the account screen into edit mode.
 */
class AccountInfoSaveClickListener implements View.OnClickListener {
	final AccountInfoActivity activity;

	AccountInfoSaveClickListener(AccountInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.enterEditMode();
	}
}
