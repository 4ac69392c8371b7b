/*
 * Turns page settings into device commands. Each action encodes its value as hex, sendCommand
 * builds a frame head from the device address, the command and the data length, and the device's
 * MonitorProcessor sends the frame. Parameter writes use command 0002 with a parameter code in
 * front of the value; 0004 sets the device clock and 0005 resets its energy count. After a
 * successful write the processor reads the parameters again. A changed address also updates the
 * DEVICE row and closes the processor.
 */
package cn.com.solrivex.service;

import cn.com.solrivex.bean.ConfigData;
import cn.com.solrivex.bean.Device;
import cn.com.solrivex.db.dao.DeviceDao;
import cn.com.solrivex.monitor.GlobalProcessors;
import cn.com.solrivex.monitor.MonitorProcessor;
import cn.com.solrivex.util.DateUtils;
import cn.com.solrivex.util.MyUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 设备参数设置：按设置命令 0002（参数编号+值）、0004（校时）、0005（电量清零）写入设备。
 */
public class ConfigService extends ServiceSupport {

	public ConfigData getConfigData(String deviceID) {
		// Returns null when there is no processor for the ID. Unlike MonitorService, this does not
		// check whether the processor is connected.
		MonitorProcessor processor = GlobalProcessors.getProcessorByDeviceID(deviceID);
		return processor == null ? null : processor.getConfigData();
	}

	public boolean setBatteryTyAction(String value, String deviceID) {
		return setParameter(deviceID, "01", MyUtil.toHexString(MyUtil.parseInt(value), 2));
	}

	public boolean setMaxCurrentAction(String value, String deviceID) {
		// Current is scaled by 100 and the voltages by 10, so '12.34' here is sent as 1234.
		return setParameter(deviceID, "02", scaled(value, 100, 4));
	}

	public boolean setBuckVoltageAction(String value, String deviceID) {
		return setParameter(deviceID, "03", scaled(value, 10, 4));
	}

	public boolean setFloatVoltageAction(String value, String deviceID) {
		return setParameter(deviceID, "04", scaled(value, 10, 4));
	}

	public boolean loadControlButtonAction(String value, String deviceID) {
		return setParameter(deviceID, "05", MyUtil.toHexString(MyUtil.parseInt(value), 2));
	}

	public boolean morningLoadOnButtonAction(Date date, String deviceID) {
		return setParameter(deviceID, "06", hourMinute(date));
	}

	public boolean morningLoadOffButtonAction(Date date, String deviceID) {
		return setParameter(deviceID, "07", hourMinute(date));
	}

	public boolean nightLoadOnButtonAction(Date date, String deviceID) {
		return setParameter(deviceID, "08", hourMinute(date));
	}

	public boolean nightLoadOffButtonAction(Date date, String deviceID) {
		return setParameter(deviceID, "09", hourMinute(date));
	}

	public boolean loadOffBatVolButtonAction(String value, String deviceID) {
		return setParameter(deviceID, "0A", scaled(value, 10, 2));
	}

	public boolean loadOnVolButtonAction(String value, String deviceID) {
		return setParameter(deviceID, "0B", scaled(value, 10, 4));
	}

	public boolean loadOffVolButtonAction(String value, String deviceID) {
		return setParameter(deviceID, "0C", scaled(value, 10, 4));
	}

	public boolean loadDelayTimeButtonAction(String value, String deviceID) {
		return setParameter(deviceID, "0D", MyUtil.toHexString(MyUtil.parseInt(value), 2));
	}

	public boolean emergencyAction(boolean value, String deviceID) {
		return setParameter(deviceID, "0E", value ? "01" : "00");
	}

	public boolean setIPAction(String value, String deviceID) {
		// ipBytes encodes each dotted part on its own at width 2, so a four-part address gives
		// four values in order.
		return setParameter(deviceID, "0F", ipBytes(value));
	}

	public boolean setPortAction(String value, String deviceID) {
		return setParameter(deviceID, "10", MyUtil.toHexString(MyUtil.parseInt(value), 4));
	}

	public boolean setGateAction(String value, String deviceID) {
		return setParameter(deviceID, "11", ipBytes(value));
	}

	/**
	 * 设备地址改变后，更新数据库中的设备并关闭其处理器，下次搜索时在新地址上重新连接
	 */
	public boolean setAddressAction(String value, String deviceID) {
		int address = MyUtil.parseInt(value);
		// The command goes to the old address. The database and the processor are changed only if
		// the device accepts it.
		boolean result = setParameter(deviceID, "12", MyUtil.toHexString(address, 2));
		if (result) {
			DeviceDao dao = new DeviceDao();
			Device device = dao.queryDeviceByID(MyUtil.parseInt(deviceID));
			device.setDeviceAddress(address);
			dao.updateDevice(device);
			GlobalProcessors.getProcessorByDeviceID(deviceID).close(true);
		}
		return result;
	}

	/**
	 * 设备时间设为本机当前时间
	 */
	public boolean synchDeviceTimeAction(String deviceID) {
		// The local time is formatted as twelve yyMMddHHmmss digits, and that string is passed to
		// the string overload of toHexString before sending.
		String time = MyUtil.toHexString(DateUtils.getFormatDate(new Date(), "yyMMddHHmmss"));
		return sendCommand(deviceID, "0004", time);
	}

	public boolean resetEnergyAction(String deviceID) {
		// Sends no data, so the length field is 0.
		return sendCommand(deviceID, "0005", "");
	}

	/**
	 * 在后台从设备重新读取begintime到endtime（yyyy-MM-dd）每天的发电量并保存
	 */
	public void startEnergySynchroniz(final String deviceID, String begintime, String endtime) {
		Date begin = DateUtils.parseDate(begintime, "yyyy-MM-dd");
		Date end = DateUtils.parseDate(endtime, "yyyy-MM-dd");
		// If either date is null after parsing, the call ends without starting any work.
		if (begin == null || end == null) {
			return;
		}
		final Calendar start = Calendar.getInstance();
		start.setTime(begin);
		final Calendar stop = Calendar.getInstance();
		stop.setTime(end);
		// The reading runs on a new thread so the caller returns at once. Its outcome is not
		// reported back.
		new Thread() {
			public void run() {
				new WebServices().fillDays(deviceID, start, stop, true);
			}
		}.start();
	}

	private boolean setParameter(String deviceID, String code, String value) {
		return sendCommand(deviceID, "0002", code + value);
	}

	/**
	 * 组成 55AA+地址+命令+数据长度 的帧头，数据交给处理器发送；成功后重新查询参数
	 */
	private boolean sendCommand(String deviceID, String command, String data) {
		MonitorProcessor processor = GlobalProcessors.getProcessorByDeviceID(deviceID);
		if (processor == null) {
			return false;
		}
		// The head is 55AA, then the address, the command and the byte count, where
		// data.length()/2 counts two hex characters per byte. For example, parameter code 02
		// followed by a 4-character value is 6 characters, so the length is 3.
		String head = "55AA" + processor.getAddress() + command + MyUtil.toHexString(data.length() / 2, 4);
		boolean result = processor.setControlCmd(head, data);
		if (result) {
			// Parameters are read again only after a successful write. A failed write leaves the
			// cached values as they were.
			processor.queryConfigData();
		}
		return result;
	}

	private String scaled(String value, int scale, int len) {
		// The value is multiplied by scale and rounded before encoding, so '13.6' with scale 10
		// becomes 136.
		return MyUtil.toHexString((int) Math.round(MyUtil.parseDouble(value) * scale), len);
	}

	private String hourMinute(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Only the time of day is used. 06:30 gives hour 6 and then minute 30, each at width 2.
		return MyUtil.toHexString(calendar.get(Calendar.HOUR_OF_DAY), 2) + MyUtil.toHexString(calendar.get(Calendar.MINUTE), 2);
	}

	private String ipBytes(String ip) {
		StringBuilder sb = new StringBuilder();
		// The dot is escaped because split takes a regex, and an unescaped '.' would match any
		// character.
		for (String part : ip.split("\\.")) {
			sb.append(MyUtil.toHexString(MyUtil.parseInt(part), 2));
		}
		return sb.toString();
	}
}
