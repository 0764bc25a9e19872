package com.obvovia.config;

import com.obvovia.app.Obvovia;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings (e.g. setting_geo_interval), kept in the shared preferences "settings".
 * A setting that was never set reads as null.
 */
public class Settings {

	private static Settings instance;

	public static Settings getInstance() {
		if (instance == null) {
			instance = new Settings();
		}
		return instance;
	}

	private SharedPreferences getPreferences() {
		return Obvovia.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	public String getValue(String key) {
		return getPreferences().getString(key, null);
	}
}
