/*
 * Turns dates and minute gaps into Chinese relative-time labels. formatSmart finds the minute gap
 * between two dates and, when it is below 780, passes it to formatElapsed, whose fixed bands map
 * it to a rounded-down label; otherwise it prints the earlier date as month-day and time.
 * daysBetween truncates both dates to midnight before subtracting. formatRelativeDay,
 * formatDayOrDate and formatTimeAgo use it to choose today, yesterday or the day before. Both
 * SimpleDateFormat fields are static and shared by every caller.
 */
package com.obvovia.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	public static String formatElapsed(long elapsedMinute) {
		String formatTime;
		// 秒
		if (elapsedMinute <= 1) {
			// Any gap of 1 minute or less, including zero and negative gaps, reads as just now.
			formatTime = "刚刚";
		}
		// 分钟
		else if (1 < elapsedMinute && elapsedMinute <= 2) {
			formatTime = "1分钟以前";
		} else if (2 < elapsedMinute && elapsedMinute <= 3) {
			formatTime = "2分钟以前";
		} else if (3 < elapsedMinute && elapsedMinute <= 4) {
			formatTime = "3分钟以前";
		} else if (4 < elapsedMinute && elapsedMinute <= 5) {
			formatTime = "4分钟以前";
		} else if (5 < elapsedMinute && elapsedMinute <= 10) {
			// Gaps above 5 and up to 10 minutes all read as 5 minutes; for example, 8 gives
			// "5分钟以前".
			formatTime = "5分钟以前";
		} else if (10 < elapsedMinute && elapsedMinute <= 20) {
			formatTime = "10分钟以前";
		} else if (20 < elapsedMinute && elapsedMinute <= 30) {
			formatTime = "20分钟以前";
		} else if (30 < elapsedMinute && elapsedMinute <= 60) {
			formatTime = "30分钟以前";
		}
		// 小时
		else if (60 < elapsedMinute && elapsedMinute <= 120) {
			formatTime = "1小时以前";
		} else if (120 < elapsedMinute && elapsedMinute <= 180) {
			formatTime = "2小时以前";
		} else if (180 < elapsedMinute && elapsedMinute <= 240) {
			formatTime = "3个小时以前";
		} else if (240 < elapsedMinute && elapsedMinute <= 300) {
			formatTime = "4个小时以前";
		} else if (300 < elapsedMinute && elapsedMinute <= 360) {
			formatTime = "5个小时以前";
		} else if (360 < elapsedMinute && elapsedMinute <= 420) {
			formatTime = "6个小时以前";
		} else if (420 < elapsedMinute && elapsedMinute <= 480) {
			formatTime = "7个小时以前";
		} else if (480 < elapsedMinute && elapsedMinute <= 540) {
			formatTime = "8个小时以前";
		} else if (540 < elapsedMinute && elapsedMinute <= 600) {
			formatTime = "9个小时以前";
		} else if (600 < elapsedMinute && elapsedMinute <= 660) {
			formatTime = "10个小时以前";
		} else if (660 < elapsedMinute && elapsedMinute <= 720) {
			formatTime = "11个小时以前";
		} else if (720 < elapsedMinute && elapsedMinute <= 780) {
			formatTime = "12个小时以前";
		} else if (780 < elapsedMinute && elapsedMinute <= 840) {
			formatTime = "13个小时以前";
		} else {
			// Gaps above 840 land here, but formatSmart only passes gaps below 780, so from there
			// this branch and the bands above 720 are never reached.
			formatTime = "很久以前";
		}
		return formatTime;
	}

	/**
	 * 返回今天、昨天、前天或日期
	 */
	public static String formatRelativeDay(Date date) {
		String text;// 三天以内的日期为：日、昨日、前日、今日

		int dayOffset = DateUtils.daysBetween(date, new Date());

		// A date in the future gives a negative offset and falls through to the formatted date.
		if (dayOffset == 0)
			text = "今天";
		else if (dayOffset == 1)
			text = "昨天";
		else if (dayOffset == 2)
			text = "前天";
		else
			// 超过三天的日期
			text = DateFormats.dateFormat.format(date);

		return text;
	}

	/**
	 * 当前时间与信息创建时间之差<780 时间以XX分钟/小时来显示 时间差>=780 时间以 xx-xx 1:15
	 * 来显示
	 */
	private static SimpleDateFormat fullFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private static SimpleDateFormat shortFormat = new SimpleDateFormat(
			"MM-dd HH:mm");

	public static String formatSmart(Date minDate, Date maxDate) {
		long elapsedMinute;
		String timeString = "";

		String minString = fullFormat.format(minDate);
		String maxString = fullFormat.format(maxDate);
		try {
			// Formatting and then parsing with a seconds pattern drops the milliseconds, and the
			// division by 60000 truncates; for example, a 119-second gap gives 1 minute, which is
			// "刚刚".
			Date refMinDate = fullFormat.parse(minString);
			Date refMaxDate = fullFormat.parse(maxString);
			elapsedMinute = (refMaxDate.getTime() - refMinDate.getTime()) / 60000;
			// 当时间差不小于780分钟的时候，以新的时间格式显示
			if (elapsedMinute < 780) {
				timeString = formatElapsed(elapsedMinute);
			} else {
				timeString = shortFormat.format(minDate);
			}

		} catch (ParseException e) {
			// After a parse failure the method returns the empty string.
			e.printStackTrace();
		}

		return timeString;
	}

	public static int daysBetween(Date early, Date late) {
		// Both dates are set to midnight in the default time zone, so 23:50 yesterday against
		// 00:10 today gives 1, not 0; if early is the later day, the result is negative.
		Calendar c1 = Calendar.getInstance();
		c1.setTime(early);
		// 将小时至0
		c1.set(Calendar.HOUR_OF_DAY, 0);
		c1.set(Calendar.MINUTE, 0);
		c1.set(Calendar.SECOND, 0);
		c1.set(Calendar.MILLISECOND, 0);
		early = c1.getTime();

		Calendar c2 = Calendar.getInstance();
		c2.setTime(late);
		// 将小时至0
		c2.set(Calendar.HOUR_OF_DAY, 0);
		c2.set(Calendar.MINUTE, 0);
		c2.set(Calendar.SECOND, 0);
		c2.set(Calendar.MILLISECOND, 0);
		late = c2.getTime();
		/*将两个日期都转化为毫秒相减得到毫秒差，再换算为天数*/
		return (int) ((late.getTime() - early.getTime()) / (24 * 60 * 60 * 1000));
	}

	/**
	 * @return 今天,昨天,前天,或日期
	 */
	public static String formatDayOrDate(Date date) {
		String text = "";
		// 三天以内的日期为：日、昨日、前日、今日
		int dayOffset = DateUtils.daysBetween(date, new Date());
		// Uses the same bands as formatRelativeDay, but any other offset falls back to the shared
		// month-day-time pattern instead of DateFormats.dateFormat.
		if (dayOffset == 0)
			text = "今天";
		else if (dayOffset == 1)
			text = "昨天";
		else if (dayOffset == 2)
			text = "前天";
		else
			// 超过三天的日期
			text = DateUtils.shortFormat.format(date);
		return text;
	}

	/*
	 * 当前时间与传递日期相差多少分钟
	 */
	@SuppressWarnings("deprecation")
	public static int minutesSince(Date date) {
		return (new Date(System.currentTimeMillis())).getMinutes()
				- date.getMinutes();
	}

	/*
	 * 当前时间与传递日期相差多少小时
	 */
	@SuppressWarnings("deprecation")
	public static int hoursSince(Date date) {
		return (new Date(System.currentTimeMillis())).getHours()
				- date.getHours();
	}

	/* 根据时间计算当前时间和时间相隔月份 */
	@SuppressWarnings("deprecation")
	public static int monthsSince(Date date) {
		return (new Date(System.currentTimeMillis())).getMonth()
				- date.getMonth();
	}

	/* 根据时间计算当前时间和时间相隔年份 */
	@SuppressWarnings("deprecation")
	public static int yearsSince(Date date) {
		return (new Date(System.currentTimeMillis())).getYear()
				- date.getYear();
	}

	// 返回指定时间距当前时间的相对描述
	public static String formatTimeAgo(Date date) {
		Date currentDate = new Date(System.currentTimeMillis());
		String timeWith;
		int yearOffset = DateUtils.yearsSince(date);

		// The year, month, day, hour and minute offsets are checked in that order, and the first
		// nonzero one picks the label.
		if (yearOffset == 0) {
			int monthOffset = DateUtils.monthsSince(date);
			if (monthOffset == 0) {
				int dayOffset = DateUtils.daysBetween(date, currentDate);
				if (dayOffset == 0) {
					int hourOffset = DateUtils.hoursSince(date);
					if (hourOffset == 0) {
						int minuteOffset = DateUtils.minutesSince(date);
						if (minuteOffset == 0) {
							timeWith = "刚刚";
						} else {
							timeWith = minuteOffset + "分钟前";
						}
					} else {
						timeWith = hourOffset + "小时前";
					}
				} else {
					// Up to 7 days reads as days; from 8 on, whole weeks come from integer
					// division, so 15 days gives "2周前".
					if (dayOffset < 8) {
						timeWith = dayOffset + "天前";
					} else {
						timeWith = (dayOffset / 7) + "周前";
					}
				}
			} else {
				timeWith = monthOffset + "个月前";
			}
		} else {
			timeWith = yearOffset + "年前";
		}
		return timeWith;
	}

}
