/*
 * Test helper that sets the application up once per JVM and drives servlets without a container.
 * initConfig copies the bundled config.properties to a temp file and loads it into
 * GlobalVariables. startApplication then copies that file as config.properties into the same
 * directory and runs ContextUtil.contextInitialized with a mocked ServletContext whose configPath
 * resolves there. Static state is shared by every test class, while each instance keeps its own
 * session map and last forward target for call.
 */
package cn.com.solrivex;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import cn.com.solrivex.bean.Device;
import cn.com.solrivex.bean.MonitorData;
import cn.com.solrivex.communicate.CommConnector;
import cn.com.solrivex.configure.GlobalVariables;
import cn.com.solrivex.db.dao.DeviceDao;
import cn.com.solrivex.service.MonitorService;
import cn.com.solrivex.servlet.ContextUtil;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Loads a copy of the test config.properties (H2 in memory) and calls servlets with mock requests.
 */
public class AimsTestSupport {

	/**
	 * Set once by initConfig, so the copy and load happen only on the first call.
	 */
	public static File configFile;
	/**
	 * Ensures the application's startup runs at most once in the JVM, even when several test
	 * classes call startApplication.
	 */
	private static boolean started;
	/** The application started by startApplication. */
	public static ContextUtil application;

	/** Session attributes shared by the calls of one test, as a browser's cookie would. */
	public Map<String, Object> session = new HashMap<String, Object>();
	/** The view the last call forwarded to. */
	public String forwarded;

	public static synchronized void initConfig() throws Exception {
		if (configFile == null) {
			configFile = File.createTempFile("config", ".properties");
			configFile.deleteOnExit();
			// REPLACE_EXISTING is needed because createTempFile has already made an empty file at
			// that path.
			Files.copy(AimsTestSupport.class.getResourceAsStream("/config.properties"), configFile.toPath(),
					StandardCopyOption.REPLACE_EXISTING);
			GlobalVariables.initConfig(configFile.getPath());
		}
	}

	/**
	 * Starts the application as Tomcat does, through ContextUtil with WEB-INF pointing at the
	 * test settings: default admin, charge protocol, SearchDevice and RecordWorkInfo.
	 */
	public static synchronized void startApplication() throws Exception {
		initConfig();
		if (!started) {
			started = true;
			ServletContext context = mock(ServletContext.class);
			// These two stubs make "/WEB-INF" resolve to the directory that holds the temp copy.
			when(context.getInitParameter("configPath")).thenReturn("/WEB-INF");
			when(context.getRealPath("/WEB-INF")).thenReturn(configFile.getParent());
			// Puts the test settings under the name config.properties in that directory, replacing
			// any file left by an earlier run.
			File config = new File(configFile.getParent(), "config.properties");
			Files.copy(configFile.toPath(), config.toPath(), StandardCopyOption.REPLACE_EXISTING);
			config.deleteOnExit();
			application = new ContextUtil();
			application.contextInitialized(new ServletContextEvent(context));
		}
	}

	/**
	 * Fills the serial and network fields with fixed values whatever connType is, then reads the
	 * ID back by name, so names must be unique or get(0) may pick another row.
	 */
	public static int addDevice(String name, int connType, int address, String comName, String port) {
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
	public static MonitorData awaitConnected(int deviceID) throws Exception {
		// Polls every half second for up to 30 seconds and needs both connStatus 1 and a positive
		// PV voltage; on timeout it returns the last data and leaves the assertion to the caller.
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

	/** Calls the servlet's doPost with the given name, value pairs; returns what it printed. */
	public String call(HttpServlet servlet, String... params) throws Exception {
		HttpServletRequest request = mock(HttpServletRequest.class);
		HttpServletResponse response = mock(HttpServletResponse.class);
		HttpSession httpSession = mock(HttpSession.class);
		// Arguments come as name, value pairs, and an odd count throws on the last name; names not
		// listed return null from the mock.
		for (int i = 0; i < params.length; i += 2) {
			when(request.getParameter(params[i])).thenReturn(params[i + 1]);
		}
		when(request.getSession()).thenReturn(httpSession);
		// Session calls are routed to this instance's map, so attributes set by one call are seen
		// by later calls on the same object.
		when(httpSession.getAttribute(anyString())).thenAnswer(a -> session.get(a.getArgument(0)));
		doAnswer(a -> session.put(a.getArgument(0), a.getArgument(1))).when(httpSession).setAttribute(anyString(), any());
		doAnswer(a -> session.remove(a.getArgument(0))).when(httpSession).removeAttribute(anyString());
		// Reset so a call that does not forward leaves null rather than the previous target.
		forwarded = null;
		when(request.getRequestDispatcher(anyString())).thenAnswer(a -> {
			forwarded = a.getArgument(0);
			return mock(RequestDispatcher.class);
		});
		StringWriter out = new StringWriter();
		when(response.getWriter()).thenReturn(new PrintWriter(out));
		// getDeclaredMethod finds doPost only if the servlet class itself declares it;
		// setAccessible opens the protected method, and anything doPost throws arrives wrapped in
		// InvocationTargetException.
		Method doPost = servlet.getClass().getDeclaredMethod("doPost", HttpServletRequest.class, HttpServletResponse.class);
		doPost.setAccessible(true);
		doPost.invoke(servlet, request, response);
		return out.toString();
	}
}
