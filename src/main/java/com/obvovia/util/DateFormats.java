package com.obvovia.util;

import java.text.SimpleDateFormat;

/**
 * Date formats shared by the list screens.
 */
public class DateFormats {
	/** Message and notice times. */
	public static final SimpleDateFormat TimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/** Upload dates of album pictures. */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	public static final SimpleDateFormat DateFormats = DATE_FORMAT;
	/** Login and register times. */
	public static final SimpleDateFormat DEFAULT_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/** Dates more than two days back. */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
	public static final SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");
	/** Month number, followed by R.string.month. */
	public static final SimpleDateFormat monthFormat = new SimpleDateFormat("M");
}
