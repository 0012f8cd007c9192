/*
 * Turns server timestamps into text relative to the device clock. Parsing uses ParsePosition, so a
 * failed parse gives null instead of an exception, and text after a matched prefix is ignored. A
 * string that has only a date comes back as yyyy-MM-dd, and text that parses in neither format is
 * returned unchanged.
 */
package com.fenrevio.school.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

	/**
	 * "yyyy-MM-dd HH:mm:ss" 转成 刚刚 / N分钟前 / N小时前 / N天前，30天以上或只有日期时给出日期，
	 * 无法解析时原样返回
	 */
	public static String getDifferTime(String time) {
		if (time == null) {
			return "";
		}
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time, new ParsePosition(0));
		if (date == null) {
			Date bare = day.parse(time, new ParsePosition(0));
			return bare == null ? time : day.format(bare);
		}
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		// Division truncates toward zero, so a time up to 119 seconds in the future gives -1 and
		// still counts as "just now". Anything further ahead, or 30 days or more old, is shown as
		// its date.
		if (minutes < -1 || minutes >= 30 * 24 * 60) {
			return day.format(date);
		} else if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			// Whole hours are rounded down, so 90 minutes shows as 1 hour ago.
			return minutes / 60 + "小时前";
		}
		return minutes / (24 * 60) + "天前";
	}
}
