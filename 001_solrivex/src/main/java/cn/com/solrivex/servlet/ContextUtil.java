/*
 * Starts the application when the web context comes up. It keeps the ServletContext in a static
 * field, opens a localhost UDP status responder, loads config.properties, and ensures the
 * configured user exists. Only then does it register the charge monitor and start the SearchDevice
 * and RecordWorkInfo threads. contextDestroyed closes only the status socket.
 */
package cn.com.solrivex.servlet;

import cn.com.solrivex.configure.GlobalVariables;
import cn.com.solrivex.console.socket.DatagramServer;
import cn.com.solrivex.console.windows.ConsoleConstants;
import cn.com.solrivex.db.dao.UserBeanDao;
import cn.com.solrivex.monitor.MonitorAdpater;
import cn.com.solrivex.monitor.MonitorProcessorManager;
import cn.com.solrivex.processor.ChargeProcessor;
import cn.com.solrivex.protocol.ChargeProtocol;
import cn.com.solrivex.work.RecordWorkInfo;
import cn.com.solrivex.work.SearchDevice;

import java.io.File;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.Logger;

public class ContextUtil implements ServletContextListener {
	protected static Logger logger = Logger.getLogger(ContextUtil.class);
	/**
	 * This is static so getServletContext and getSystemPath can be called from anywhere, but only
	 * after contextInitialized has run; before that getSystemPath throws a NullPointerException.
	 */
	private static ServletContext servletContext;
	private DatagramServer statusServer;

	@Override
	public void contextInitialized(ServletContextEvent event) {
		servletContext = event.getServletContext();
		this.init();
	}

	public static ServletContext getServletContext() {
		return servletContext;
	}

	/**
	 * path names a context init-param, such as configPath, whose value is then resolved to a
	 * file-system path.
	 */
	public static String getSystemPath(String path) {
		return servletContext.getRealPath(servletContext.getInitParameter(path));
	}

	@Override
	public void contextDestroyed(ServletContextEvent sce) {
		if (statusServer != null) {
			statusServer.close();
		}
	}

	/**
	 * 托盘控制台通过UDP询问服务是否运行：收到 KP_LINK 回答 tomcatOK，直到应用停止
	 */
	private void startStatusServer() {
		try {
			final DatagramServer server = new DatagramServer(ConsoleConstants.LOCALHOST,
					ConsoleConstants.TOMCAT_SOCKET_PORT);
			// The server is stored before the thread starts so contextDestroyed can close it. If
			// the constructor throws, the field stays null and the close is skipped.
			statusServer = server;
			Thread thread = new Thread() {
				public void run() {
					try {
						// Any exception from receive or response ends the loop and the thread
						// without logging. As a daemon thread, it does not keep the JVM alive.
						while (true) {
							if ("KP_LINK".equals(server.receive())) {
								server.response("tomcatOK");
							}
						}
					} catch (Exception closed) {
					}
				}
			};
			thread.setDaemon(true);
			thread.start();
		} catch (Exception e) {
			logger.error("status server not started", e);
		}
	}

	public void init() {
		startStatusServer();
		try {
			String properties_path = this.getSystemPath("configPath")
					+ File.separator + "config.properties";
			GlobalVariables.initConfig(properties_path);
			// Monitors and worker threads start only when the configured user already exists or
			// was just added.
			if (initDB()) {
				initMonitorProcess();

				SearchDevice searchdevice = new SearchDevice();
				searchdevice.start();

				RecordWorkInfo record = new RecordWorkInfo();
				searchdevice.setPriority(Thread.NORM_PRIORITY);
				record.start();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private boolean initDB() {
		UserBeanDao dao = new UserBeanDao();
		String email = GlobalVariables.customerConfig.getUserName();
		if ( dao.existEmail(email))
			return true;
		else
		{
			return	dao.addDefaultUser();
		}

	}

	private void initMonitorProcess() {

		MonitorAdpater madpater = new MonitorAdpater();
		madpater.registerMonitor(new ChargeProtocol(), ChargeProcessor.class);
		MonitorProcessorManager.setMonitorAdpater(madpater);

	}

}
