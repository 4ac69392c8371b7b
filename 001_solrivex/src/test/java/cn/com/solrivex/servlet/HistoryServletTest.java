/*
 * Exercises HistoryServlet's history queries by registering ChargeProcessor objects directly in
 * GlobalProcessors instead of connecting devices. The connected helper reuses one device ID as
 * serial number, address and name suffix, so serials "71" and "72" pick out the rows each test
 * asks for. The event test expects registration followed by close(true) to leave exactly one
 * online and one offline event.
 */
package cn.com.solrivex.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.solrivex.AimsTestSupport;
import cn.com.solrivex.bean.Device;
import cn.com.solrivex.monitor.GlobalProcessors;
import cn.com.solrivex.processor.ChargeProcessor;
import cn.com.solrivex.work.RecordWorkInfo;

import java.util.Date;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;

public class HistoryServletTest {

	private AimsTestSupport web = new AimsTestSupport();
	private HistoryServlet servlet = new HistoryServlet();

	@BeforeClass
	public static void init() throws Exception {
		AimsTestSupport.initConfig();
	}

	/** A connected charge controller as the program registers it, with one reading. */
	private ChargeProcessor connected(int deviceID) {
		Device device = new Device();
		device.setDeviceID(deviceID);
		device.setDeviceName("History" + deviceID);
		device.setDeviceAddress(deviceID);
		// No handler is passed; the processor only carries the reading set below.
		ChargeProcessor processor = new ChargeProcessor(null);
		processor.setDevice(device);
		processor.getWorkInfo().setPid("01");
		processor.getWorkInfo().setSerialno(deviceID + "");
		processor.getWorkInfo().setPvvol(18.5);
		processor.getWorkInfo().setTrandate(new Date());
		processor.setConnect(true);
		// The key is the name, the processor address in brackets, then the ID after an underscore.
		GlobalProcessors.addProcessor("History" + deviceID + "[" + processor.getAddress() + "]_" + deviceID, processor, true);
		return processor;
	}

	@Test
	public void recordedWorkInfoIsSelectedAndDeleted() throws Exception {
		ChargeProcessor processor = connected(71);
		// Stores the current work info of the registered processors; the test then expects one row
		// for serial 71.
		new RecordWorkInfo().record();
		processor.close(true);

		assertTrue(JSONArray.fromObject(web.call(servlet, "key", "queryDataDevices")).contains("71"));
		JSONArray rows = JSONArray.fromObject(web.call(servlet, "key", "selectWorkInfo", "serialno", "71",
				"begintime", "", "endtime", ""));
		assertEquals(1, rows.size());
		JSONObject row = rows.getJSONObject(0);
		assertEquals(18.5, row.getDouble("pvvol"), 0.001);

		// JSON-lib writes the Date as an object, and its "time" field, in milliseconds, is what
		// deleteWorkInfo takes as trandate.
		String time = row.getJSONObject("trandate").getString("time");
		assertEquals("true", web.call(servlet, "key", "deleteWorkInfo", "serialno", "71", "trandate", time));
		assertEquals("[]", web.call(servlet, "key", "selectWorkInfo", "serialno", "71", "begintime", "", "endtime", ""));
	}

	@Test
	public void connectingAndDroppingStoreNamedEvents() throws Exception {
		connected(72).close(true);

		assertTrue(JSONArray.fromObject(web.call(servlet, "key", "queryEventDevices")).contains("72"));
		JSONArray events = JSONArray.fromObject(web.call(servlet, "key", "queryEvent", "serialno", "72",
				"begintime", "", "endtime", ""));
		// One connect and one close give two events, with the online event first.
		assertEquals(2, events.size());
		assertEquals("Device online", events.getJSONObject(0).getString("eventName"));
		assertEquals("Device offline", events.getJSONObject(1).getString("eventName"));

		// The same stored events come back named in the session's language.
		web.session.put("language", "zh_CN");
		events = JSONArray.fromObject(web.call(servlet, "key", "queryEvent", "serialno", "72", "begintime", "",
				"endtime", ""));
		assertEquals("设备上线", events.getJSONObject(0).getString("eventName"));
	}
}
