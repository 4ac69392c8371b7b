package cn.com.solrivex.communicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import aims.standin.DeviceStandIn;
import cn.com.solrivex.AimsTestSupport;
import cn.com.solrivex.bean.MonitorData;
import cn.com.solrivex.db.dao.FaultDataDao;
import cn.com.solrivex.monitor.GlobalProcessors;
import cn.com.solrivex.service.SystemService;

import java.io.File;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Devices stored in the database are found and polled through CommConnector, with the device
 * stand-in answering on each link.
 */
public class CommConnectorTest {

	@BeforeClass
	public static void start() throws Exception {
		AimsTestSupport.startApplication();
	}

	private void assertMonitored(int deviceID) throws Exception {
		MonitorData data = AimsTestSupport.awaitConnected(deviceID);
		assertEquals(1, data.getConnStatus());
		double pv = data.getWorkInfo().getPvvol();
		assertTrue("PV voltage " + pv, pv >= 18.0 && pv <= 19.0);
		// the online event is stored once the first queries are sent
		for (int i = 0; i < 100 && !new FaultDataDao().getSerialNo("01").contains(deviceID + ""); i++) {
			Thread.sleep(100);
		}
		// Takes the first event of today for the device.
		assertEquals("Device online", new FaultDataDao().queryData("01", deviceID + "", new Date(), new Date(), "en_US")
				.get(0).getFaultString());
	}

	@Test
	public void tcpDeviceIsMonitored() throws Exception {
		// Each test uses its own port, so tests do not answer each other's devices.
		DeviceStandIn device = new DeviceStandIn(1).startTcp(18891);
		try {
			assertMonitored(AimsTestSupport.addDevice("TcpDevice", 1, 1, "", "18891"));
		} finally {
			device.close();
		}
	}

	@Test
	public void udpDeviceIsMonitored() throws Exception {
		DeviceStandIn device = new DeviceStandIn(21).startUdp(20121);
		// the same address on another link is another device
		DeviceStandIn other = new DeviceStandIn(21).startUdp(20122);
		try {
			assertMonitored(AimsTestSupport.addDevice("UdpDevice", 2, 21, "", "20121"));
			assertMonitored(AimsTestSupport.addDevice("UdpDevice2", 2, 21, "", "20122"));
		} finally {
			device.close();
			other.close();
		}
	}

	@Test
	public void serialDeviceIsMonitored() throws Exception {
		// Skipped where socat is missing.
		assumeTrue(new File("/usr/bin/socat").exists());
		Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=/dev/ttyS92", "pty,raw,echo=0,link=/dev/ttyS93")
				.start();
		DeviceStandIn device = null;
		int id = 0;
		int second = 0;
		try {
			File line = new File("/dev/ttyS93");
			// Waits up to 5 s for socat to create the pty link.
			for (int i = 0; i < 50 && !line.exists(); i++) {
				Thread.sleep(100);
			}
			device = new DeviceStandIn(22).startSerial(line.getPath(), new DeviceStandIn(23));
			id = AimsTestSupport.addDevice("SerialDevice", 0, 22, "/dev/ttyS92", "");
			assertMonitored(id);
			// a second device on the port that the application already holds open
			second = AimsTestSupport.addDevice("SerialDevice2", 0, 23, "/dev/ttyS92", "");
			assertMonitored(second);
		} finally {
			// the port is closed only after the processors stopped using it, before the pty goes
			new SystemService().deleteDevice(second);
			new SystemService().deleteDevice(id);
			Thread.sleep(3000);
			if (GlobalProcessors.getSerialPortByKey("/dev/ttyS92") != null) {
				GlobalProcessors.getSerialPortByKey("/dev/ttyS92").close();
			}
			if (device != null) {
				device.close();
			}
			socat.destroy();
		}
	}
}
