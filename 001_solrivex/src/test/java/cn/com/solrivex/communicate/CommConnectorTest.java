package cn.com.solrivex.communicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import aims.standin.DeviceStandIn;
import cn.com.solrivex.AimsTestSupport;
import cn.com.solrivex.bean.Device;
import cn.com.solrivex.bean.MonitorData;
import cn.com.solrivex.db.dao.DeviceDao;
import cn.com.solrivex.db.dao.FaultDataDao;
import cn.com.solrivex.service.MonitorService;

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

	static int addDevice(String name, int connType, int address, String comName, String port) {
		Device device = new Device();
		device.setDeviceName(name);
		device.setDeviceAddress(address);
		device.setConnType(connType);
		device.setComName(comName);
		device.setBaudRate(9600);
		device.setDataBits(8);
		device.setStopBits(1);
		device.setIp("127.0.0.1");
		device.setPort(port);
		DeviceDao dao = new DeviceDao();
		dao.addDevice(device);
		return dao.queryDeviceListByName(name).get(0).getDeviceID();
	}

	/** Searches as SearchDevice does until the device shows connStatus 1; returns its data. */
	static MonitorData awaitConnected(int deviceID) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		MonitorData data = null;
		while (System.currentTimeMillis() < end) {
			CommConnector.getInstance().autoSearchLocalcomms();
			data = new MonitorService().getMonitorDataByID(deviceID + "");
			if (data.getConnStatus() == 1 && data.getWorkInfo().getPvvol() > 0) {
				return data;
			}
			Thread.sleep(500);
		}
		return data;
	}

	private void assertMonitored(int deviceID) throws Exception {
		MonitorData data = awaitConnected(deviceID);
		assertEquals(1, data.getConnStatus());
		double pv = data.getWorkInfo().getPvvol();
		assertTrue("PV voltage " + pv, pv >= 18.0 && pv <= 19.0);
		// the online event is stored once the first queries are sent
		for (int i = 0; i < 100 && !new FaultDataDao().getSerialNo("01").contains(deviceID + ""); i++) {
			Thread.sleep(100);
		}
		assertEquals("Device online", new FaultDataDao().queryData("01", deviceID + "", new Date(), new Date(), "en_US")
				.get(0).getFaultString());
	}

	@Test
	public void tcpDeviceIsMonitored() throws Exception {
		DeviceStandIn device = new DeviceStandIn(1).startTcp(18891);
		try {
			assertMonitored(addDevice("TcpDevice", 1, 1, "", "18891"));
		} finally {
			device.close();
		}
	}

	@Test
	public void udpDeviceIsMonitored() throws Exception {
		DeviceStandIn device = new DeviceStandIn(21).startUdp(20121);
		try {
			assertMonitored(addDevice("UdpDevice", 2, 21, "", "20121"));
		} finally {
			device.close();
		}
	}

	@Test
	public void serialDeviceIsMonitored() throws Exception {
		assumeTrue(new File("/usr/bin/socat").exists());
		Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=/dev/ttyS92", "pty,raw,echo=0,link=/dev/ttyS93")
				.start();
		DeviceStandIn device = null;
		try {
			File line = new File("/dev/ttyS93");
			for (int i = 0; i < 50 && !line.exists(); i++) {
				Thread.sleep(100);
			}
			device = new DeviceStandIn(22).startSerial(line.getPath());
			assertMonitored(addDevice("SerialDevice", 0, 22, "/dev/ttyS92", ""));
		} finally {
			if (device != null) {
				device.close();
			}
			socat.destroy();
		}
	}
}
