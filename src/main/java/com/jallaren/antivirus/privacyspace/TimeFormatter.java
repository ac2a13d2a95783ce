/*
 * Turns millisecond timestamps and second counts into display text. It picks 24-hour or AM/PM form
 * and labels days as today, yesterday or a month-day string. One lazily created instance keeps a
 * Context for resources and a single Calendar that every field read goes through. formatDateTime
 * and formatDateAndTime build on formatMonthDay and formatTimeForHours.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.Context;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.regex.Pattern;

import com.jallaren.antivirus.R;

public class TimeFormatter {

	private static TimeFormatter instance;

	private Context context;
	private Calendar calendar;

	private TimeFormatter(Context context) {
		this.context = context;
		this.calendar = Calendar.getInstance();
	}
	
	/**
	 * Reads the system 12/24 setting. A digit string such as "12" is parsed, while null or any
	 * other text keeps the default 24.
	 */
	public static int getHourFormat(Context context){
        String strTimeFormat = android.provider.Settings.System.getString(
                context.getContentResolver(),
                android.provider.Settings.System.TIME_12_24);
        int hour = 24;
        if (strTimeFormat!=null&&Pattern.compile("^\\d+$").matcher(strTimeFormat).find()){
        	hour = Integer.parseInt(strTimeFormat);
        }     
        return hour;
    }

	private int getMonth() {
		return getField(Calendar.MONTH);
	}

	private String getPeriodName(int ampm) {
		return context.getResources().getStringArray(R.array.time_formatter_0013)[ampm];
	}

	private String formatHourAndPeriod(int period, int hour) {
		return new MessageFormat(context.getString(R.string.time_formatter_04b2))
				.format(new Object[] { getPeriodName(period), hour });
	}

	/**
	 * Only the 24-hour form pads the hour: 9:05 gives "9:05" in 12-hour mode and "09:05"
	 * otherwise; minutes are always padded.
	 */
	private String formatClock(int hour, int minute, boolean is12HourMode) {
		StringBuilder sb = new StringBuilder();
		if (is12HourMode) {
			sb.append(hour);
		} else {
			sb.append(padTwoDigits(hour));
		}
		sb.append(":").append(padTwoDigits(minute));
		return sb.toString();
	}

	/**
	 * interval is in seconds and is split into hours, minutes and seconds, skipping zero parts.
	 * For example, 3725 gives 1, 2 and 5, each followed by its resource string, while 0 or a
	 * negative value gives an empty string.
	 */
	public static String formatElapsed(Context context, long interval) {
		StringBuilder sb = new StringBuilder();
		long hour = interval / 3600;
		if (hour > 0) {
			sb.append(hour + context.getString(R.string.time_formatter_04a7));
			interval -= hour * 3600;
		}
		long minute = interval / 60;
		if (minute > 0) {
			sb.append(minute + context.getString(R.string.time_formatter_04a8));
			interval -= minute * 60;
		}
		if (interval > 0) {
			sb.append(interval + context.getString(R.string.time_formatter_04a9));
		}
		return sb.toString();
	}

	private int getCurrentDayOfMonth() {
		return getField(Calendar.DAY_OF_MONTH);
	}

	/**
	 * The first caller's context is kept; later calls ignore their argument.
	 */
	public static TimeFormatter getInstance(Context context) {
		if (instance == null) {
			instance = new TimeFormatter(context);
		}
		return instance;
	}

	private String padTwoDigits(int field) {
		return (field >= 10) ? field + "" : "0" + field;
	}

	private int getField(int field) {
		return getCalendarField(System.currentTimeMillis(), field);
	}

	private String formatMonthDayValue(long millis) {
		int month = getMonthOf(millis);
		int day = getDayOfMonthOf(millis);
		// Calendar.MONTH is zero-based, so March 5 gives 2 and 5. formatHourAndPeriod then fills
		// pattern time_formatter_04b2 with entry 2 of array time_formatter_0013 and the number 5.
		// The array therefore needs an entry for each index from 0 to 11.
		return formatHourAndPeriod(month, day);
	}

	private String formatTimeAmPm(long millis) {
		return formatClock(getHour12(millis), getMinute(millis), true) + " " + formatAmPm(millis);
	}

	/**
	 * Each read first sets the shared calendar to millis, so no result depends on an earlier call.
	 */
	private int getCalendarField(long millis, int field) {
		calendar.setTimeInMillis(millis);
		return calendar.get(field);
	}

	private String formatAmPm(long millis) {
		return getAmPmLabel(millis);
	}

	private String getAmPmLabel(long millis) {
		// Calendar.AM is 0, so morning times take time_formatter_04ae and afternoon times take
		// time_formatter_04af.
		return getAmPmField(millis) == 0 ? context.getString(R.string.time_formatter_04ae) : context.getString(R.string.time_formatter_04af);
	}

	private int getAmPmField(long millis) {
		return getCalendarField(millis, Calendar.AM_PM);
	}

	private String formatTime24h(long millis) {
		int hour = getHourOfDay(millis);
		int minute = getMinute(millis);
		return formatClock(hour, minute, false);
	}

	private int getHourOfDay(long millis) {
		return getCalendarField(millis, Calendar.HOUR_OF_DAY);
	}

	/**
	 * Calendar.HOUR runs from 0 to 11, so 0 is shown as 12: both 00:30 and 12:30 give 12.
	 */
	private int getHour12(long millis) {
		int hour = getCalendarField(millis, Calendar.HOUR);
		return hour == 0 ? 12 : hour;
	}

	private int getMinute(long millis) {
		return getCalendarField(millis, Calendar.MINUTE);
	}

	private int getMonthOf(long millis) {
		return getCalendarField(millis, Calendar.MONTH);
	}

	private int getDayOfMonthOf(long millis) {
		return getCalendarField(millis, Calendar.DAY_OF_MONTH);
	}

	public String formatMonthDay(long millis) {
		return formatMonthDayValue(millis);
	}

	public String formatTime(long millis, int hourFormat) {
		return formatTimeForHours(millis, hourFormat);
	}

	public String formatDateLabel(long millis, int hourFormat) {
		String date;
		if (isToday(millis)) {
			date = context.getString(R.string.time_formatter_04b0);
		}else if (isYesterday(millis)) {
			date = context.getString(R.string.time_formatter_04b1);
		} else {
			date = formatMonthDay(millis);
		}
		return date;
	}

	public boolean isYesterday(long millis) {
		// A fresh Calendar moved back one day handles month and year rollover; on 1 January,
		// yesterday is 31 December of the previous year.
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		return getCalendarField(millis, Calendar.YEAR) == yesterday.get(Calendar.YEAR)
				&& getMonthOf(millis) == yesterday.get(Calendar.MONTH)
				&& getDayOfMonthOf(millis) == yesterday.get(Calendar.DAY_OF_MONTH);
	}

	public String formatDateTime(long millis, int hourFormat){
		String strRet = "";
		// Only today's timestamps use the today string plus the time; every other day, yesterday
		// included, goes through formatDateAndTime.
		if (isToday(millis)) {
			strRet = context.getString(R.string.time_formatter_04b0) + " " + formatTimeForHours(millis, hourFormat);
		} else {
			strRet = formatDateAndTime(millis, hourFormat);
		}
		return strRet;
	}
	
	/**
	 * Matches year, month and day of month against the current clock.
	 */
	public boolean isToday(long millis) {
		return getCalendarField(millis, Calendar.YEAR) == getField(Calendar.YEAR)
				&& ((getMonthOf(millis) == getMonth()) && getDayOfMonthOf(millis) == getCurrentDayOfMonth());
	}

	public String formatDateAndTime(long millis, int hourFormat) {
		return new MessageFormat(context.getString(R.string.time_formatter_04b3)).format(new Object[]{formatMonthDay(millis), formatTimeForHours(millis, hourFormat)});
	}

	public String formatTimeForHours(long millis, int hourFormat) {
		// Only exactly 24 selects 24-hour output; 12 or any other value gives the AM/PM form.
		return hourFormat == 24 ? formatTime24h(millis) : formatTimeAmPm(millis);
	}

}
