package com.evridex.webtv.commons.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import com.melveren.tivibucep.rating.DateCalculator;

/**
 * Class for synchronizing device time with server time and returning correctly parsed and formatted times. To sync the
 * local time with the server, call #setServerTime with the string format of the time from the server.
 * 
 */
public final class ServerClock implements DateCalculator
{
	public final static TimeZone utcZone = TimeZone.getTimeZone("GMT+00:00");
	/**
	 * Captured once at class load, so later changes to the device zone are not seen.
	 */
	public final static TimeZone defaultZone = TimeZone.getDefault();

	private TimeZone zone;
	private Calendar calendar;
	private Map formatCache = new HashMap();
	private Map zoneCache = new HashMap();

	/**
	 * Server time minus device time. For example, server 10:00:05 against device 10:00:00 gives
	 * +5000.
	 */
	private long serverOffsetMillis; // drift in ms - can be positive or negative

	public ServerClock()
	{
		zone = defaultZone;
		calendar = Calendar.getInstance(zone);
	}

	private synchronized long currentServerMillis()
	{
		return System.currentTimeMillis() + serverOffsetMillis;
	}

	private synchronized void syncServerTime(String serverDateTime)
	{
		Date date = null;

		try
		{
			date = parseServerDate(serverDateTime);
		} catch (Exception e)
		{
			e.printStackTrace();
			// Input too short to slice, or not in the expected pattern, throws here and falls back
			// to device time, giving an offset near zero.
			date = new Date();
		}

		serverOffsetMillis = date.getTime() - System.currentTimeMillis();
	}

	private synchronized TimeZone zoneForOffset(String offset)
	{
		TimeZone offsetZone = (TimeZone) zoneCache.get(offset);

		if (offsetZone == null)
		{
			offsetZone = TimeZone.getTimeZone("GMT" + offset);
			zoneCache.put(offset, offsetZone);
		}

		return offsetZone;
	}

	/**
	 * Cached per zone, then per pattern. SimpleDateFormat instances are shared, so every user of
	 * this cache is synchronized on the clock.
	 */
	private synchronized DateFormat getFormat(TimeZone tz, String format)
	{
		Map tzFormats;

		tzFormats = (Map) formatCache.get(tz);

		if (tzFormats == null)
		{
			tzFormats = new HashMap();
			formatCache.put(tz, tzFormats);
		}

		DateFormat df = (DateFormat) tzFormats.get(format);

		if (df == null)
		{
			df = new SimpleDateFormat(format);
			df.setTimeZone(tz);

			tzFormats.put(format, df);
		}

		return df;
	}

	private synchronized Date parseDate(String dateString, String format, TimeZone tz)
	{
		Date date = null;
		try
		{
			date = getFormat(tz, format).parse(dateString);
		} catch (ParseException e)
		{
			Logs.warn("Not parseable date: " + dateString + " with format: " + format);
			e.printStackTrace();
			// Thrown on, so that the callers' fallbacks to the device time apply.
			throw new IllegalArgumentException(e);
		}

		return date;
	}

	public final synchronized String format(Date date, String format)
	{
		return getFormat(zone, format).format(date);
	}

	public final synchronized String formatInZone(Date date, TimeZone otherZone, String format)
	{
		return getFormat(otherZone, format).format(date);
	}

	@Override
	public final synchronized Date getNow()
	{
		// The shared calendar is mutated here, so every method touching it holds this clock's
		// lock.
		calendar.setTimeInMillis(currentServerMillis());

		return calendar.getTime();
	}

	public final synchronized void setServerTime(String serverTime)
	{
		int trimPoint = serverTime.indexOf("Z");

		// Everything from the first "Z" onward is dropped, including that letter.
		if (trimPoint != -1)
			serverTime = serverTime.substring(0, serverTime.indexOf("Z"));

		syncServerTime(serverTime);
	}

	public final synchronized void setServerDate(Date date)
	{
		serverOffsetMillis = date.getTime() - System.currentTimeMillis();
	}

	/*
	 * Minutes since midnight of the given date, in this clock's time zone
	 */
	@Override
	public final synchronized int minuteOfDay(Date d)
	{
		// For example, 14:30 gives 14 * 60 + 30 = 870.
		Calendar tCalendar = this.calendar;
		tCalendar.setTimeInMillis(d.getTime());
		return tCalendar.get(Calendar.HOUR_OF_DAY) * 60 + tCalendar.get(Calendar.MINUTE);
	}

	/*
	 * Seconds field of the given date
	 */
	@Override
	public final synchronized int secondOfMinute(Date d)
	{
		Calendar tCalendar = this.calendar;
		tCalendar.setTimeInMillis(d.getTime());
		return tCalendar.get(Calendar.SECOND);
	}

	public final synchronized Date parseServerDate(String serverDateTime)
	{
		Date date;
		String dateString = serverDateTime;
		TimeZone serverZone;

		// Get GMT offset from ISO 8601, if provided: a + or - after the time's first colon, since
		// the date's own hyphens come before it
		int zonePoint = Math.max(dateString.lastIndexOf("+"), dateString.lastIndexOf("-"));
		if (zonePoint > dateString.indexOf(":"))
			serverZone = zoneForOffset(dateString.substring(zonePoint, zonePoint + 6));
		else
			serverZone = utcZone;

		// Only the first 19 characters are parsed. A "T" selects the four-digit-year ISO form;
		// otherwise a two-digit year and a space separator are expected.
		if (serverDateTime.contains("T"))
		{
			date = parseDate(dateString.substring(0, 19), "yyyy-MM-dd'T'HH:mm:ss", serverZone);
		} else
		{
			date = parseDate(dateString.substring(0, 19), "yy-MM-dd HH:mm:ss", serverZone);
		}

		return date;
	}
}
