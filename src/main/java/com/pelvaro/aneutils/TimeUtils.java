/*
 * Static helpers that format and parse times with the shared yyyy-MM-dd HH:mm:ss and yyyy-MM-dd
 * patterns, and turn hour:minute strings into milliseconds or seconds.
 */
package com.pelvaro.aneutils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
	public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.getDefault());

	public static final SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.getDefault());

	public static String getTime(long timeInMillis, SimpleDateFormat dateFormat) {
		return dateFormat.format(new Date(timeInMillis));
	}

	public static String getTime(long timeInMillis) {
		return getTime(timeInMillis, DEFAULT_DATE_FORMAT);
	}

	public static long getCurrentTimeInLong() {
		return System.currentTimeMillis();
	}

	public static String getCurrentTimeInString() {
		return getTime(getCurrentTimeInLong());
	}

	public static String getCurrentTimeInStringByDay() {
		return getTime(getCurrentTimeInLong(), DATE_FORMAT_DATE);
	}

	/**
	 * The 1000L widens the minute offset to long, so 30 adds 1,800,000 ms, and negative values
	 * give earlier times.
	 */
	public static String getCurrentTimeInString(int mintue) {
		return getTime(getCurrentTimeInLong() + mintue * 60 * 1000L);
	}

	public static Long getTimeInLong(String time) throws Exception {
		Date date = DEFAULT_DATE_FORMAT.parse(time);
		return date.getTime();
	}

	public static String getCurrentTimeInString(SimpleDateFormat dateFormat) {
		return getTime(getCurrentTimeInLong(), dateFormat);
	}

	/**
	 * Accepts an ASCII or full-width colon and sets today's hour and minute with seconds zeroed,
	 * keeping the current milliseconds. If parsing fails, the stack trace is printed and the
	 * calendar is returned with whatever fields were already set, so it can be the current time.
	 */
	public static long getTimeInMillis(String time) {
		Calendar calendar = Calendar.getInstance();
		String[] tmp = time.split(":");
		if (tmp.length < 2) {
			tmp = time.split("：");
		}
		try {
			calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(tmp[0]));
			calendar.set(Calendar.MINUTE, Integer.valueOf(tmp[1]));
			calendar.set(Calendar.SECOND, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return calendar.getTimeInMillis();
	}

	/**
	 * "08:30" gives 8*3600 + 30*60 = 30600; a third part such as seconds is ignored.
	 */
	public static long getTimeInSeconds(String time) throws Exception {
		String[] tmp = time.split(":");
		if (tmp.length < 2) {
			tmp = time.split("：");
		}
		return Integer.valueOf(tmp[0]) * 60 * 60 + Integer.valueOf(tmp[1])
				* 60;
	}

	/**
	 * The millisecond difference is divided as a long before widening, so fractions of a second
	 * are dropped; the result is negative when time2 is earlier than time1.
	 */
	public static double getTimeInSecond(String time1, String time2)
			throws Exception {
		Date date1 = DEFAULT_DATE_FORMAT.parse(time1);
		Date date2 = DEFAULT_DATE_FORMAT.parse(time2);
		return (date2.getTime() - date1.getTime()) / 1000;
	}

	public static double getTimeInSecond(String date) throws Exception {
		Date date1 = DEFAULT_DATE_FORMAT.parse(date);
		Date date2 = new Date();
		return (date2.getTime() - date1.getTime()) / 1000;
	}

	public static String getTime(String time, double seconds) throws Exception {
		Date date = DEFAULT_DATE_FORMAT.parse(time);
		return getTime((long) (date.getTime() + seconds * 1000));
	}

	public static Long getTempTime(Long time) throws Exception {
		return getCurrentTimeInLong() - time;
	}
}
