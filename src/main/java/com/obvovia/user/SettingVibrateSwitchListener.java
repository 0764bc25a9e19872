package com.obvovia.user;

import android.util.Log;

import com.obvovia.ViewExt.OnStateChangeListener;

class SettingVibrateSwitchListener implements OnStateChangeListener {
	final SettingActivity activity;

	SettingVibrateSwitchListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStateChanged(boolean isOpen) {
		if (isOpen) {
			activity.preferencesEditor.putBoolean("vibrate", true);
		} else {
			activity.preferencesEditor.putBoolean("vibrate", false);
		}
		Log.i("hello", "-----------vibrate");
		// commit writes synchronously on each toggle, so the flag persists immediately.
		activity.preferencesEditor.commit();
	}
}
