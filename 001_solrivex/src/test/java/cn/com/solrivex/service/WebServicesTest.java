/*
 * Checks WebServices energy queries for one UDP device registered by hand and one TCP device added
 * through the running application. BeforeClass puts the device and its processor into static
 * fields that the first two tests share, and AfterClass closes both. The processor carries device
 * ID 4100, which every query passes as "4100". Day queries return stored days, and when the last
 * flag is true they fill empty days from the device's dayWh map, whose values come back divided by
 * 1000.
 */
package cn.com.solrivex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import aims.standin.DeviceStandIn;
import cn.com.solrivex.AimsTestSupport;
import cn.com.solrivex.bean.Device;
import cn.com.solrivex.bean.EnergyBean;
import cn.com.solrivex.communicate.UdpHandler;
import cn.com.solrivex.monitor.GlobalProcessors;
import cn.com.solrivex.monitor.MonitorProcessor;
import cn.com.solrivex.processor.ChargeProcessor;
import cn.com.solrivex.util.DateUtils;

import java.util.Calendar;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Energy figures from the device stand-in: days from the database, filled from the device.
 */
public class WebServicesTest {

	private static DeviceStandIn device;
	private static ChargeProcessor processor;
	private WebServices web = new WebServices();

	@BeforeClass
	public static void connect() throws Exception {
		AimsTestSupport.initConfig();
		device = new DeviceStandIn(41).startUdp(20141);
		Device row = new Device();
		row.setDeviceID(4100);
		row.setDeviceName("Energy");
		row.setDeviceAddress(41);
		row.setIp("127.0.0.1");
		row.setPort("20141");
		// registered as CommConnector does, without its energy thread, so no day is stored yet
		processor = new ChargeProcessor(new UdpHandler(row));
		processor.setDevice(row);
		GlobalProcessors.addProcessor("Energy[29]_4100", processor, false);
	}

	@AfterClass
	public static void disconnect() throws Exception {
		processor.close(true);
		device.close();
	}

	/**
	 * Today's short date from getShortdate, moved back by the given number of days; daysAgo(12) to
	 * daysAgo(10) therefore spans three dates.
	 */
	private static Calendar daysAgo(int days) {
		Calendar day = DateUtils.getShortdate(Calendar.getInstance());
		day.add(Calendar.DAY_OF_MONTH, -days);
		return day;
	}

	@Test
	public void daysAreZeroWithoutHistoryAndFilledFromTheDeviceWithIt() {
		List<EnergyBean> days = web.queryDaywithoutPrice("4100", daysAgo(12), daysAgo(10), false);
		// The range is inclusive, so 12, 11 and 10 days back give three entries, oldest first.
		assertEquals(3, days.size());
		for (EnergyBean day : days) {
			assertEquals(0, day.getQuantity(), 0);
			assertFalse(day.isComplete());
		}

		// With the flag true the same range is filled from the device, so entry i is the day 12 -
		// i days back.
		days = web.queryDaywithoutPrice("4100", daysAgo(12), daysAgo(10), true);
		for (int i = 0; i < 3; i++) {
			assertTrue(days.get(i).isComplete());
			assertEquals(device.dayWh.get(DeviceStandIn.key(daysAgo(12 - i))) / 1000d, days.get(i).getQuantity(), 1e-9);
			assertEquals(daysAgo(12 - i), days.get(i).getTrandate());
		}
		// days before the device's first record are not asked for
		assertFalse(web.queryDaywithoutPrice("4100", daysAgo(60), daysAgo(60), true).get(0).isComplete());
	}

	@Test
	public void synchronisedDaysAreSummedIntoTheirMonth() throws Exception {
		Calendar day = daysAgo(20);
		// 4321 stored on the device for that day should come back as 4.321 after synchronising.
		device.dayWh.put(DeviceStandIn.key(day), 4321);
		new ConfigService().startEnergySynchroniz("4100", DateUtils.getFormatDate(day.getTime(), "yyyy-MM-dd"),
				DateUtils.getFormatDate(day.getTime(), "yyyy-MM-dd"));
		List<EnergyBean> synced = null;
		// The stored value is polled up to 50 times at 100 ms before it is checked.
		for (int i = 0; i < 50; i++) {
			synced = web.queryDaywithoutPrice("4100", day, day, false);
			if (synced.get(0).getQuantity() == 4.321) {
				break;
			}
			Thread.sleep(100);
		}
		assertEquals(4.321, synced.get(0).getQuantity(), 1e-9);

		double sum = 0;
		// Other days of the same month may already be stored, so the month total is compared with
		// the sum of all its days rather than with 4.321 alone.
		for (EnergyBean stored : web.queryDaywithoutPrice("4100", DateUtils.getStartofMonth(day), DateUtils.getEndofMonth(day), false)) {
			sum += stored.getQuantity();
		}
		int year = day.get(Calendar.YEAR);
		int month = day.get(Calendar.MONTH) + 1;
		List<EnergyBean> months = web.queryMonthwithoutPrice("4100", year, month, year, month, false);
		assertEquals(1, months.size());
		// Year and month join as yyyyMM; for example, 2024 and 3 give "202403".
		assertEquals(String.format("%4d%02d", year, month), months.get(0).getYearmonth());
		assertEquals(sum, months.get(0).getQuantity(), 1e-9);
		assertTrue(sum >= 4.321);
	}

	@Test
	public void tcpDeviceHandsItsFirstRecordDateToTheFill() throws Exception {
		AimsTestSupport.startApplication();
		DeviceStandIn tcp = new DeviceStandIn(42).startTcp(18942);
		// Set before the device connects, so the date is available for the first query.
		tcp.firstRecord = daysAgo(1);
		try {
			int id = AimsTestSupport.addDevice("TcpEnergy", 1, 42, "", "18942");
			AimsTestSupport.awaitConnected(id);
			MonitorProcessor tcpProcessor = GlobalProcessors.getProcessorByDeviceID(id + "");
			// the date comes with the reply to the first query
			for (int i = 0; i < 50 && tcpProcessor.getEnergyBeginDate() == null; i++) {
				Thread.sleep(100);
			}
			tcpProcessor.queryEnergy();
			// the processor has started the fill already
			assertFalse(web.doEnergyBeginDate("01", id + "", tcpProcessor.getEnergyBeginDate()));
		} finally {
			tcp.close();
		}
	}
}
