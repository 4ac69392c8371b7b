package cn.com.solrivex.service;

import cn.com.solrivex.bean.Device;
import cn.com.solrivex.bean.EmailInfo;
import cn.com.solrivex.configure.ConfigureTools;
import cn.com.solrivex.configure.CustomerConfig;
import cn.com.solrivex.configure.EmailConfig;
import cn.com.solrivex.configure.GlobalVariables;
import cn.com.solrivex.db.dao.DeviceDao;
import cn.com.solrivex.mail.EmailSendUtil;
import cn.com.solrivex.monitor.GlobalProcessors;
import cn.com.solrivex.monitor.MonitorProcessor;

import gnu.io.CommPortIdentifier;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 系统设置：邮件服务器、串口及设备管理。
 */
public class SystemService extends ServiceSupport {

	private static final Logger logger = Logger.getLogger(SystemService.class);
	private DeviceDao deviceDao = new DeviceDao();

	public EmailInfo getEmailInfo() {
		EmailConfig config = GlobalVariables.emailConfig;
		EmailInfo info = new EmailInfo();
		info.setSmtp(config.getSmtp());
		info.setPort(config.getPort());
		info.setSender(config.getSender());
		info.setAccount(config.getAccount());
		info.setNeedAuth(config.getNeedAuth());
		info.setPassword(config.getPassword());
		return info;
	}

	/**
	 * 更新邮件设置并写回 config.properties
	 */
	public boolean updateEmailInfo(EmailInfo info) {
		EmailConfig config = GlobalVariables.emailConfig;
		config.setSmtp(info.getSmtp());
		config.setPort(info.getPort());
		config.setSender(info.getSender());
		config.setAccount(info.getAccount());
		config.setNeedAuth(info.isNeedAuth());
		config.setPassword(info.getPassword());
		try {
			ConfigureTools.updateProperties(config);
			return true;
		} catch (Exception e) {
			logger.error("update email config failed", e);
			return false;
		}
	}

	/**
	 * 用页面给出的设置向receiver发一封测试邮件
	 */
	public boolean testMailConfig(EmailInfo info, String receiver) {
		String subject = GlobalVariables.customerConfig.getSofewareName() + " Test Mail";
		String content = "This is a test mail. Your mail server settings work.";
		return new EmailSendUtil(info).sendMail(receiver, subject, content);
	}

	public boolean applyExchangeCert(String domain) {
		return false;
	}

	/**
	 * 本机可见的串口名称
	 */
	public ArrayList<String> getPorts() {
		ArrayList<String> ports = new ArrayList<String>();
		Enumeration<?> portEn = CommPortIdentifier.getPortIdentifiers();
		while (portEn.hasMoreElements()) {
			CommPortIdentifier portId = (CommPortIdentifier) portEn.nextElement();
			if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
				ports.add(portId.getName());
			}
		}
		return ports;
	}

	public boolean addDevice(Device device) {
		return deviceDao.addDevice(device);
	}

	public Device queryDeviceByID(int deviceID) {
		return deviceDao.queryDeviceByID(deviceID);
	}

	public List<Device> queryDeviceListByName(String deviceName) {
		return deviceDao.queryDeviceListByName(deviceName);
	}

	public List<Device> queryDeviceList() {
		return deviceDao.queryDeviceList();
	}

	/**
	 * 删除设备并关闭其处理器
	 */
	public boolean deleteDevice(int deviceID) {
		boolean result = deviceDao.deleteDevice(deviceID);
		closeProcessor(deviceID);
		return result;
	}

	/**
	 * 更新设备并关闭其处理器，下次搜索时按新参数重新连接
	 */
	public boolean updateDevice(Device device) {
		boolean result = deviceDao.updateDevice(device);
		closeProcessor(device.getDeviceID());
		return result;
	}

	public CustomerConfig getCustomerConfig() {
		return GlobalVariables.customerConfig;
	}

	private void closeProcessor(int deviceID) {
		MonitorProcessor processor = GlobalProcessors.getProcessorByDeviceID(deviceID + "");
		if (processor != null) {
			processor.close(true);
		}
	}
}
