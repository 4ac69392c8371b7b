/*
 * Drives one charge controller over TCP. Each query method builds a hex command: 55AA, then the
 * device address as two hex digits, then an eight-digit function code. It passes the command to
 * excuteCommand with a numeric command type. parseData takes a reply string and that same type
 * number (0 work info, 1 machine info, 2 load control, 3 charge settings, 4 load timing) and fills
 * the WorkInfo, MachineInfo and ConfigData objects created in the constructor, which the getters
 * return as they are. The inherited queryMachine, queryParameter and isConnect flags record which
 * parses succeeded, and a work-info parse calls queryMachineInfo while queryMachine is false.
 */
package cn.com.solrivex.processor.tcp;

import cn.com.solrivex.bean.ConfigData;
import cn.com.solrivex.bean.DefaultData;
import cn.com.solrivex.bean.Device;
import cn.com.solrivex.bean.EnergyData;
import cn.com.solrivex.bean.MachineInfo;
import cn.com.solrivex.bean.WorkInfo;
import cn.com.solrivex.protocol.ChargeProtocol;
import cn.com.solrivex.protocol.IProtocol;
import cn.com.solrivex.util.MyUtil;

import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;

public class InverterTcpProcessor extends AbstractTcpProcessor {

	public static final Logger logger = Logger.getLogger(InverterTcpProcessor.class);
	/**
	 * These three objects are created once per processor and updated in place by parseData, so a
	 * value skipped by a range check keeps whatever an earlier reply stored.
	 */
	private WorkInfo workInfo = null;
	private MachineInfo machineInfo = null;
	private ConfigData configData = null;
	private IProtocol protocol = null;

	public InverterTcpProcessor(Device device) {
		super(device);
		// The protocol's ID is copied into workInfo as its pid on every work-info parse.
		protocol = new ChargeProtocol();
		workInfo = new WorkInfo();
		machineInfo = new MachineInfo();
		configData = new ConfigData();
	}

	/**
	 * 获取工作参数
	 */
	@Override
	public WorkInfo getWorkInfo() {
		return workInfo;
	}

	/**
	 * 查询工作参数
	 */
	@Override
	public void queryWorkInfo() {
		String address = MyUtil.toHexString(getDevice().getDeviceAddress(), 2);
		try {
			// Type 0 selects the work-info branch of parseData.
			excuteCommand(device, "55AA" + address + "00000000", 0,System.currentTimeMillis() + "");
		} catch (Exception e) {
			e.printStackTrace();
			logger.info("---logingCommunicateException---" + e.getMessage());
			// The failure is logged and passed to logingCommunicateException; no exception reaches
			// the caller.
			logingCommunicateException();
		}
	}

	/**
	 * 获取发电量
	 */
	@Override
	public EnergyData getEnergy() {
		return null;
	}

	/**
	 * 获取配置参数
	 */
	@Override
	public ConfigData getConfigData() {
		return configData;
	}

	/**
	 * 查询配置参数
	 */
	@Override
	public void queryConfigData() {		
		
		try {
			String address = MyUtil.toHexString(getDevice().getDeviceAddress(), 2);
			// Function 0001 is paired with type 3 (charge settings) and 000A with type 4 (load
			// timing).
			excuteCommand(device, "55AA" + address + "00010000", 3,System.currentTimeMillis() + "");
			// The calling thread blocks for three seconds between the two requests; an interrupt
			// lands in the catch and skips the second request.
			Thread.sleep(3000);
			excuteCommand(device, "55AA" + address + "000A0000", 4,System.currentTimeMillis() + "");
		} catch (Exception e) {
			// Failures are only printed; queryParameter is changed only by parseData.
			e.printStackTrace();
		}

	}

	/**
	 * 设置控制命令
	 */
	@Override
	public boolean setControlCmd(String command, String parameter) {
		boolean result = true;
		try {
			if (parameter == null) {
				// Without this, string concatenation would append the text "null" to the command.
				parameter = "";
			}			
			// The command is sent exactly as given, with no 55AA header or address added;
			// parseData has no branch for type 7.
			excuteCommand(device, command + parameter, 7,System.currentTimeMillis() + "");
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		// True only means excuteCommand did not throw, not that the device accepted the command.
		return result;
	}

	/**
	 * 获得机器信息
	 */
	@Override
	public MachineInfo getMachineInfo() {
		return machineInfo;
	}

	/**
	 * 查询机器信息
	 */
	@Override
	public void queryMachineInfo() {
		
		try {
			String address = MyUtil.toHexString(getDevice().getDeviceAddress(), 2);
			excuteCommand(device, "55AA" + address + "00030000", 1,System.currentTimeMillis() + "");
			Thread.sleep(3000);
			// This reuses function 000A, as queryConfigData does, but with type 2, so parseData
			// reads the reply as a load-control type rather than load timing.
			excuteCommand(device, "55AA" + address + "000A0000", 2,System.currentTimeMillis() + "");
		} catch (Exception e) {
			// Any failure, including an interrupted sleep, clears queryMachine, so the next
			// work-info parse asks again.
			queryMachine = false;
		}
	}

	/**
	 * 获取当前协议对象
	 */
	@Override
	public IProtocol getProtocol() {
		return protocol;
	}

	/**
	 * 获取默认值数据,暂不使用
	 */
	@Override
	public DefaultData getDefaultData() {
		// Callers get null and must check for it.
		return null;
	}

	/**
	 * 查询默认值数据
	 */
	@Override
	public void queryDefaultData() {

	}

	/**
	 * 获得连接的设备
	 */
	@Override
	public Device getDevice() {
		return device;
	}

	/**
	 * 设置要连接的设备
	 */
	@Override
	public void setDevice(Device device) {
		// Later commands and getAddress read the new device on each call.
		this.device = device;
	}

	/**
	 * 获得通讯地址，或控制器编号
	 */
	@Override
	public String getAddress() {
		// Built the same way as the address segment inside the query commands.
		return MyUtil.toHexString(device.getDeviceAddress(), 2);
	}
	
	/**
	 * 解析数据
	 */
	@Override
	public void parseData(int commandType,String restr,String random){
		
		// Every branch requires the reply to start with 55AA and drops the first ten characters as
		// header; the offsets below count hex characters in the remainder, two per byte. An
		// exception from a too-short reply is caught inside each branch.
		if (commandType == 0) {
			
			try {
				String workInfoStr = restr;
				if (workInfoStr != null && !"".equals(workInfoStr) && workInfoStr.startsWith("55AA")) {
					workInfoStr = workInfoStr.substring(10);
					Date trandate = new Date();
					workInfo.setPid(getProtocol().getProtocolID());
					workInfo.setSerialno(this.getDevice().getDeviceID() + "");
					// PV Voltage
					String pvVoltage = MyUtil.toStringHex(workInfoStr.substring(4, 8));
					double pvVol = MyUtil.parseDouble(pvVoltage) / 10;
					// Out-of-range readings are dropped, not clamped: a parsed 3000 gives 300.0,
					// fails the check, and the previous pvvol stays.
					if(pvVol<300)
					{
						workInfo.setPvvol(pvVol);
					}
					
				    // AC Voltage
					String outputVoltage = MyUtil.toStringHex(workInfoStr.substring(16, 20));
					double outVol=MyUtil.parseDouble(outputVoltage)/10;
					if(outVol<300)
					{
						workInfo.setOutvol(outVol);
					}
					

					// AC Amps:01F4 -> 5.0A
					String outputCurrent = MyUtil.toStringHex(workInfoStr.substring(20, 24));
					double outCur=MyUtil.parseDouble(outputCurrent)/100;
					if(outCur<200)
					{
						workInfo.setOutcur(outCur);
					}
					

					// AC Power
					String outPower = MyUtil.toStringHex(workInfoStr.substring(24, 28));
					double outPowerD=MyUtil.parseDouble(outPower)/10;
					if(outPowerD<5000)
					{
						workInfo.setOutpower(outPowerD);
					}	
					
					
					// Battery temperature
					String batteryTemp = MyUtil.toStringHex(workInfoStr.substring(28, 32));
					// Temperatures and fan speed are stored unscaled and without range checks.
					workInfo.setBattemp(MyUtil.parseDouble(batteryTemp));
					
					// Environment temperature
					String envirTemp = MyUtil.toStringHex(workInfoStr.substring(40, 44));
					workInfo.setEnvtemp(MyUtil.parseDouble(envirTemp));
					
					// The environment temperature also serves as the generic temperature.
					workInfo.setTemperature(MyUtil.parseDouble(envirTemp));

					// Fan speed
					String fanSpeed = MyUtil.toStringHex(workInfoStr.substring(44, 48));
					workInfo.setFanspeed(MyUtil.parseDouble(fanSpeed));
				

					String totalPower = MyUtil.toStringHex(workInfoStr.substring(56, 64));
					// A parsed value of 1000 becomes 5.0.
					workInfo.setTtlpower(MyUtil.parseDouble(totalPower) / 200);//Life Power Generation
				
					// The mode is compared as raw hex text, not converted. An unknown code leaves
					// "---", and the same text is stored as both charge step and work mode.
					String workModeStr = workInfoStr.substring(64, 66);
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

					String loadStr = workInfoStr.substring(76, 78);
					// Only the exact code 01 counts as having a load.
					if ("01".equals(loadStr)) {
						workInfo.setHasLoad(true);
					} else {
						workInfo.setHasLoad(false);
					}
					workInfo.setTrandate(trandate);
					// The connection is marked only after a full parse; a bad reply does not clear
					// it.
					this.setConnect(true);
				} else {
					logger.info("----error---workInfoStr:" + workInfoStr);
				}

				// This also runs after a bad header, so while the flag is false each work-info
				// parse re-requests machine info and blocks for three seconds in queryMachineInfo.
				// A parse exception skips it.
				if (!this.queryMachine) {
					queryMachineInfo();
				}				
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (commandType == 1) {
			try {
				String machineStr = restr;

				if (machineStr != null && !"".equals(machineStr) && machineStr.startsWith("55AA")) {
					machineStr = machineStr.substring(10);
					// machine type
					String machineType = MyUtil.toStringHexs(machineStr.substring(4, 6));
					machineInfo.setMachineType(machineType);
					// serial number
					String serialno = MyUtil.toStringHexs(machineStr.substring(6, 38));
					machineInfo.setSerialno(serialno);
					// batteryType
					String batteryType = machineStr.substring(38, 40);
					if ("01".equals(batteryType)) {
						batteryType = "Vented";
					} else if ("02".equals(batteryType)) {
						batteryType = "Sealed";
					} else if ("03".equals(batteryType)) {
						batteryType = "Gel";
					} else if ("04".equals(batteryType)) {
						batteryType = "Nicd";
					} else if ("00".equals(batteryType)) {
						// An unknown code is stored as its raw two hex characters, unlike the
						// other branches that fall back to "---".
						batteryType = "Customer";
					}
					machineInfo.setBatteryType(batteryType);
					// model name
					String modelName = MyUtil.toStringHexs(machineStr.substring(40, 104));
					machineInfo.setModelName(modelName);
					// mcu firmware version
					String firmwarVer = MyUtil.toStringHexs(machineStr.substring(104, 112));
					machineInfo.setFirmwarVer(firmwarVer);
					// slave firmware version
					String slaveFirmwarVer = MyUtil.toStringHexs(machineStr.substring(112, 120));
					machineInfo.setSlaveFireware(slaveFirmwarVer);
					// This is the only place queryMachine becomes true, which stops work-info
					// parses from re-requesting machine info.
					this.queryMachine = true;
				} else {
					this.queryMachine = false;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				this.queryMachine = false;
			}
		} else if (commandType == 2) {
			try {
				String loadControlStr = restr;
				if (loadControlStr != null && !"".equals(loadControlStr) && loadControlStr.startsWith("55AA")) {
					loadControlStr = loadControlStr.substring(10);
					String loadType = loadControlStr.substring(4, 6);
					// Unknown load-control codes show as "---".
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
					// A bad load-control reply also clears queryMachine, so both machine-info
					// requests are sent again next time.
					this.queryMachine = false;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				this.queryMachine = false;
			}
		} else if (commandType == 3) {
			try {
				String configStr = restr;
				if (configStr != null && !"".equals(configStr) && configStr.startsWith("55AA")) {
					configStr = configStr.substring(10);
					// Machine address and battery type are kept as raw two-character hex codes.
					String machineAddr = configStr.substring(80, 82);
					configData.setMachineAddress(machineAddr);

					String batteryType = configStr.substring(82, 84);
					configData.setBatteryType(batteryType);

					// maxChargeC=1F4 -> 5.0A
					String maxChargeC = MyUtil.toStringHex(configStr.substring(156, 160));
					configData.setMaxChargeC(MyUtil.parseDouble(maxChargeC)/100);
					// The 5 and 80 limits are fixed here on every parse, not read from the reply;
					// the same applies to the 10 and 15 voltage limits below.
					configData.setMinMaxChargeC(5);
					configData.setMaxMaxChargeC(80);

					// BuckChargeV
					String buckChargeV = MyUtil.toStringHex(configStr.substring(160, 164));
					configData.setBuckChargeV(MyUtil.parseDouble(buckChargeV) / 10);
					configData.setMinBuckChargeV(10);
					configData.setMaxBuckChargeV(15);

					// FloatChargeV
					String floatChargeV = MyUtil.toStringHex(configStr.substring(164, 168));
					configData.setFloatChargeV(MyUtil.parseDouble(floatChargeV) / 10);
					configData.setMinFloatChargeV(10);
					configData.setMaxFloatChargeV(15);				
					
					
					// There is no else: a bad header leaves queryParameter unchanged, and only an
					// exception clears it.
					this.queryParameter = true;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				this.queryParameter = false;
			}
		} else if (commandType == 4) {
			try {
				String configStr = restr;
				if (configStr != null && !"".equals(configStr) && configStr.startsWith("55AA")) {
					configStr = configStr.substring(10);
					String loadType = configStr.substring(4, 6);
					configData.setLoadType(loadType);

					// 01
					int morningLoadOnhours = MyUtil.parseInt(MyUtil.toStringHex(configStr.substring(6, 8)));
					int morningLoadOnminutes = MyUtil.parseInt(MyUtil.toStringHex(configStr.substring(8, 10)));
					// Calendar.getInstance holds the current date and time, and only the hour and
					// minute are replaced. Hour 18 and minute 30 give today at 18:30 with the
					// seconds and milliseconds of the moment of parsing.
					Calendar morningLoadOnCalendar = Calendar.getInstance();
					morningLoadOnCalendar.set(Calendar.HOUR_OF_DAY, morningLoadOnhours);
					morningLoadOnCalendar.set(Calendar.MINUTE, morningLoadOnminutes);
					Date morningLoadOnTime = morningLoadOnCalendar.getTime();
					configData.setMorningLoadOnTime(morningLoadOnTime);

					// 02
					int morningLoadOffhours = MyUtil.parseInt(MyUtil.toStringHex(configStr.substring(10, 12)));
					int morningLoadOffminutes = MyUtil.parseInt(MyUtil.toStringHex(configStr.substring(12, 14)));
					Calendar morningLoadOffCalendar = Calendar.getInstance();
					morningLoadOffCalendar.set(Calendar.HOUR_OF_DAY, morningLoadOffhours);
					morningLoadOffCalendar.set(Calendar.MINUTE, morningLoadOffminutes);
					Date morningLoadOffTime = morningLoadOffCalendar.getTime();
					configData.setMorningLoadOffTime(morningLoadOffTime);

					// 03
					int nightLoadOnhours = MyUtil.parseInt(MyUtil.toStringHex(configStr.substring(14, 16)));
					int nightLoadOnminutes = MyUtil.parseInt(MyUtil.toStringHex(configStr.substring(16, 18)));

					Calendar nightLoadOnCalendar = Calendar.getInstance();
					nightLoadOnCalendar.set(Calendar.HOUR_OF_DAY, nightLoadOnhours);
					nightLoadOnCalendar.set(Calendar.MINUTE, nightLoadOnminutes);
					Date nightLoadOnTime = nightLoadOnCalendar.getTime();
					configData.setNightLoadOnTime(nightLoadOnTime);

					// 04
					int nightLoadOffhours = MyUtil.parseInt(MyUtil.toStringHex(configStr.substring(18, 20)));
					int nightLoadOffminutes = MyUtil.parseInt(MyUtil.toStringHex(configStr.substring(20, 22)));

					Calendar nightLoadOffCalendar = Calendar.getInstance();
					nightLoadOffCalendar.set(Calendar.HOUR_OF_DAY, nightLoadOffhours);
					nightLoadOffCalendar.set(Calendar.MINUTE, nightLoadOffminutes);
					Date nightLoadOffTime = nightLoadOffCalendar.getTime();
					configData.setNightLoadOffTime(nightLoadOffTime);

					// 05
					double loadOffBatVol = MyUtil.parseDouble(MyUtil.toStringHex(configStr.substring(22, 24)));
					configData.setLoadOffBatVol(MyUtil.round(loadOffBatVol * 0.1, 1));

					// 06
					double loadOnVol = MyUtil.parseDouble(MyUtil.toStringHex(configStr.substring(24, 28)));
					configData.setLoadOnVol(MyUtil.round(loadOnVol * 0.1, 1));

					// 07
					double loadOffVol = MyUtil.parseDouble(MyUtil.toStringHex(configStr.substring(28, 32)));
					configData.setLoadOffVol(MyUtil.round(loadOffVol * 0.1, 1));

					// loadOnOff is reset to 0 on every load-timing parse rather than taken from
					// the reply.
					configData.setLoadOnOff(0);

					// 08
					int loadDelayTime = MyUtil.parseInt(MyUtil.toStringHex(configStr.substring(32, 34)));
					configData.setLoadDelayTime(loadDelayTime);					

					this.queryParameter = true;
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				this.queryParameter = false;
			}
		}

	}

	/**
	 * Passing false makes the next work-info parse request machine info again.
	 */
	@Override
	public void setQueryMachine(boolean queryMachine) {
		this.queryMachine = queryMachine;
	}

	/**
	 * parseData sets this flag too, so a later reply can override a manual value.
	 */
	@Override
	public void setQueryParameter(boolean queryParameter) {
		this.queryParameter = queryParameter;
	}

	@Override
	public boolean isConnect() {
		return this.isConnect;
	}

	/**
	 * Shared with parseData, which sets it to true after a successful work-info parse.
	 */
	@Override
	public void setConnect(boolean isConnect) {
		this.isConnect = isConnect;
		
	}

	/**
	 * This and the next three energy methods return null, do nothing or return 0.
	 */
	@Override
	public Calendar getEnergyBeginDate() {
		return null;
	}

	@Override
	public void queryEnergy() {
		
	}

	@Override
	public double[] queryEnergyHour() throws Exception {
		return null;
	}

	@Override
	public void queryEnergyBeginDate() {
		
	}

	@Override
	public double queryEnergyDay(Calendar trandate) throws Exception {
		return 0;
	}

}
