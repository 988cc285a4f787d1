// Stand-in for the maker's common library (com.piranha.common.util.DateUtil): only the members
// that com.selvario.api.person.entity.Person calls, written from those calls.
package com.piranha.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/**
	 * Today as "yyyy-MM-dd".
	 */
	public static String currentDateString() {
		return format(new Date(), "yyyy-MM-dd");
	}

	public static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * Now, cut to what the pattern keeps: "yyyy-MM-dd" gives today at 00:00.
	 */
	public static Date currentDate(String pattern) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.parse(sdf.format(new Date()));
	}

	/**
	 * Whole calendar days from the first date to the second (0 on the same day).
	 */
	public static int daysBetween(Date from, Date to) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long f = sdf.parse(sdf.format(from)).getTime();
		long t = sdf.parse(sdf.format(to)).getTime();
		return (int) Math.round((t - f) / (24d * 60 * 60 * 1000));
	}
}
