package com.telmezo.data.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateFormat;

import com.telmezo.data.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.slf4j.LoggerFactory;

public abstract class FormatUtil {
	/**
	 * A plain HashMap; lookup and insertion are synchronized on the map, and the use of each
	 * formatter is synchronized on the formatter.
	 */
	private final static Map<String, SimpleDateFormat> 	FORMATTER_CACHE = new HashMap<String, SimpleDateFormat>();
	
	/**
	 Return the given amount of millis as a (minutes:seconds) string.
	 */
	public static String formatMinutesMillis(long millis) {
		if (millis <= 0) {
			return "00:00";
		}

		// Rounds to the nearest whole second before splitting. Example: 59,600 ms becomes 60 s,
		// shown as "01:00". Minutes are not capped at 59, so 3,600,000 ms gives "60:00".
		final double totalSeconds = (int) Math.round(millis / 1000.0);
		final int secs = (int) (totalSeconds % 60);
		final int mins = (int) (Math.floor(totalSeconds / 60));

		return (mins < 10 ? "0" + mins : mins) + ":" + (secs < 10 ? "0" + secs : secs);
	}
	
	/**
	 Format the given date to have yyyy-MM-dd HH:mm:ss format in the
	 UTC timezone.
	 
	 @return String with representation of the given date. null if date is null
	 */
	public static String formatISODateTimeUTC(Date date) {
		return _formatDate(date, "yyyy-MM-dd HH:mm:ss", Locale.ENGLISH, TimeZone.getTimeZone("UTC"));
	}
	
	/**
	 Parse a date expressed with the fixed pattern yyyy-MM-dd HH:mm:ss
	 in the UTC timezone.
	 
	 @param str Date representation 
	 @return Date instance if parsing was successful, null otherwise
	 */
	public static Date parseISODateTimeUTC(String str) {
		return parseDate(str, "yyyy-MM-dd HH:mm:ss", TimeZone.getTimeZone("UTC"));
	}

	/**
	 Tries to parse a date based on the given pattern and timezone.
	 
	 @param str Expected date representation in the form of string
	 @param pattern The pattern to use for date parsing
	 @return Date instance if parsing was successful, null otherwise
	 */
	public static Date parseDate(String str, String pattern, TimeZone tz) {
		if (str == null)
			return null;
		
		// A new formatter is made on each call, so parsing needs no locking. The English locale
		// keeps month and day names fixed.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.ENGLISH);
		sdf.setTimeZone(tz);
		Date ret = null;
		
		try {
			ret = sdf.parse(str);
		} catch (ParseException e) {
			LoggerFactory.getLogger(FormatUtil.class).warn("Unable to parse date "+str+" with format "+pattern+": "+e.getMessage());
		}
		return ret;
	}
	
	/**
	 Format the amount of millis specified as length into a human readable
	 representation, rounded up to seconds, minutes or hours.
	 
	 @param length Length in milliseconds
	 @return String (null if length < 0)
	 */
	public static String formatRoundedHumanLength(Context context, long length) {
		// Negative lengths are not welcomed!
		if (length < 0)
			return null;

		// Each unit is rounded up. Example: 61,000 ms gives 2 minutes, and 0 ms gives 0 seconds.
		if (length < 60 * 1000)
			// We have only seconds to display
			return context.getResources().getString(R.string.lengthformatter_seconds, (int) Math.ceil(length / 1000.0));
		else if (length < 60 * 60 * 1000)
			// We have minutes to display
			return context.getResources().getString(R.string.lengthformatter_minutes, (int) Math.ceil(length / 60000.0));
		else
			// We have hours to display
			return context.getResources().getString(R.string.lengthformatter_hours, (int) Math.ceil(length / 3600000.0));
	}
	
	public static String formatHumanTime(Context context, Date date) {
		return date == null ? null : DateFormat.getTimeFormat(context).format(date);
	}
	
	public static boolean isHumanPreciseDate(Date date) {
		boolean ret = false;
		
		if (date != null) {
			// Day numbers count whole UTC days since the epoch, not local calendar days. True only
			// when the date is more than one day away from today in either direction.
			long dayStamp = System.currentTimeMillis() / (24 * 3600 * 1000);
			long dateDayStamp = date.getTime() / (24 * 3600 * 1000);
			
			ret = dateDayStamp < dayStamp - 1 || dateDayStamp > dayStamp + 1;
		}
		
		return ret;
	}
	
	public static String formatHumanLongDate(Context context, Date date) {
		// Date NULL
		if (date == null)
			return null;
		
		// Get resources & current day
		Resources resources = context.getResources();
		// These are UTC day boundaries, so near local midnight "today" or "yesterday" may differ
		// from the user's calendar.
		long dayStamp = System.currentTimeMillis() / (24 * 3600 * 1000);
		long dateDayStamp = date.getTime() / (24 * 3600 * 1000);
		
		// Today
		if (dateDayStamp == dayStamp)
			return resources.getString(R.string.dateformatter_today);
		
		// Yesterday & Tomorrow
		if (dateDayStamp == dayStamp - 1)
			return resources.getString(R.string.dateformatter_yesterday);
		else if (dateDayStamp == dayStamp + 1)
			return resources.getString(R.string.dateformatter_tomorrow);
		
		// Other
		Date now = new Date();
		Locale locale = resources.getConfiguration().locale;
		
		// getYear is compared in the default time zone; dates in the current year use the shorter
		// pattern.
		return date.getYear() == now.getYear() ? 
				_formatDate(date, resources.getString(R.string.dateformatter_human_short), locale, TimeZone.getDefault()) :
				_formatDate(date, resources.getString(R.string.dateformatter_human), locale, TimeZone.getDefault());
	}
	
	public static String formatTimeAgo(Context context, long time) {
		long now = System.currentTimeMillis();
		// Future times give negative minutes and fall into the "seconds ago" branch.
		int minutes = (int) Math.floor((now - time) / 60000L);
		Resources resources = context.getResources();
		String ret;
		
		// Less than a minute
		if(minutes < 1)
			ret = resources.getString(R.string.dateformatter_ago_seconds);
		
		// From 1 to 45 minutes ago
		else if(minutes >= 1 && minutes < 45)
			ret = String.format(resources.getQuantityString(R.plurals.dateformatter_ago_minutes, minutes), minutes);
		
		// 45 to 89 minutes
		else if(minutes >= 45 && minutes <= 89)
			ret = String.format(context.getResources().getQuantityString(R.plurals.dateformatter_ago_hours, 1), 1);
		
		// 90 min to 24 hours
		else if(minutes >= 90 && minutes < 1440) {
			// The division is integer, so Math.round has no effect and the value is floored.
			// Example: 119 minutes gives 1 hour.
			int hours = Math.round(minutes / 60);
			ret = String.format(context.getResources().getQuantityString(R.plurals.dateformatter_ago_hours, hours), hours);
		}
		
		// 24 hours to 47 hours
		else if(minutes >= 1440 && minutes < 2880) 
			ret = String.format(context.getResources().getQuantityString(R.plurals.dateformatter_ago_days, 1), 1);
		
		// 2 to 30 days
		else if(minutes >= 2880 && minutes < 43200) {
			int days = Math.round(minutes / 1440);
			ret = String.format(context.getResources().getQuantityString(R.plurals.dateformatter_ago_days, days), days);
		}
		
		// 1 to 2 months
		else if(minutes >= 43200 && minutes < 86400) 
			ret = String.format(context.getResources().getQuantityString(R.plurals.dateformatter_ago_months, 1), 1);
		
		// 2 months to less than 1 year
		else if(minutes >= 86400 && minutes < 525960) {
			int months = Math.round(minutes / 43200);
			ret = String.format(context.getResources().getQuantityString(R.plurals.dateformatter_ago_months, months), months);
		}
		
		// 1 to 2 years
		else if(minutes >= 525960 && minutes < 1051920) 
			ret = String.format(context.getResources().getQuantityString(R.plurals.dateformatter_ago_years, 1), 1);
		
		// 2 years or more
		else {
			int years = Math.round(minutes / 525960);
			ret = String.format(context.getResources().getQuantityString(R.plurals.dateformatter_ago_years, years), years);
		}
		
		return ret;
	}
	
	/**
	 Entry point for formatting dates, reusing cached formatters.
	 */
	private static String _formatDate(Date date, String pattern, Locale locale, TimeZone tz) {
		if (date == null)
			return null;
		
		// Find the formatter
		String patternStr = locale.toString() + "|" + pattern;
		SimpleDateFormat sdf;
		String ret = null;
		
		synchronized (FORMATTER_CACHE) {
			sdf = FORMATTER_CACHE.get(patternStr);
			// If not found, create one
			if (sdf == null) {
				sdf = new SimpleDateFormat(pattern, locale);
				FORMATTER_CACHE.put(patternStr, sdf);
			}
		}
		
		// Set timezone and format
		synchronized (sdf) {
			sdf.setTimeZone(tz);
			ret = sdf.format(date);
		}

		return ret;
	}
}
