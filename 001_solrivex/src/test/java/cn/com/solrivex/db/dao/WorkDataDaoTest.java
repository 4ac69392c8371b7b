/*
 * Tests the slot queries of WorkDataDao against the database configured by
 * AimsTestSupport.initConfig. Each test inserts rows for today through insertWorkInfo. The day
 * query must return 96 quarter-hour slots, with a stored reading placed at its slot's start. The
 * hour query must reach its final slot even when two rows share a timestamp.
 */
package cn.com.solrivex.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.solrivex.AimsTestSupport;
import cn.com.solrivex.bean.WorkInfo;
import cn.com.solrivex.util.DateUtils;

import java.util.Calendar;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Inverter work data (WORK_DATA) read back in the time slots of the day and hour views.
 */
public class WorkDataDaoTest {

	private WorkDataDao dao = new WorkDataDao();

	@BeforeClass
	public static void init() throws Exception {
		AimsTestSupport.initConfig();
	}

	private Calendar todayAt(int hour, int minute, int second) {
		// getShortdate has already zeroed the milliseconds, so these times compare exactly with
		// slot start times.
		Calendar at = DateUtils.getShortdate(Calendar.getInstance());
		at.set(Calendar.HOUR_OF_DAY, hour);
		at.set(Calendar.MINUTE, minute);
		at.set(Calendar.SECOND, second);
		return at;
	}

	private void insert(String serialno, Calendar at) {
		WorkInfo info = new WorkInfo();
		// Each test uses its own serial number, so rows from the other test never land in its
		// slots.
		info.setPid("00");
		info.setSerialno(serialno);
		info.setGridPower(1500);
		info.setTrandate(at.getTime());
		assertTrue(dao.insertWorkInfo(info));
	}

	@Test
	public void daySlotsCarryTheStoredReadings() {
		insert("INV1", todayAt(10, 5, 0));
		List<WorkInfo> day = dao.getWorkDatasByDay(todayAt(12, 0, 0).getTime(), "INV1");
		assertEquals(96, day.size());
		// 10:00 to 10:15 is the 41st quarter hour
		WorkInfo slot = day.get(40);
		assertEquals("INV1", slot.getSerialno());
		assertEquals("00", slot.getPid());
		assertEquals(1500, slot.getGridPower(), 0);
		// The slot carries its start time, 10:00, not the 10:05 time of the stored reading.
		assertEquals(todayAt(10, 0, 0).getTime(), slot.getTrandate());
	}

	@Test(timeout = 20000)
	public void hourWithARecordStoredTwiceRunsToTheEndOfTheHour() {
		insert("INV2", todayAt(11, 10, 0));
		insert("INV2", todayAt(11, 10, 0));
		insert("INV2", todayAt(11, 10, 30));
		List<WorkInfo> hour = dao.getWorkDatasByHour(todayAt(11, 0, 0).getTime(), 11, "INV2");
		// 30 s slots
		assertEquals(120, hour.size());
		// The last slot starts at 11:59:30, so the series covers the whole hour after the
		// duplicate row.
		assertEquals(todayAt(11, 59, 30).getTime(), hour.get(119).getTrandate());
	}
}
