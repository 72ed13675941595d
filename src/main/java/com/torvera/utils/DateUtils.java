package com.torvera.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtils {
	/**
	 * Re-formats date from fromPattern to toPattern, e.g. "2020/01/02 10:00:00" to "2020.01.02".
	 * Returns date unchanged when it does not parse.
	 */
	public static String getDateText(String date, String fromPattern, String toPattern) {
		try {
			return new SimpleDateFormat(toPattern, Locale.CHINA)
					.format(new SimpleDateFormat(fromPattern, Locale.CHINA).parse(date));
		} catch (ParseException e) {
			return date;
		}
	}
}
