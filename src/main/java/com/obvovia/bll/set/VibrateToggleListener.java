/*
 * Saves the toggle's new state as the "vibrate" boolean through the settings view's prefsEditor
 * each time the state changes.
 */
package com.obvovia.bll.set;

import android.util.Log;

import com.obvovia.ViewExt.OnStateChangeListener;

class VibrateToggleListener implements OnStateChangeListener {

	final SettingView settings;

	VibrateToggleListener(final SettingView settings) {
		this.settings = settings;
	}

	@Override
	public void onStateChanged(boolean result) {
			if (result) {
				settings.prefsEditor.putBoolean("vibrate", true);
				
			} else {
				settings.prefsEditor.putBoolean("vibrate", false);
			}
			Log.i("hello", "-----------vibrate");
			// The commit runs after either branch, so every toggle is written out at once.
			settings.prefsEditor.commit();
	}
}
