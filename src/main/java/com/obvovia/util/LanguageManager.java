/*
 * Holds a single manager that switches the app's locale between simplified Chinese and English and
 * keeps the choice under "nowLanguage" in the "language" preferences. setLanguage updates the
 * application resources' configuration and then saves the name. loadLanguage reads the saved name,
 * defaulting to "chinese", and applies it through setLanguage.
 */
package com.obvovia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.obvovia.app.Obvovia;

import java.util.Locale;

public class LanguageManager {
	// 单例模式
	private static LanguageManager instance;
	/**
	 * These fields are initialised when the single instance is built, so Obvovia's application
	 * context must already exist.
	 */
	Context context = Obvovia.getInstance().getApplicationContext();
	// Save language
	SharedPreferences prefs = context.getSharedPreferences("language",
			Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = prefs.edit();

	private LanguageManager() {
	}

	public static LanguageManager getInstance() {
		if (instance == null) {
			instance = new LanguageManager();
		}
		return instance;
	}

	/*
	 * 设置语言，language="english"表示英文环境，language="chinese"表示中文环境
	 */
	public void setLanguage(String language) {

		Configuration configuration = context.getResources()
				.getConfiguration();
		DisplayMetrics dMetrics = context.getResources().getDisplayMetrics();
		// Any other name leaves the locale unchanged but is still saved, and language must not be
		// null.
		if (language.equals("chinese")) {
			configuration.locale = Locale.SIMPLIFIED_CHINESE;
		} else if (language.equals("english")) {
			configuration.locale = Locale.ENGLISH;
		}
		context.getResources().updateConfiguration(configuration, dMetrics);

		/* 同时把新的语言设置保存起来，以便后期加载 */
		saveLanguage(language);
	}
	
	/* 加载保存好的语言设置 */
	public void loadLanguage() {
		String nowLanguage = prefs.getString("nowLanguage", "chinese");
		setLanguage(nowLanguage);
	}

	/* 保存语言设置信息 */
	public void saveLanguage(String nowLanguage) {
		editor.putString("nowLanguage", nowLanguage);
		// commit writes the preference before it returns.
		editor.commit();
	}
}
