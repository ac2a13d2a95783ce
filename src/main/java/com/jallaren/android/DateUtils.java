/*
 * Formats Calendar values as strings in three layouts and counts whole days since a timestamp.
 * Every method reads either the current time through Calendar.getInstance or a Calendar passed by
 * the caller.
 */
package com.jallaren.android;

import java.util.Calendar;

public class DateUtils {

	/**
	 * @param timeStamp
	 * @return days from timeStamp till now
	 */
	public static int daysSince(long timeStamp) {
		// Integer division truncates toward zero, so a timestamp 36 hours ago gives 1 and one in
		// the future gives 0 or a negative count.
		return (int) ((currentTimeMillis() - timeStamp) / (24 * 60 * 60 * 1000L));
	}

	/**
	 * 取得YYYY-MM-DD HH:MI:SS格式的时间
	 */
	public static String getCurrentDateTime() {
		Calendar calendar = Calendar.getInstance();
		//取得年月日
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the +1 below. No field is zero-padded, so the fifth
		// day at 9:07:04 ends in "-5 9:7:4".
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int minute = calendar.get(Calendar.MINUTE);
		
		return "" + year + "-" + (month + 1) + "-" + day + " "
				+ calendar.get(Calendar.HOUR_OF_DAY) + ":" + minute + ":"
				+ calendar.get(Calendar.SECOND);
		
	}
	
	/**
	 * 返回yyyyMMddHHmm格式的时间
	 * @param calendar
	 */
	public static String formatCompactDateTime(Calendar calendar) {
		
		//取得月份
		int month = calendar.get(Calendar.MONTH) + 1;
		// Month, day, hour and minute are each padded to two digits, so a four-digit year yields
		// twelve characters; month index 2 becomes "03".
		String monthStr = null;
		if (month >= 10) {
			monthStr = month + "";
		} else {
			monthStr = "0" + month;
		}
		
		//取得日期
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		String dayStr = null;
		if (day >= 10) {
			dayStr = day + "";
		} else {
			dayStr = "0" + day;
		}
		
		//取得小时
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		String hourStr = null;
		if (hour >= 10) {
			hourStr = hour + "";
		} else {
			hourStr = "0" + hour;
		}
		
		//取得分钟
		int minute = calendar.get(Calendar.MINUTE);
		String minuteStr = null;
		if (minute >= 10) {
			minuteStr = minute + "";
		} else {
			minuteStr = "0" + minute;
		}
		
		return calendar.get(Calendar.YEAR) + monthStr + dayStr + hourStr + minuteStr;
		
	}

	//格式化成指定格式Calendar日期，变成中间带separator的形式
	public static String formatDate(Calendar calendar, String separator) {
		
		//取得月份
		int month = calendar.get(Calendar.MONTH) + 1;
		// Uses the same two-digit padding as formatCompactDateTime, with the separator between
		// year, month and day, so "-" gives yyyy-MM-dd.
		String monthStr = null;
		if (month >= 10) {
			monthStr = month + "";
		} else {
			monthStr = "0" + month;
		}
		
		//取得日期
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		String dayStr = null;
		if (day >= 10) {
			dayStr = day + "";
		} else {
			dayStr = "0" + day;
		}
		
		
		return calendar.get(Calendar.YEAR) + separator + monthStr + separator + dayStr;
		
	}
	
	
	/**
	 * 返回当前yyyyMMddHHmm格式的时间
	 */
	public static String getTodayCompact() {
		
		
		return formatCompactDateTime(Calendar.getInstance());
		
	}

	/**
	 * 取得系统时间
	 */
	public static long currentTimeMillis() {
		
		return Calendar.getInstance().getTimeInMillis();
		
	}
	
	
	
}
