package com.galrevo.framework.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	public static final String DATE_PATTERN = "yyyy-MM-dd";

	/**
	 * The day only, "yyyy-MM-dd".
	 */
	public static String format(Date date) {
		return format(date, DATE_PATTERN);
	}

	public static String format(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * Parses a "yyyy-MM-dd" day.
	 */
	public static Date parse(String date) throws ParseException {
		return new SimpleDateFormat(DATE_PATTERN).parse(date);
	}

	public static Date currentDate() {
		return new Date();
	}

	/**
	 * A countdown as "HH:mm:ss:SS" (SS = hundredths of a second).
	 */
	public static String formatTime(long millis) {
		return formatTime(millis, false);
	}

	/**
	 * A countdown as "HH:mm:ss:SS" (SS = hundredths of a second); with shortForm the hours are
	 * left out while they are zero ("mm:ss:SS"), for the narrow list cells.
	 */
	public static String formatTime(long millis, boolean shortForm) {
		if (millis < 0) {
			millis = 0;
		}
		long hours = millis / 3600000;
		long minutes = millis / 60000 % 60;
		long seconds = millis / 1000 % 60;
		long hundredths = millis % 1000 / 10;
		if (shortForm && hours == 0) {
			return String.format("%02d:%02d:%02d", minutes, seconds, hundredths);
		}
		return String.format("%02d:%02d:%02d:%02d", hours, minutes, seconds, hundredths);
	}
}
