package com.zendetro.traffic.dt.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Turns dates into text and back with a SimpleDateFormat pattern, for example "yyyyMMddHHmmss".
 */
public class TimeUtil {

	/**
	 * Formats the date with the pattern, for example 2015-03-01 08:05:00 with "yyyy-MM-dd HH:mm:ss"
	 * gives "2015-03-01 08:05:00".
	 */
	public static String getStringByDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * Parses the text with the pattern; text that does not match gives null.
	 */
	public static Date getDateByString(String text, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}
}
