package com.obvovia.user;

import android.view.View;

class SettingCacheClearClickListener implements View.OnClickListener {
	final SettingActivity activity;

	SettingCacheClearClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Clearing runs off the UI thread; each click starts another thread.
		new Thread(new CacheClearRunnable(this)).start();
	}
}
