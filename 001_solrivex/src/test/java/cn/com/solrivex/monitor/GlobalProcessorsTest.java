/*
 * Registers two ChargeTcpProcessor instances under keys ending in _deviceID. It checks that
 * closeAllProcessers closes each one and removes it, so lookups by device ID return null
 * afterwards.
 */
package cn.com.solrivex.monitor;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.solrivex.AimsTestSupport;
import cn.com.solrivex.bean.Device;
import cn.com.solrivex.processor.tcp.ChargeTcpProcessor;

import org.junit.Test;

public class GlobalProcessorsTest {

	private static ChargeTcpProcessor register(String name, int deviceID) {
		Device device = new Device();
		device.setDeviceID(deviceID);
		device.setDeviceName(name);
		// The processor is built straight from an unsaved Device bean; only the ID, name and
		// address are set.
		device.setDeviceAddress(1);
		ChargeTcpProcessor processor = new ChargeTcpProcessor(device);
		GlobalProcessors.addProcessor(name + "[01]_" + deviceID, processor, false);
		return processor;
	}

	@Test
	public void closeAllClosesAndRemovesEveryProcessor() throws Exception {
		AimsTestSupport.initConfig();
		ChargeTcpProcessor first = register("CloseFirst", 9101);
		ChargeTcpProcessor second = register("CloseSecond", 9102);
		GlobalProcessors.closeAllProcessers();
		assertTrue(first.closed());
		assertTrue(second.closed());
		assertNull(GlobalProcessors.getProcessorByDeviceID("9101"));
		assertNull(GlobalProcessors.getProcessorByDeviceID("9102"));
	}
}
