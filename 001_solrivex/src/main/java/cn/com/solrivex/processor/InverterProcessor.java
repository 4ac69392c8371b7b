/*
 * Polls an inverter through the inherited communication handler and decodes its fixed-offset hex
 * replies into reusable WorkInfo, ConfigData and MachineInfo holders. Each query builds a command
 * from the "55AA" header, the device address as two hex digits and a command code, then sends it
 * through excuteCommand. Only replies that start with "55AA" are parsed. Parsed values are written
 * into the same objects the getters return, so callers read the latest poll. queryWorkInfo also
 * calls queryMachineInfo until machine data has been read, which is tracked by the inherited
 * queryMachine flag.
 */
package cn.com.solrivex.processor;

import cn.com.solrivex.bean.ConfigData;
import cn.com.solrivex.bean.DefaultData;
import cn.com.solrivex.bean.Device;
import cn.com.solrivex.bean.EnergyData;
import cn.com.solrivex.bean.MachineInfo;
import cn.com.solrivex.bean.WorkInfo;
import cn.com.solrivex.communicate.CommunicateHandler;
import cn.com.solrivex.protocol.IProtocol;
import cn.com.solrivex.protocol.InverterProtocol;
import cn.com.solrivex.util.MyUtil;

import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;

public class InverterProcessor extends AbstractProcessor {
	public static final Logger logger = Logger.getLogger(InverterProcessor.class);

	private WorkInfo workInfo = null;
	/**
	 * 机器信息对象
	 */
	private MachineInfo machineInfo = null;
	/**
	 * 配置信息对象
	 */
	private ConfigData configData = null;
	private IProtocol protocol = null;

	/**
	 * Creates each data holder once. The queries fill them in place and never replace them, so
	 * references obtained from the getters stay current.
	 */
	public InverterProcessor(CommunicateHandler communicate) {
		super(communicate);
		protocol = new InverterProtocol();
		workInfo = new WorkInfo();
		machineInfo = new MachineInfo();
		configData = new ConfigData();
	}

	@Override
	public WorkInfo getWorkInfo() {
		return this.workInfo;
	}

	@Override
	public void queryWorkInfo() {
		try {
			// Every query needs the device set first, because its address becomes the hex field
			// after the 55AA header.
			String address = MyUtil.toHexString(this.getDevice().getDeviceAddress(), 2);
			// 发送求取命令
			String workInfoStr = excuteCommand("55AA" + address + "00000000", true);
			// A null, empty or headerless reply is only logged and leaves all earlier readings
			// untouched. Dropping the first ten characters removes the header, the address and the
			// four characters after them, so the offsets below count from the payload.
			if (workInfoStr != null && !"".equals(workInfoStr) && workInfoStr.startsWith("55AA")) {
				workInfoStr = workInfoStr.substring(10);
				Date trandate = new Date();
				workInfo.setPid(getProtocol().getProtocolID());
				workInfo.setSerialno(getDevice().getDeviceID() + "");

				// PV电压
				String pvVoltage = MyUtil.toStringHex(workInfoStr.substring(4, 8));
				// Each reading is divided by its scale factor and kept only if it is below a
				// plausibility limit; an out-of-range value leaves the previous one in place. For
				// example, a parsed 1234 becomes 123.4 and is stored, while 3100 becomes 310.0 and
				// is dropped.
				double pvVol = MyUtil.parseDouble(pvVoltage) / 10;
				if (pvVol < 300) {
					workInfo.setPvvol(pvVol);
				}

				// 变频输出交流电压
				String outputVoltage = MyUtil.toStringHex(workInfoStr.substring(16, 20));
				double outVol = MyUtil.parseDouble(outputVoltage) / 10;
				if (outVol < 300) {
					workInfo.setOutvol(outVol);
				}

				// 交流输出电流
				String outputCurrent = MyUtil.toStringHex(workInfoStr.substring(20, 24));
				double outCur = MyUtil.parseDouble(outputCurrent) / 100;
				if (outCur < 200) {
					workInfo.setOutcur(outCur);
				}

				// 输出总功率
				String outPower = MyUtil.toStringHex(workInfoStr.substring(24, 28));
				double outPowerD = MyUtil.parseDouble(outPower) / 10;
				if (outPowerD < 5000) {
					workInfo.setOutpower(outPowerD);
				}

				// 电池温度
				String batteryTemp = MyUtil.toStringHex(workInfoStr.substring(28, 32));
				// Temperatures and fan speed are stored unscaled and without range checks. The
				// environment value also fills the general temperature field.
				workInfo.setBattemp(MyUtil.parseDouble(batteryTemp));

				// 环境温度
				String envirTemp = MyUtil.toStringHex(workInfoStr.substring(40, 44));
				workInfo.setEnvtemp(MyUtil.parseDouble(envirTemp));
				workInfo.setTemperature(MyUtil.parseDouble(envirTemp));

				// 风扇1转速
				String fanSpeed = MyUtil.toStringHex(workInfoStr.substring(44, 48));
				workInfo.setFanspeed(MyUtil.parseDouble(fanSpeed));

				// 总发电量
				String totalPower = MyUtil.toStringHex(workInfoStr.substring(56, 64));
				// Total energy uses an eight-character field and a divisor of 200, so a parsed
				// 1000 is stored as 5.0.
				workInfo.setTtlpower(MyUtil.parseDouble(totalPower) / 200);

				// 充电状态
				String workModeStr = workInfoStr.substring(64, 66);
				// Codes outside 00 to 03 leave the placeholder "---". The same text goes into both
				// charge step and work mode.
				String workMode = "---";
				if ("00".equals(workModeStr)) {
					workMode = "No charge";
				} else if ("01".equals(workModeStr)) {
					workMode = "Constant current charging";
				} else if ("02".equals(workModeStr)) {
					workMode = "Constant voltage charging";
				} else if ("03".equals(workModeStr)) {
					workMode = "Floating charging";
				}
				workInfo.setChargeStep(workMode);
				workInfo.setWorkMode(workMode);

				// 负载状态
				String loadStr = workInfoStr.substring(76, 78);
				// Only the exact code 01 marks a load as present; any other value clears it.
				if ("01".equals(loadStr)) {
					workInfo.setHasLoad(true);
				} else {
					workInfo.setHasLoad(false);
				}

				// The timestamp and the connected flag are set only after a fully decoded reply.
				workInfo.setTrandate(trandate);
				this.setConnect(true);
			} else {
				logger.info("----error---workInfoStr:" + workInfoStr);
			}
			// Machine details are fetched on each poll until one fetch succeeds, even when this
			// poll's reply was rejected.
			if (!queryMachine) {
				queryMachineInfo();
			}
			// The reconnect counter resets whenever no exception occurred, including after a
			// rejected reply. Only exceptions reach the communication error handler.
			reconnectTimes = 0;
		} catch (Exception e) {
			logger.info("---logingCommunicateException---" + e.getMessage());
			logingCommunicateException();
		}
	}

	@Override
	public EnergyData getEnergy() {
		return null;
	}

	@Override
	public ConfigData getConfigData() {
		return this.configData;
	}

	@Override
	public void queryConfigData() {
		try {
			String address = MyUtil.toHexString(this.getDevice().getDeviceAddress(), 2);
			// Command 00010000 returns the charging parameters. The min and max values set
			// alongside each parameter are fixed limits and are not read from the device.
			String configStr = excuteCommand("55AA" + address + "00010000", true);
			if (configStr != null && !"".equals(configStr) && configStr.startsWith("55AA")) {
				configStr = configStr.substring(10);

				// 读取机器地址
				String machineAddr = configStr.substring(80, 82);
				configData.setMachineAddress(machineAddr);

				// 电池类型
				String batteryType = configStr.substring(82, 84);
				configData.setBatteryType(batteryType);

				// 最大充电电流
				String maxChargeC = MyUtil.toStringHex(configStr.substring(156, 160));
				// Max charge current is scaled by 100: a parsed 2000 gives 20.0, which lies inside
				// the fixed range of 5 to 80.
				configData.setMaxChargeC(MyUtil.parseDouble(maxChargeC) / 100);
				configData.setMinMaxChargeC(5);
				configData.setMaxMaxChargeC(80);

				// 升压充电电压
				String buckChargeV = MyUtil.toStringHex(configStr.substring(160, 164));
				configData.setBuckChargeV(MyUtil.parseDouble(buckChargeV) / 10);
				configData.setMinBuckChargeV(10);
				configData.setMaxBuckChargeV(15);

				// 浮充充电电压
				String floatChargeV = MyUtil.toStringHex(configStr.substring(164, 168));
				configData.setFloatChargeV(MyUtil.parseDouble(floatChargeV) / 10);
				configData.setMinFloatChargeV(10);
				configData.setMaxFloatChargeV(15);

				// queryParameter becomes true if either of the two replies is decoded.
				queryParameter = true;
			}

			// 负载控制管理
			try {
				// The load-control query has its own try block, so its failure is only logged and
				// the charging values already stored are kept.
				String configStr2 = excuteCommand("55AA" + address + "000A0000", true);
				if (configStr2 != null && !"".equals(configStr2) && configStr2.startsWith("55AA")) {
					configStr2 = configStr2.substring(10);
					// 负载类型
					String loadType = configStr2.substring(4, 6);
					configData.setLoadType(loadType);

					int morningLoadOnhours = MyUtil.parseInt(MyUtil.toStringHex(configStr2.substring(6, 8)));
					int morningLoadOnminutes = MyUtil.parseInt(MyUtil.toStringHex(configStr2.substring(8, 10)));
					// Calendar.getInstance starts from the current moment and only the hour and
					// minute are replaced. The stored time therefore carries today's date and the
					// current seconds and milliseconds.
					Calendar morningLoadOnCalendar = Calendar.getInstance();
					morningLoadOnCalendar.set(Calendar.HOUR_OF_DAY, morningLoadOnhours);
					morningLoadOnCalendar.set(Calendar.MINUTE, morningLoadOnminutes);
					Date morningLoadOnTime = morningLoadOnCalendar.getTime();
					configData.setMorningLoadOnTime(morningLoadOnTime);

					int morningLoadOffhours = MyUtil.parseInt(MyUtil.toStringHex(configStr2.substring(10, 12)));
					int morningLoadOffminutes = MyUtil.parseInt(MyUtil.toStringHex(configStr2.substring(12, 14)));
					Calendar morningLoadOffCalendar = Calendar.getInstance();
					morningLoadOffCalendar.set(Calendar.HOUR_OF_DAY, morningLoadOffhours);
					morningLoadOffCalendar.set(Calendar.MINUTE, morningLoadOffminutes);
					Date morningLoadOffTime = morningLoadOffCalendar.getTime();
					configData.setMorningLoadOffTime(morningLoadOffTime);

					int nightLoadOnhours = MyUtil.parseInt(MyUtil.toStringHex(configStr2.substring(14, 16)));
					int nightLoadOnminutes = MyUtil.parseInt(MyUtil.toStringHex(configStr2.substring(16, 18)));
					Calendar nightLoadOnCalendar = Calendar.getInstance();
					nightLoadOnCalendar.set(Calendar.HOUR_OF_DAY, nightLoadOnhours);
					nightLoadOnCalendar.set(Calendar.MINUTE, nightLoadOnminutes);
					Date nightLoadOnTime = nightLoadOnCalendar.getTime();
					configData.setNightLoadOnTime(nightLoadOnTime);

					int nightLoadOffhours = MyUtil.parseInt(MyUtil.toStringHex(configStr2.substring(18, 20)));
					int nightLoadOffminutes = MyUtil.parseInt(MyUtil.toStringHex(configStr2.substring(20, 22)));
					Calendar nightLoadOffCalendar = Calendar.getInstance();
					nightLoadOffCalendar.set(Calendar.HOUR_OF_DAY, nightLoadOffhours);
					nightLoadOffCalendar.set(Calendar.MINUTE, nightLoadOffminutes);
					Date nightLoadOffTime = nightLoadOffCalendar.getTime();
					configData.setNightLoadOffTime(nightLoadOffTime);

					double loadOffBatVol = MyUtil.parseDouble(MyUtil.toStringHex(configStr2.substring(22, 24)));
					// Voltage fields are scaled by 0.1 and rounded to one decimal: a parsed 125
					// becomes 12.5.
					configData.setLoadOffBatVol(MyUtil.round(loadOffBatVol * 0.1, 1));

					double loadOnVol = MyUtil.parseDouble(MyUtil.toStringHex(configStr2.substring(24, 28)));
					configData.setLoadOnVol(MyUtil.round(loadOnVol * 0.1, 1));

					double loadOffVol = MyUtil.parseDouble(MyUtil.toStringHex(configStr2.substring(28, 32)));
					configData.setLoadOffVol(MyUtil.round(loadOffVol * 0.1, 1));

					// The on/off state is not read from this reply and is always reset to 0.
					configData.setLoadOnOff(0);

					int loadDelayTime = MyUtil.parseInt(MyUtil.toStringHex(configStr2.substring(32, 34)));
					configData.setLoadDelayTime(loadDelayTime);
					queryParameter = true;
				}
			} catch (Exception e) {
				logger.info("----load control query failure----");
			}
		} catch (Exception e) {
			// A failure in the first query also skips the load-control query, and the error is
			// only printed.
			e.printStackTrace();
		}
	}

	@Override
	public boolean setControlCmd(String command, String parameter) {
		boolean result = false;
		String re = "";
		try {
			// A null parameter is treated as empty, so the command is sent on its own.
			if (parameter == null)
				parameter = "";
			re = excuteCommand(command + parameter, true);
			if (re != null && !"".equals(re) && re.startsWith("55AA")) {
				// The status is read from the raw reply, not from a payload with the header
				// stripped. The command counts as accepted only when those two characters are
				// "50"; a rejected or missing reply and any exception all return false.
				re = re.substring(14, 16);
				if ("50".equals(re)) {
					result = true;
				} else {
					result = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	@Override
	public MachineInfo getMachineInfo() {
		return this.machineInfo;
	}

	@Override
	public void queryMachineInfo() {
		try {
			String address = MyUtil.toHexString(this.getDevice().getDeviceAddress(), 2);
			// 发送求取命令
			String machineStr = excuteCommand("55AA" + address + "00030000", true);
			if (machineStr != null && !"".equals(machineStr) && machineStr.startsWith("55AA")) {
				machineStr = machineStr.substring(10);

				// 机器类型
				String machineType = MyUtil.toStringHexs(machineStr.substring(4, 6));
				machineInfo.setMachineType(machineType);

				// 序列号
				String serialno = MyUtil.toStringHexs(machineStr.substring(6, 38));
				machineInfo.setSerialno(serialno);

				// 控制器电池类型

				String batteryType = machineStr.substring(38, 40);
				// An unrecognised battery code is stored as its raw two characters rather than as
				// a label.
				if ("01".equals(batteryType)) {
					batteryType = "Vented";
				} else if ("02".equals(batteryType)) {
					batteryType = "Sealed";
				} else if ("03".equals(batteryType)) {
					batteryType = "Gel";
				} else if ("04".equals(batteryType)) {
					batteryType = "Nicd";
				} else if ("00".equals(batteryType)) {
					batteryType = "Customer";
				}
				machineInfo.setBatteryType(batteryType);

				// 控制器型号
				String modelName = MyUtil.toStringHexs(machineStr.substring(40, 104));
				machineInfo.setModelName(modelName);

				// 控制器主固件版本号
				String firmwarVer = MyUtil.toStringHexs(machineStr.substring(104, 112));
				machineInfo.setFirmwarVer(firmwarVer);

				// 控制器从固件版本号
				String slaveFirmwarVer = MyUtil.toStringHexs(machineStr.substring(112, 120));
				machineInfo.setSlaveFireware(slaveFirmwarVer);
				// queryMachine is set true only here, and the load-control query below can set it
				// back to false. Both replies must therefore succeed before queryWorkInfo stops
				// requesting machine details.
				queryMachine = true;
			} else {
				queryMachine = false;
			}
			try {
				// 查询负载控制方式
				String loadControlStr = excuteCommand("55AA" + address + "000A0000", true);
				if (loadControlStr != null && !"".equals(loadControlStr) && loadControlStr.startsWith("55AA")) {
					loadControlStr = loadControlStr.substring(10);
					String loadType = loadControlStr.substring(4, 6);
					String loadTypeView = "---";
					if ("01".equals(loadType)) {
						loadTypeView = "Time Ctrl";
					} else if ("02".equals(loadType)) {
						loadTypeView = "PV&Time Ctrl";
					} else if ("03".equals(loadType)) {
						loadTypeView = "PV Volt Ctrl";
					} else if ("04".equals(loadType)) {
						loadTypeView = "ON Mode";
					} else if ("05".equals(loadType)) {
						loadTypeView = "OFF Mode";
					}
					machineInfo.setLoadControlType(loadTypeView);
				} else {
					queryMachine = false;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				queryMachine = false;
			}

		} catch (Exception e) {
			// Any failure leaves queryMachine false, so the next work-info poll retries.
			queryMachine = false;
		}
	}

	@Override
	public IProtocol getProtocol() {
		return protocol;
	}

	/**
	 * No default data is produced: the getter returns null and the query does nothing.
	 */
	@Override
	public DefaultData getDefaultData() {
		return null;
	}

	@Override
	public void queryDefaultData() {
	}

	@Override
	public Device getDevice() {
		return this.device;
	}

	@Override
	public void setDevice(Device device) {
		this.device = device;
	}

	@Override
	public String getAddress() {
		// Reads the device field directly, so setDevice must have been called first.
		return MyUtil.toHexString(device.getDeviceAddress(), 2);
	}

	@Override
	public void parseData(int commandType, String restr, String random) {
	}

	@Override
	public void queryEnergy() {
	}

	@Override
	public void setQueryMachine(boolean queryMachine) {
		this.queryMachine = queryMachine;
	}

	@Override
	public void setQueryParameter(boolean queryParameter) {
		this.queryParameter = queryParameter;
	}

	@Override
	public boolean isConnect() {
		return this.isConnect;
	}

	@Override
	public void setConnect(boolean isConnect) {
		this.isConnect = isConnect;
	}

	/**
	 * These energy methods report no data: they return null or 0 whatever their arguments, and the
	 * query methods do nothing.
	 */
	@Override
	public Calendar getEnergyBeginDate() {
		return null;
	}

	@Override
	public double getEnergyDay(Calendar trandate) throws Exception {
		return 0;
	}

	@Override
	public double getEnergyHour(Calendar trandate, int hour) throws Exception {
		return 0;
	}

	@Override
	public double getEnergyMonth(int year, int month) throws Exception {
		return 0;
	}

	@Override
	public void queryEnergyBeginDate() {
	}

	@Override
	public double[] queryEnergyHour() throws Exception {
		return null;
	}

	@Override
	public double queryEnergyDay(Calendar trandate) throws Exception {
		return 0;
	}
}
