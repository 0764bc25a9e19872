package com.obvovia.user;

import android.view.View;

/**
 * Closes settings; switch changes were already committed when toggled.
 */
class SettingCancelListener implements View.OnClickListener {
	final SettingActivity activity;

	SettingCancelListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
