package cn.com.solrivex.servlet;

import cn.com.solrivex.configure.GlobalVariables;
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
	private static ServletContext servletContext;

	@Override
	public void contextInitialized(ServletContextEvent event) {
		servletContext = event.getServletContext();
		this.inint();
	}

	public static ServletContext getServletContext() {
		return servletContext;
	}

	public static String getSystemPath(String path) {
		return servletContext.getRealPath(servletContext.getInitParameter(path));
	}

	@Override
	public void contextDestroyed(ServletContextEvent sce) {

	}

	public void inint() {
		try {
			String properties_path = this.getSystemPath("configPath")
					+ File.separator + "config.properties";
			GlobalVariables.initConfig(properties_path);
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
