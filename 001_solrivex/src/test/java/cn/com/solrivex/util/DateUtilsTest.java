/*
 * Checks DateUtils day and month bounds on one fixed date, and checks parseDate on valid and
 * invalid text.
 */
package cn.com.solrivex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;

import org.junit.Test;

public class DateUtilsTest {

	private static String format(Calendar c) {
		return DateUtils.getFormatDate(c.getTime(), "yyyy-MM-dd HH:mm:ss.SSS");
	}

	@Test
	public void dayAndMonthBounds() {
		Calendar day = Calendar.getInstance();
		day.setTime(DateUtils.parseDate("2024-02-10 13:45", "yyyy-MM-dd HH:mm"));
		assertEquals("2024-02-10 00:00:00.000", format(DateUtils.getStartofDayFullTime(day)));
		assertEquals("2024-02-10 23:59:59.999", format(DateUtils.getEndofDayFullTime(day)));
		assertEquals("2024-02-01 00:00:00.000", format(DateUtils.getStartofMonth(day)));
		// 2024 is a leap year, so February ends on the 29th, at its last millisecond.
		assertEquals("2024-02-29 23:59:59.999", format(DateUtils.getEndofMonth(day)));
		// The last millisecond of a day has the same short date as the day itself.
		assertEquals(DateUtils.getShortdate(day), DateUtils.getShortdate(DateUtils.getEndofDayFullTime(day)));
		// the argument is left as it was
		assertEquals("2024-02-10 13:45:00.000", format(day));
	}

	@Test
	public void parseDateGivesNullForBadText() {
		// Hour 25 and minute 61 give null rather than rolling over, and so does empty text.
		assertNull(DateUtils.parseDate("25:61", "HH:mm"));
		assertNull(DateUtils.parseDate("", "yyyy-MM-dd"));
		// A valid time survives a parse and format round trip unchanged.
		assertEquals("06:30", DateUtils.getFormatDate(DateUtils.parseDate("06:30", "HH:mm"), "HH:mm"));
	}
}
