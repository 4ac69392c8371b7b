/*
 * Builds monitoring views from the DEVICE rows and the live processors. A device is paired with
 * its processor only when one exists and reports connected; that sets connStatus to 1 and copies
 * in the current data. Devices that are not connected are still listed without live data, while
 * the getters for a single device's config, defaults or energy return null for them.
 */
package cn.com.solrivex.service;

import cn.com.solrivex.bean.ConfigData;
import cn.com.solrivex.bean.DefaultData;
import cn.com.solrivex.bean.Device;
import cn.com.solrivex.bean.DeviceItem;
import cn.com.solrivex.bean.EnergyData;
import cn.com.solrivex.bean.MonitorData;
import cn.com.solrivex.db.dao.DeviceDao;
import cn.com.solrivex.monitor.GlobalProcessors;
import cn.com.solrivex.monitor.MonitorProcessor;
import cn.com.solrivex.util.MyUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 实时监控：数据库中的设备及其处理器的状态和数据。
 */
public class MonitorService extends ServiceSupport {

	private DeviceDao deviceDao = new DeviceDao();

	public List<MonitorData> getMonitorData() {
		List<MonitorData> list = new ArrayList<MonitorData>();
		// Each call reads the device list from the database again and then looks up each device's
		// processor.
		for (Device device : deviceDao.queryDeviceList()) {
			list.add(toMonitorData(device));
		}
		return list;
	}

	public List<Device> getDeviceList() {
		return deviceDao.queryDeviceList();
	}

	public MonitorData getMonitorDataByID(String deviceID) {
		// The ID is parsed with MyUtil.parseInt, and an ID with no device row gives null.
		Device device = deviceDao.queryDeviceByID(MyUtil.parseInt(deviceID));
		return device == null ? null : toMonitorData(device);
	}

	public DeviceItem getDeviceItemByID(String deviceID) {
		Device device = deviceDao.queryDeviceByID(MyUtil.parseInt(deviceID));
		if (device == null) {
			return null;
		}
		DeviceItem item = new DeviceItem();
		item.setDevice(device);
		// The detail view also fills machine info and energy data, which toMonitorData leaves out.
		MonitorProcessor processor = getConnectedProcessor(deviceID);
		if (processor != null) {
			item.setConnStatus(1);
			item.setWorkInfo(processor.getWorkInfo());
			item.setMachineInfo(processor.getMachineInfo());
			item.setEnergyData(processor.getEnergy());
		}
		return item;
	}

	public ConfigData getConfigData(String deviceID) {
		MonitorProcessor processor = getConnectedProcessor(deviceID);
		return processor == null ? null : processor.getConfigData();
	}

	public DefaultData getDefaultData(String deviceID) {
		MonitorProcessor processor = getConnectedProcessor(deviceID);
		return processor == null ? null : processor.getDefaultData();
	}

	public EnergyData getEnergy(String deviceID) {
		MonitorProcessor processor = getConnectedProcessor(deviceID);
		return processor == null ? null : processor.getEnergy();
	}

	private MonitorData toMonitorData(Device device) {
		MonitorData data = new MonitorData();
		data.setDevice(device);
		// Processors are looked up by the device ID converted to a string.
		MonitorProcessor processor = getConnectedProcessor(device.getDeviceID() + "");
		if (processor != null) {
			data.setConnStatus(1);
			data.setWorkInfo(processor.getWorkInfo());
		}
		return data;
	}

	/**
	 * 已连接设备的处理器，未连接时为null
	 */
	private MonitorProcessor getConnectedProcessor(String deviceID) {
		MonitorProcessor processor = GlobalProcessors.getProcessorByDeviceID(deviceID);
		// A processor that exists but is not connected is treated the same as no processor.
		return processor != null && processor.isConnect() ? processor : null;
	}
}
