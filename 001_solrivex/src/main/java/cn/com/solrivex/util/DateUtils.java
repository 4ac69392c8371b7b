/*
 * Static helpers around SimpleDateFormat and Calendar. Each call makes its own formatter or clones
 * its Calendar argument, so callers' objects are never changed and no formatter is shared between
 * threads.
 */
package cn.com.solrivex.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期解析、格式化及日、月边界。
 */
public class DateUtils {

	/**
	 * 按格式解析，格式不符时返回null
	 */
	public static Date parseDate(String text, String pattern) {
		// Non-lenient parsing rejects values such as month 13 instead of rolling them over; any
		// exception, including null text, returns null.
		try {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			format.setLenient(false);
			return format.parse(text);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getFormatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 图表标题的日期格式：true 为当日小时图，false 为本月日图
	 */
	public static String getDateFormat(boolean hour) {
		return hour ? "yyyy-MM-dd" : "yyyy-MM";
	}

	/**
	 * 当天零点
	 */
	public static Calendar getShortdate(Calendar date) {
		return getStartofDayFullTime(date);
	}

	public static Calendar getStartofDayFullTime(Calendar date) {
		Calendar result = (Calendar) date.clone();
		result.set(Calendar.HOUR_OF_DAY, 0);
		result.set(Calendar.MINUTE, 0);
		result.set(Calendar.SECOND, 0);
		result.set(Calendar.MILLISECOND, 0);
		return result;
	}

	public static Calendar getEndofDayFullTime(Calendar date) {
		Calendar result = (Calendar) date.clone();
		result.set(Calendar.HOUR_OF_DAY, 23);
		result.set(Calendar.MINUTE, 59);
		result.set(Calendar.SECOND, 59);
		result.set(Calendar.MILLISECOND, 999);
		return result;
	}

	/**
	 * The day is set after the time is cleared, which gives the first of the month at midnight.
	 */
	public static Calendar getStartofMonth(Calendar date) {
		Calendar result = getStartofDayFullTime(date);
		result.set(Calendar.DAY_OF_MONTH, 1);
		return result;
	}

	public static Calendar getEndofMonth(Calendar date) {
		Calendar result = getEndofDayFullTime(date);
		// The time is moved to the end of the day first, then the day to the month's real length,
		// giving the month's last millisecond.
		result.set(Calendar.DAY_OF_MONTH, result.getActualMaximum(Calendar.DAY_OF_MONTH));
		return result;
	}
}
