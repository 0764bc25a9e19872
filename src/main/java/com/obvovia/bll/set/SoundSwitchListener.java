/*
 * Saves each change of the sound switch under "sound" in the settings view's shared preferences
 * and commits it at once; the view reads the key back with true as its default.
 */
package com.obvovia.bll.set;

import android.util.Log;

import com.obvovia.ViewExt.OnStateChangeListener;

class SoundSwitchListener implements OnStateChangeListener {
	final SettingView settingView;

	SoundSwitchListener(SettingView settingView) {
		this.settingView = settingView;
	}

	public void onStateChanged(boolean checked) {
		if (checked) {
			settingView.prefsEditor.putBoolean("sound", true);
		} else {
			settingView.prefsEditor.putBoolean("sound", false);
		}
		Log.i("hello", "-----------sound");
		
		settingView.prefsEditor.commit();
	}
}
