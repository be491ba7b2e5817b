/*
 * Maps English weekday names to their Turkish names and checks strings for null or zero length.
 */
package com.evridex.webtv.commons.util;

/**
 * Localization of day names and string helpers for content in webtv.
 * 
 */
public final class LocaleStrings
{
	private final static String[] turkishLetters =
	{ "\u011F", "\u00FC", "\u015F", "\u0131", "\u00e7", "\u00F6" };
	private final static String[] asciiLetters =
	{ "g", "u", "s", "i", "c", "\u00F6" };

	public static String translateDayName(String dayName)
	{
		// Matching ignores case; any other input comes back unchanged, and a null dayName throws
		// NullPointerException.
		if (dayName.equalsIgnoreCase("Monday"))
			dayName = "Pazartesi";
		else if (dayName.equalsIgnoreCase("Tuesday"))
			dayName = "Sal\u0131";
		else if (dayName.equalsIgnoreCase("Wednesday"))
			dayName = "\u00C7ar\u015Famba";
		else if (dayName.equalsIgnoreCase("Thursday"))
			dayName = "Per\u015Fembe";
		else if (dayName.equalsIgnoreCase("Friday"))
			dayName = "Cuma";
		else if (dayName.equalsIgnoreCase("Saturday"))
			dayName = "Cumartesi";
		else if (dayName.equalsIgnoreCase("Sunday"))
			dayName = "Pazar";

		return dayName;
	}

	/**
	 * Returns true for null and for a zero-length string; a string of spaces returns false.
	 */
	public static boolean isNullOrEmpty(String str)
	{
		if (str == null || str.length() == 0)
			return true;
		else
			return false;
	}
}
