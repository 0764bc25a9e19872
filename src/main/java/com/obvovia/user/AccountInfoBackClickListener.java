package com.obvovia.user;

import android.view.View;

class AccountInfoBackClickListener implements View.OnClickListener {
	final AccountInfoActivity activity;

	AccountInfoBackClickListener(AccountInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// While editing, back leaves edit mode instead of closing the screen.
		if (activity.editing) {
			activity.exitEditMode();
		} else {
			activity.finish();
		}
	}
}
