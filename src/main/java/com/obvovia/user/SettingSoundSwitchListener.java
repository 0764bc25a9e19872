package com.obvovia.user;

import android.util.Log;

import com.obvovia.ViewExt.OnStateChangeListener;

class SettingSoundSwitchListener implements OnStateChangeListener {
	final SettingActivity activity;

	SettingSoundSwitchListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStateChanged(boolean isOpen) {
		if (isOpen) {
			activity.preferencesEditor.putBoolean("sound", true);
		} else {
			activity.preferencesEditor.putBoolean("sound", false);
		}
		Log.i("hello", "-----------sound");
		// commit writes synchronously on each toggle, so no later save step is needed.
		activity.preferencesEditor.commit();
	}
}
