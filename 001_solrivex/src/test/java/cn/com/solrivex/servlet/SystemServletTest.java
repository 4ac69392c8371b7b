/*
 * Calls SystemServlet through AimsTestSupport for device records and email settings, using only
 * the configuration set up by initConfig. A device is added with an empty ID, the ID is read back
 * from a name lookup, and the same ID is then used for the update, the lookup by ID and the
 * delete.
 */
package cn.com.solrivex.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.solrivex.AimsTestSupport;
import cn.com.solrivex.configure.IniProperties;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;

public class SystemServletTest {

	private AimsTestSupport web = new AimsTestSupport();
	private SystemServlet servlet = new SystemServlet();

	@BeforeClass
	public static void init() throws Exception {
		AimsTestSupport.initConfig();
	}

	/**
	 * Builds name and value pairs with deviceType 0, address 3, connType 1 and the local IP fixed;
	 * callers vary only key, ID, name and port.
	 */
	private String[] device(String key, String id, String name, String port) {
		return new String[] { "key", key, "deviceID", id, "deviceName", name, "deviceType", "0", "deviceAddress", "3",
				"connType", "1", "comName", "", "baudRate", "9600", "dataBits", "8", "stopBits", "1", "parity", "0",
				"ip", "127.0.0.1", "port", port };
	}

	@Test
	public void addFindUpdateAndDeleteADevice() throws Exception {
		assertEquals("true", web.call(servlet, device("addDevice", "", "Roof East", "9001")));
		// The name is given with its space written as %20 and still finds the one device.
		JSONArray found = JSONArray.fromObject(web.call(servlet, "key", "queryDeviceListByName", "deviceName", "Roof%20East"));
		assertEquals(1, found.size());
		String id = found.getJSONObject(0).getString("deviceID");
		assertEquals("9001", found.getJSONObject(0).getString("port"));

		assertEquals("true", web.call(servlet, device("updateDevice", id, "Roof East", "9002")));
		JSONObject updated = JSONObject.fromObject(web.call(servlet, "key", "queryDeviceByID", "deviceID", id));
		// The update changed the port from 9001 to 9002 on the same ID.
		assertEquals("9002", updated.getString("port"));

		assertEquals("true", web.call(servlet, "key", "deleteDevice", "deviceID", id));
		assertEquals("[]", web.call(servlet, "key", "queryDeviceListByName", "deviceName", "Roof East"));
	}

	@Test
	public void emailSettingsAreReadAndWrittenToTheIniFile() throws Exception {
		assertEquals("true", web.call(servlet, "key", "updateEmailInfo", "smtp", "mail.aims.test", "port", "2525",
				"sender", "aims@aims.test", "account", "aims", "needAuth", "true", "password", "pw"));
		JSONObject info = JSONObject.fromObject(web.call(servlet, "key", "getEmailInfo"));
		assertEquals("mail.aims.test", info.getString("smtp"));
		assertEquals(2525, info.getInt("port"));
		assertTrue(info.getBoolean("needAuth"));

		// Reads the INI file directly to confirm the values were written to disk, not only held in
		// memory.
		IniProperties stored = new IniProperties(AimsTestSupport.configFile.getPath());
		assertEquals("mail.aims.test", stored.getProperty("email", "Smtp"));
		assertEquals("true", stored.getProperty("email", "NeedAuth"));
		// A key in the customer section is still present after the email section was written.
		assertEquals("AIMS", stored.getProperty("customer", "SofewareName"));
	}
}
