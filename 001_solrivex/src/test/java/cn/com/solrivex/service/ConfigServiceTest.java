/*
 * Drives ConfigService against DeviceStandIn devices on local UDP and TCP ports, and checks that
 * each setting reaches the device's fields and comes back through getConfigData or the device
 * table. startApplication runs once before all tests. Every test waits for awaitConnected before
 * its first write, and closes its device in finally so the port is released even when an assertion
 * fails.
 */
package cn.com.solrivex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import aims.standin.DeviceStandIn;
import cn.com.solrivex.AimsTestSupport;
import cn.com.solrivex.db.dao.DeviceDao;
import cn.com.solrivex.util.DateUtils;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Device settings written through ConfigService reach the device stand-in and read back.
 */
public class ConfigServiceTest {

	private ConfigService service = new ConfigService();

	@BeforeClass
	public static void start() throws Exception {
		AimsTestSupport.startApplication();
	}

	@Test
	public void parameterWriteOverTheSynchronousLinkReadsBack() throws Exception {
		// The second argument to addDevice is 2 with a UDP device here and 1 with the TCP device
		// below.
		DeviceStandIn device = new DeviceStandIn(31).startUdp(20131);
		try {
			String id = AimsTestSupport.addDevice("UdpConfig", 2, 31, "", "20131") + "";
			AimsTestSupport.awaitConnected(Integer.parseInt(id));
			assertTrue(service.setMaxCurrentAction("35.5", id));
			// 35.5 reaches the device as 3550, a hundred times the value, and the read-back gives
			// 35.5 again.
			assertEquals(3550, device.maxChargeCurrent);
			assertEquals(35.5, service.getConfigData(id).getMaxChargeC(), 0.001);

			assertTrue(service.nightLoadOnButtonAction(DateUtils.parseDate("19:15", "HH:mm"), id));
			// 19:15 lands as 19 and 15 in the fifth and sixth load-time slots.
			assertEquals(19, device.loadTimes[4]);
			assertEquals(15, device.loadTimes[5]);
		} finally {
			device.close();
		}
		// An ID with no device behind it makes the write return false.
		assertFalse(service.setMaxCurrentAction("35.5", "99999"));
	}

	@Test
	public void parameterWriteOverTcpReadsBack() throws Exception {
		DeviceStandIn device = new DeviceStandIn(1).startTcp(18892);
		try {
			String id = AimsTestSupport.addDevice("TcpConfig", 1, 1, "", "18892") + "";
			AimsTestSupport.awaitConnected(Integer.parseInt(id));
			assertTrue(service.setFloatVoltageAction("13.5", id));
			// The TCP read-back can lag, so this polls up to 50 times at 100 ms, about 5 seconds;
			// 13.5 reaches the device as 135, ten times the value.
			for (int i = 0; i < 50 && service.getConfigData(id).getFloatChargeV() != 13.5; i++) {
				Thread.sleep(100);
			}
			assertEquals(135, device.floatVoltage);
			assertEquals(13.5, service.getConfigData(id).getFloatChargeV(), 0.001);
		} finally {
			device.close();
		}
	}

	@Test
	public void addressMoveKeepsTheDeviceMonitored() throws Exception {
		DeviceStandIn device = new DeviceStandIn(32).startUdp(20132);
		try {
			int id = AimsTestSupport.addDevice("UdpMove", 2, 32, "", "20132");
			AimsTestSupport.awaitConnected(id);
			assertTrue(service.setAddressAction("33", id + ""));
			assertEquals(33, device.address);
			// The new address is kept both on the device and in the stored device row.
			assertEquals(33, new DeviceDao().queryDeviceByID(id).getDeviceAddress());

			assertEquals(1, AimsTestSupport.awaitConnected(id).getConnStatus());
			// The expected "21" is 33 written in hexadecimal.
			assertEquals("21", service.getConfigData(id + "").getMachineAddress());
		} finally {
			device.close();
		}
	}
}
