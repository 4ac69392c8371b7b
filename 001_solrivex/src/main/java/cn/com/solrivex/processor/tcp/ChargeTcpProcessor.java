/*
 * Drives one charge controller over TCP. The query methods build hex command frames from the
 * device address and pass them to excuteCommand with a numeric id and a key string; parseData is
 * expected to receive each reply with that same id and key. It decodes the reply either into the
 * WorkInfo, MachineInfo and ConfigData objects held here, or into the GlobalProcessors energy
 * maps. A work-info reply also triggers the machine-info and parameter queries until successful
 * parses set the queryMachine and queryParameter flags. Energy queries send a frame, sleep three
 * seconds, then take their value out of a global map under their key; queryEnergy builds hourly,
 * daily and monthly chart data from it.
 */
package cn.com.solrivex.processor.tcp;

import cn.com.solrivex.bean.ColumnChartItem;
import cn.com.solrivex.bean.ConfigData;
import cn.com.solrivex.bean.DefaultData;
import cn.com.solrivex.bean.Device;
import cn.com.solrivex.bean.EnergyBean;
import cn.com.solrivex.bean.EnergyData;
import cn.com.solrivex.bean.MachineInfo;
import cn.com.solrivex.bean.WorkInfo;
import cn.com.solrivex.monitor.GlobalProcessors;
import cn.com.solrivex.protocol.ChargeProtocol;
import cn.com.solrivex.protocol.IProtocol;
import cn.com.solrivex.service.WebServices;
import cn.com.solrivex.util.DateUtils;
import cn.com.solrivex.util.MyUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class ChargeTcpProcessor extends AbstractTcpProcessor {

	public static final Logger logger = Logger
			.getLogger(ChargeTcpProcessor.class);
	/**
	 * Created once in the constructor and overwritten field by field in parseData, so getWorkInfo
	 * always hands out this same live object.
	 */
	private WorkInfo workInfo = null;
	private MachineInfo machineInfo = null;
	/**
	 * Filled by parseData branches 3 and 4, which answer the two frames sent by queryConfigData.
	 */
	private ConfigData configData = null;
	private IProtocol protocol = null;

	/**
	 * Rebuilt in place by queryEnergy; getEnergy returns this same instance.
	 */
	private EnergyData energyData = null;

	public ChargeTcpProcessor(Device device) {
		super(device);
		this.protocol = new ChargeProtocol();
		workInfo = new WorkInfo();
		machineInfo = new MachineInfo();
		configData = new ConfigData();
		energyData = new EnergyData();
	}

	@Override
	public WorkInfo getWorkInfo() {
		return workInfo;
	}

	@Override
	public void queryWorkInfo() {
		// The reply goes to parseData branch 0, which can in turn start the machine and parameter
		// queries.
		String address = MyUtil.toHexString(this.getDevice().getDeviceAddress(), 2);
		try {
			// 55AA06 0000 0000
			String command = "55AA" + address + "00000000";
			// The timestamp string is only a correlation key; this method does not wait for a
			// reply.
			excuteCommand(device, command, 0, System.currentTimeMillis() + "");
		} catch (Exception e) {
			e.printStackTrace();
			logger.info("---logingCommunicateException---"+e.getMessage());
			logingCommunicateException();
		}
	}

	@Override
	public EnergyData getEnergy() {
		return energyData;
	}

	@Override
	public ConfigData getConfigData() {
		return configData;
	}

	@Override
	public void queryConfigData() {
		try {
			String address = MyUtil.toHexString(this.getDevice().getDeviceAddress(), 2);
			String command = "55AA" + address + "00010000";
			// Two frames go out three seconds apart; their replies fill ConfigData in parseData
			// branches 3 and 4. The sleep blocks the caller, and that caller can be parseData
			// itself.
			excuteCommand(device, command, 3, System.currentTimeMillis() + "");

			Thread.sleep(3000);

			String command1 = "55AA" + address + "000A0000";
			excuteCommand(device, command1, 4, System.currentTimeMillis() + "");
		} catch (Exception e) {
			// Failures are only printed and queryParameter is untouched, so the next work-info
			// reply tries again while it is still false.
			e.printStackTrace();
		}

	}

	@Override
	public boolean setControlCmd(String cmd, String param) {
		boolean result = true;
		try {
			// A null parameter becomes empty, so the frame is just cmd.
			if (param == null) {
				param = "";
			}
			System.out.println("setControlCmd:" + cmd + param);
			// Id 7 replies are only printed by parseData. The method returns false only when
			// excuteCommand throws, not when the device rejects the command.
			excuteCommand(device, cmd + param, 7, System.currentTimeMillis()
					+ "");
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	@Override
	public MachineInfo getMachineInfo() {
		return machineInfo;
	}

	@Override
	public void queryMachineInfo() {
		try {
			String address = MyUtil.toHexString(this.getDevice().getDeviceAddress(), 2);
			String command = "55AA" + address + "00030000";
			// Same two-step pattern as queryConfigData; the replies fill MachineInfo in parseData
			// branches 1 and 2.
			excuteCommand(device, command, 1, System.currentTimeMillis() + "");

			Thread.sleep(3000);

			String command1 = "55AA" + address + "000A0000";
			excuteCommand(device, command1, 2, System.currentTimeMillis() + "");
		} catch (Exception e) {
			// Clearing the flag makes the next work-info reply call this method again.
			queryMachine = false;
		}
	}

	@Override
	public IProtocol getProtocol() {
		return protocol;
	}

	@Override
	public DefaultData getDefaultData() {
		return null;
	}

	@Override
	public void queryDefaultData() {

	}

	@Override
	public Device getDevice() {
		return device;
	}

	@Override
	public void setDevice(Device device) {
		this.device = device;
	}

	@Override
	public String getAddress() {
		// The address as the two-digit hex field used in every command frame.
		return MyUtil.toHexString(device.getDeviceAddress(), 2);
	}

	@Override
	public void parseData(int commandId, String restr, String random) {
		// commandId selects the decoder. Most branches accept a reply only if it starts with 55AA;
		// branches 9, 10 and 11 store a zero result even when it does not, so a waiting query
		// still finds its key.
		if (commandId == 0) {
			// 基本工作信息
			try {
				// Pattern used below to round the two energy totals to two decimals.
				DecimalFormat df = new DecimalFormat("#.00");
				String workInfoStr = restr;

				if (workInfoStr != null
						&& !"".equals(workInfoStr)
						&& workInfoStr.startsWith("55AA")) {
					
					// Drops the first 10 hex characters. Every offset below counts from the
					// character after them, at two characters per byte, so 4..8 is a two-byte
					// field.
					workInfoStr = workInfoStr.substring(10);
					Date trandate = new Date();

					workInfo.setPid(this.getProtocol().getProtocolID());
					workInfo.setSerialno(this.getDevice().getDeviceID() + "");

					// 光伏电压
					String pvVoltage = MyUtil.toStringHex(workInfoStr.substring(4, 8));
					// For example, a field that parses to 245 gives 24.5 and is stored. A value of
					// 300 or more is ignored, and the previous reading stays in workInfo.
					double pvVol = MyUtil.parseDouble(pvVoltage)/10;
					if (pvVol<300)
					{
						workInfo.setPvvol(pvVol);
					}
					
					// 电池电压
					 String outputVoltage =
					 MyUtil.toStringHex(workInfoStr.substring(16, 20));
					 double outVol = MyUtil.parseDouble(outputVoltage)/10;
					 if (outVol<300)
						{
							workInfo.setOutvol(outVol);
						}

					// 电池电流
					 String outputCurrent =
					 MyUtil.toStringHex(workInfoStr.substring(20, 24));
					 // Scaled by 100: 1234 gives 12.34. Readings of 200 or above are discarded.
					 double outCur = MyUtil.parseDouble(outputCurrent)/100;
					 if (outCur<200)
						{
							workInfo.setOutcur(outCur);
						}

					// 功率
					String outPower = MyUtil.toStringHex(workInfoStr.substring(24, 28));
					// Scaled by 10, with readings of 5000 or more discarded.
					double  outPowerD=MyUtil.parseDouble(outPower)/10;
					if (outPowerD<5000)
					{
						workInfo.setOutpower(outPowerD);
					}

					// 电池温度
					 String batteryTemp =
					 MyUtil.toStringHex(workInfoStr.substring(28, 32));
					 // Battery temperature is stored unscaled and with no range check.
					 workInfo.setBattemp(MyUtil.parseDouble(batteryTemp));

					// 环境温度
					String envirTemp = MyUtil.toStringHex(workInfoStr.substring(40, 44));
					workInfo.setEnvtemp(MyUtil.parseDouble(envirTemp));
					// The same ambient reading feeds both envtemp and temperature.
					workInfo.setTemperature(MyUtil.parseDouble(envirTemp));

					// 风扇速度
					String fanSpeed = MyUtil.toStringHex(workInfoStr.substring(44, 48));
					workInfo.setFanspeed(MyUtil.parseDouble(fanSpeed)); 

					// 当天发电量
					 String todayPower =
					 MyUtil.toStringHex(workInfoStr.substring(48, 56));
					 double todayPowerD=MyUtil.parseDouble(todayPower);
					 // Scaled by 0.001, then rounded by formatting with #.00 and parsing back;
					 // 1500 becomes 1.5.
					 todayPowerD=todayPowerD*0.001;
					 workInfo.setOutWatt(MyUtil.parseDouble(df.format(todayPowerD)));

					// 总发电量wt
					 String totalPower =
					 MyUtil.toStringHex(workInfoStr.substring(56, 64));
					 double totalPowerD=MyUtil.parseDouble(totalPower);
					 totalPowerD=totalPowerD*0.001;
					 workInfo.setTtlpower(MyUtil.parseDouble(df.format(totalPowerD)));
					 

					// 工作状态：
					String workModeStr = workInfoStr.substring(64, 66);
					// Codes other than 00 to 03 leave the text "---"; the same text goes into both
					// chargeStep and workMode.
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

					// 负载是否打开
					 String loadStr = workInfoStr.substring(76, 78);
					 // Any code other than 01 counts as load off.
					 if ("01".equals(loadStr)) {
					 workInfo.setHasLoad(true);
					 } else {
					 workInfo.setHasLoad(false);
					 }
					 
					workInfo.setTrandate(trandate);
					// Marked connected only after the whole frame decoded without throwing.
					this.setConnect(true);
				} else {
					logger.info("----error---workInfoStr:"+workInfoStr);
				}
				// Both calls run on the thread that called parseData and each sleeps three
				// seconds, so one reply can hold that thread about six seconds while both flags
				// are false.
				if (!queryMachine) {
					queryMachineInfo();// 查询机器信息
				}
				if (!queryParameter) {
					queryConfigData();// 查询参数
				}
				// This sits outside the 55AA check, so any reply that does not throw resets the
				// reconnect counter, valid or not.
				reconnectTimes = 0;
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		} else if (commandId == 1) {
			// 机器信息
			try {
				String machineStr = restr;
				if (machineStr != null && !"".equals(machineStr)
						&& machineStr.startsWith("55AA")) {
					// Same 10-character trim as branch 0; the offsets are relative to what
					// remains.
					machineStr = machineStr.substring(10);
					//机器型号
					String machineType = MyUtil.toStringHexs(machineStr.substring(4, 6));
					machineInfo.setMachineType(machineType);
					//序列号
					String serialno = MyUtil.toStringHexs(machineStr.substring(6, 38));
					machineInfo.setSerialno(serialno);

					//电池类型
					 String batteryType = machineStr.substring(38, 40);
					 // Codes outside 00 to 04 are stored as the raw two-character code.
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
					 
					// 型号名称
					 String modelName = MyUtil.toStringHexs(machineStr.substring(40, 104));
					 machineInfo.setModelName(modelName);

					// 固件版本
					String firmwarVer = MyUtil.toStringHexs(machineStr.substring(104, 112));
					machineInfo.setFirmwarVer(firmwarVer);
					// slave firmware version

					 String slaveFirmwarVer = MyUtil.toStringHexs(machineStr.substring(112, 120));
					machineInfo.setSlaveFireware(slaveFirmwarVer);
					// Only this successful parse sets the flag, which stops branch 0 from
					// re-querying machine info.
					queryMachine = true;
				} else {
					queryMachine = false;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				queryMachine = false;
			}
		} else if (commandId == 2) {
			// 负载控制方式
			try {
				String loadControlStr = restr;
				if (loadControlStr != null && !"".equals(loadControlStr)
						&& loadControlStr.startsWith("55AA")) {
					loadControlStr = loadControlStr.substring(10);
					// A single byte selects the load control mode; unknown codes show "---".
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
					// A malformed reply here also clears queryMachine, so both machine frames are
					// sent again.
					queryMachine = false;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				queryMachine = false;
			}
		} else if (commandId == 3) {
			// 基本参数设置
			try {
				String configStr = restr;
				if (configStr != null && !"".equals(configStr)
						&& configStr.startsWith("55AA")) {
					configStr = configStr.substring(10);
					
					// 机器地址:40
					String machineAddr = configStr.substring(80,82);
					configData.setMachineAddress(machineAddr);
					
					// 电池类型:： 0x01 Vented，
					 String batteryType = configStr.substring(82, 84);
					 configData.setBatteryType(batteryType);

					// 最大Charge限流：78->
					 String maxChargeC = MyUtil.toStringHex(configStr.substring(156, 160));
					 // Scaled by 100, so 2000 gives 20.0. The limits 5 and 80 are fixed and are
					 // written on every parse, whatever the reply holds.
					 configData.setMaxChargeC(MyUtil.parseDouble(maxChargeC)/ 100);
					configData.setMinMaxChargeC(5);
					configData.setMaxMaxChargeC(80);

					// 均衡充电电压
					String buckChargeV = MyUtil.toStringHex(configStr.substring(160, 164));
					// Scaled by 10, so 144 gives 14.4, within the fixed 10 to 15 limits set
					// alongside it.
					configData.setBuckChargeV(MyUtil.parseDouble(buckChargeV)/10);
					configData.setMinBuckChargeV(10);
					configData.setMaxBuckChargeV(15);

					// 浮充充电电压
					String floatChargeV = MyUtil.toStringHex(configStr.substring(164, 168));
					configData.setFloatChargeV(MyUtil.parseDouble(floatChargeV) / 10);
					configData.setMinFloatChargeV(10);
					configData.setMaxFloatChargeV(15);

					// Set only for a 55AA reply. A reply without 55AA leaves the flag as it was,
					// unlike branch 1.
					queryParameter = true;

				}
			} catch (Exception ex) {
				ex.printStackTrace();
				queryParameter = false;
			}

		} else if (commandId == 4) {
			// 负载参数
			 try {
			 String configStr = restr;
			 if (configStr != null && !"".equals(configStr)
			 && configStr.startsWith("55AA")) {
			 configStr = configStr.substring(10);

			
			 // If this inner block throws partway, earlier fields keep their new values and later
			 // ones keep their old ones, yet queryParameter is still set true below.
			 try {
			 // 负载类型
			 String loadType = configStr.substring(4,6);
			 configData.setLoadType(loadType);

			 // 早上负载开启时-分
			 int morningLoadOnhours=MyUtil.parseInt(MyUtil.toStringHex(configStr.substring(6,8)));
			 int morningLoadOnminutes=MyUtil.parseInt(MyUtil.toStringHex(configStr.substring(8,10)));

			 // Each time is today's date with the decoded hour and minute; seconds and
			 // milliseconds are those of the parse moment. Hour 18 and minute 30 give today at
			 // 18:30.
			 Calendar morningLoadOnCalendar=Calendar.getInstance();
			 morningLoadOnCalendar.set(Calendar.HOUR_OF_DAY, morningLoadOnhours);
			 morningLoadOnCalendar.set(Calendar.MINUTE, morningLoadOnminutes);
			 Date morningLoadOnTime=morningLoadOnCalendar.getTime();
			 configData.setMorningLoadOnTime(morningLoadOnTime);

			
			 // 早上负载关闭时-分
			 int morningLoadOffhours=MyUtil.parseInt(MyUtil.toStringHex(configStr.substring(10,12)));
			 int morningLoadOffminutes=MyUtil.parseInt(MyUtil.toStringHex(configStr.substring(12,14)));

			 Calendar morningLoadOffCalendar=Calendar.getInstance();
			 morningLoadOffCalendar.set(Calendar.HOUR_OF_DAY, morningLoadOffhours);
			 morningLoadOffCalendar.set(Calendar.MINUTE, morningLoadOffminutes);
			 Date morningLoadOffTime=morningLoadOffCalendar.getTime();
			 configData.setMorningLoadOffTime(morningLoadOffTime);
			
			 // 晚上亮灯时-分
			 int nightLoadOnhours=MyUtil.parseInt(MyUtil.toStringHex(configStr.substring(14,16)));
			 int nightLoadOnminutes=MyUtil.parseInt(MyUtil.toStringHex(configStr.substring(16,18)));

			 Calendar nightLoadOnCalendar=Calendar.getInstance();
			 nightLoadOnCalendar.set(Calendar.HOUR_OF_DAY, nightLoadOnhours);
			 nightLoadOnCalendar.set(Calendar.MINUTE, nightLoadOnminutes);
			 Date nightLoadOnTime=nightLoadOnCalendar.getTime();
			 configData.setNightLoadOnTime(nightLoadOnTime);
			
			 // 晚上熄灯时-分
			 int nightLoadOffhours=MyUtil.parseInt(MyUtil.toStringHex(configStr.substring(18,20)));
			 int nightLoadOffminutes=MyUtil.parseInt(MyUtil.toStringHex(configStr.substring(20,22)));

			 Calendar nightLoadOffCalendar=Calendar.getInstance();
			 nightLoadOffCalendar.set(Calendar.HOUR_OF_DAY, nightLoadOffhours);
			 nightLoadOffCalendar.set(Calendar.MINUTE, nightLoadOffminutes);
			 Date nightLoadOffTime=nightLoadOffCalendar.getTime();
			 configData.setNightLoadOffTime(nightLoadOffTime);
			
			 // 关灯电池电压
			 double loadOffBatVol=MyUtil.parseDouble(MyUtil.toStringHex(configStr.substring(22,24)));
			 // A one-byte field scaled by 0.1 and rounded to one decimal: 125 gives 12.5.
			 configData.setLoadOffBatVol(MyUtil.round(loadOffBatVol*0.1, 1));
			
			
			 // 开启电压
			 double loadOnVol=MyUtil.parseDouble(MyUtil.toStringHex(configStr.substring(24,28)));
			 // Two-byte fields with the same 0.1 scaling.
			 configData.setLoadOnVol(MyUtil.round(loadOnVol*0.1, 1));
			
			 //关闭电压
			 double loadOffVol=MyUtil.parseDouble(MyUtil.toStringHex(configStr.substring(28,32)));
			 configData.setLoadOffVol(MyUtil.round(loadOffVol*0.1, 1));
			 
			 // Reset to 0 on every read; nothing in this reply supplies it.
			 configData.setLoadOnOff(0);
			 
			 //负载延时时间
			 int loadDelayTime=MyUtil.parseInt(MyUtil.toStringHex(configStr.substring(32,34)));
			 configData.setLoadDelayTime(loadDelayTime);
			 
			 } catch (Exception ex) {
			 }
			
			 queryParameter = true;
			 }
			 } catch (Exception ex) {
			 ex.printStackTrace();
			 queryParameter = false;
			 }
		} else if (commandId == 5) {
			// 24小时最大最小电压
		} else if (commandId == 6) {
			// 累积发电量
		} else if (commandId == 7) {
			// 控制命令
			System.out.println("setControlCmd restr:"+restr);
		} else if (commandId == 8) {
			// This branch does not trim the reply; its offsets count from the start of the full
			// string.
			String queryTime = restr;
			if (queryTime != null && !"".equals(queryTime)
					&& queryTime.startsWith("55AA")) {
				// 55AA061000070E0B0B14133F18FFFFFFFFFFFF 79

				String timeStr = MyUtil.toStringDec(queryTime.substring(14, 26));

				// The value is parsed only when it is exactly 12 characters. Otherwise, or when
				// the parse gives null, enerystarttime keeps its old value, which may still be
				// null.
				if (timeStr.trim().length() == 12) {
					Date date = DateUtils.parseDate(timeStr, "yyMMddHHmmss");
					if (date != null) {
						enerystarttime = Calendar.getInstance();
						enerystarttime.setTime(date);
					}
				}

			}
		} else if (commandId == 9) {
			// ==============================发电量
			String qehStr = restr;
			// Starts as 24 zeros and is stored even when the reply is rejected, so queryEnergyHour
			// finds its key and gets zeros.
			double[] energyHour = new double[24];
			if (qehStr != null && !"".equals(qehStr)
					&& qehStr.startsWith("55AA")) {
				// Data starts at offset 14. The 24 four-character windows need 96 more characters,
				// so a shorter 55AA reply throws from substring outside the inner try and escapes
				// parseData with nothing stored.
				qehStr = qehStr.substring(14);
				for (int item = 0; item < 24; item++) {
					String temp = qehStr.substring(item * 4, item * 4 + 4);
					String qehValue = MyUtil.toStringHex(temp);

					try {
						// A failure for one hour leaves only that slot at zero.
						energyHour[item] = parseDoubleV(qehValue);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// random is the key queryEnergyHour sent; removing then putting leaves the newest
			// array under it.
			if (!GlobalProcessors.getEnergyArrMap().containsKey(random)) {
				GlobalProcessors.getEnergyArrMap().put(random, energyHour);
			} else {
				GlobalProcessors.getEnergyArrMap().remove(random);
				GlobalProcessors.getEnergyArrMap().put(random, energyHour);
			}
		} else if (commandId == 10) {
			String qedStr = restr;
			double energyDay = 0.000;
			if (qedStr != null && !"".equals(qedStr)
					&& qedStr.startsWith("55AA")) {
				qedStr = qedStr.substring(10);
				
				String qedSub=qedStr.substring(4, 12);
				// An all-F value is read as no data and gives 0.
				if ("FFFFFFFF".equalsIgnoreCase(qedSub)) {
					energyDay = 0.000;
				}else {
					
					String qedValue = MyUtil.toStringHex(qedSub);

					try {
						energyDay = parseDoubleV(qedValue);
					} catch (Exception e) {
						energyDay = 0.000;
					}
				}
			}

			// Branches 10 and 11 share EnergyMap and rely on each call using a different key.
			if (!GlobalProcessors.getEnergyMap().containsKey(random)) {
				GlobalProcessors.getEnergyMap().put(random, energyDay);
			} else {
				GlobalProcessors.getEnergyMap().remove(random);
				GlobalProcessors.getEnergyMap().put(random, energyDay);
			}
		} else if (commandId == 11) {
			String qemStr = restr;
			double energyMonth = 0.000;
			if (qemStr != null && !"".equals(qemStr)
					&& qemStr.startsWith("55AA")) {
				qemStr = qemStr.substring(10);
				
				String qemSub=qemStr.substring(4, 12);
				if ("FFFFFFFF".equalsIgnoreCase(qemSub)) {
					energyMonth=0.000;
				}else {
					String qemValue = MyUtil.toStringHex(qemSub);
					try {
						energyMonth = parseDoubleV(qemValue);
					} catch (Exception e) {
						energyMonth = 0.000;
					}
				}
				
			}
			// Same keyed store as branch 10, so queryEnergyDay's waiting pattern works for a
			// monthly reply too.
			if (!GlobalProcessors.getEnergyMap().containsKey(random)) {
				GlobalProcessors.getEnergyMap().put(random, energyMonth);
			} else {
				GlobalProcessors.getEnergyMap().remove(random);
				GlobalProcessors.getEnergyMap().put(random, energyMonth);
			}
		}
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
		return isConnect;
	}

	@Override
	public void setConnect(boolean isConnect) {
		this.isConnect = isConnect;
	}

	@Override
	public double[] queryEnergyHour() throws Exception {
		// The lock makes hourly queries wait for each other, including the whole three-second
		// sleep.
		synchronized (query_hour) {
			double[] energyHourArr = new double[24];
			// 响应中时间之后为24小时的发电量
			String address = MyUtil.toHexString(this.getDevice().getDeviceAddress(), 2);
			String time = System.currentTimeMillis() + "";
			try {
				String command = "55AA" + address + "00070000";
				excuteCommand(device, command, 9, time);// 发送查询命令
			} catch (Exception e) {
				e.printStackTrace();
				logger.info("---logingCommunicateException---"+e.getMessage());
				logingCommunicateException();
			}

			// A fixed wait, with no notification. If the reply has not been parsed by then, this
			// call returns the zero array.
			Thread.sleep(3000);

			// 等待数据从缓存中匹配
			if (GlobalProcessors.getEnergyArrMap().containsKey(time)) {
				energyHourArr = GlobalProcessors.getEnergyArrMap().get(time);
				GlobalProcessors.getEnergyArrMap().remove(time);

			}

			return energyHourArr;
		}
	}

	@Override
	public double queryEnergyDay(Calendar trandate) throws Exception {
		synchronized (query_day) {

			double energyDay = 0.0;
			Calendar calendar = (Calendar) trandate.clone();
			// The date is formatted as yyMMdd, then hex-encoded by MyUtil and appended to the
			// command as its payload.
			String value = MyUtil.toHexString(DateUtils.getFormatDate(calendar.getTime(), "yyMMdd"));

			String address = MyUtil.toHexString(this.getDevice().getDeviceAddress(), 2);
			String time = System.currentTimeMillis() + "";
			try {
				String command = "55AA" + address + "00060003" + value;
				excuteCommand(device, command, 10, time);// 发送查询命令
			} catch (Exception e) {
				e.printStackTrace();
				logger.info("---logingCommunicateException---"+e.getMessage());
				logingCommunicateException();
			}

			// Same fixed wait; with no stored value the result stays 0.0.
			Thread.sleep(3000);

			// 等待数据从缓存中匹配
			if (GlobalProcessors.getEnergyMap().containsKey(time)) {
				energyDay = GlobalProcessors.getEnergyMap().get(time);
				GlobalProcessors.getEnergyMap().remove(time);
			}

			return energyDay;
		}
	}

	@Override
	public void queryEnergyBeginDate() {
		String address = MyUtil.toHexString(this.getDevice().getDeviceAddress(), 2);
		try {
			String command = "55AA" + address + "00090000";
			excuteCommand(device, command, 8, System.currentTimeMillis() + "");

		} catch (Exception e) {
			e.printStackTrace();
			logger.info("---logingCommunicateException---"+e.getMessage());
			logingCommunicateException();
		}
	}

	@Override
	public Calendar getEnergyBeginDate() {
		// The first call only sends the query and returns null; the date arrives later through
		// parseData branch 8.
		if (enerystarttime == null) // 发送获取发电量初始日期
		{
			queryEnergyBeginDate();
		}

		return enerystarttime;
	}

	@Override
	public void queryEnergy() {
		// The start date arrives later through parseData command 8, so it is asked for on every
		// call; doEnergyBeginDate starts the fill once per device.
		Calendar starttime = getEnergyBeginDate();

		if (starttime != null) {
			// 保存时间
			// When the start date is saved, this run returns early, so the charts are built
			// only on a later call.
			if (web.doEnergyBeginDate(this.getProtocol()
					.getProtocolID(),
					this.getDevice().getDeviceID() + "", starttime)) {
				return;
			}
		}

		try {
			// The device ID keys every web-service history lookup below.
			String processorKey = this.getDevice().getDeviceID() + "";
			Calendar currentDate = Calendar.getInstance();

			if (currentDate != null) {
				isfirstenery = false;

				double currentD = 0.0;
				double currentM = 0.0;
				double currentY = 0.0;

				// 竖坐标 的电量和小时
				energyData.setHorizontalTitleH(DateUtils.getFormatDate(currentDate.getTime(),
						DateUtils.getDateFormat(true)));
				// 竖坐标 的电量和天
				energyData.setHorizontalTitleD(DateUtils.getFormatDate(currentDate.getTime(),
						DateUtils.getDateFormat(false)));

				// 竖坐标 的电量和月
				energyData.setHorizontalTitleM(currentDate.get(Calendar.YEAR)
						+ "");
				// 电量和小时
				// 不带电价
				List<EnergyBean> hours = this.web.queryHourwithoutPrice(
						processorKey);// 从保存在数据查询
				List<ColumnChartItem> viewHours = new ArrayList<ColumnChartItem>();
				double maxH = 0.0;
				// Hour bars are labelled from 0. currentD sums the hourly quantities to give
				// today's total, and maxH tracks the tallest bar.
				for (int i = 0; i < hours.size(); i++) {
					viewHours.add(new ColumnChartItem(energyData
							.getHorizontalTitleH(), i + "", hours.get(i)
							.getQuantity() + ""));
					currentD = currentD + hours.get(i).getQuantity();

					if (hours.get(i).getQuantity() > maxH) {
						maxH = hours.get(i).getQuantity();
					}
				}
				energyData.setEnergyInD(MyUtil.round(currentD, 3));
				energyData.setEnergyHours(viewHours);
				// The axis top is the maximum plus 35 percent: 2.0 gives 2.7. With no positive
				// value it is 100, giving 135, and 0.001 is doubled to 0.002, giving 0.0027, which
				// rounds to 0.003.
				if (maxH <= 0.0) {
					maxH = 100;
				}
				if (maxH == 0.001) {
					maxH = maxH * 2;
				}
				energyData.setMaxH(MyUtil.round(maxH + maxH * 0.35, 3));// 竖坐标的最大值

				// 电量和天
				List<EnergyBean> days = this.web.queryDaywithoutPrice(
						processorKey,
						DateUtils.getStartofMonth(currentDate),
						DateUtils.getEndofMonth(currentDate), isFistQueryEnergy);
				List<ColumnChartItem> viewDays = new ArrayList<ColumnChartItem>();
				double maxD = 0.0;
				for (int i = 1; i <= days.size(); i++) {
					// Today's entry shows the live hourly total currentD in place of its stored
					// quantity; day labels are the 1-based list position.
					if (days.get(i - 1).getTrandate()
							.equals(DateUtils.getShortdate(currentDate))) {
						viewDays.add(new ColumnChartItem(energyData
								.getHorizontalTitleD(), i + "", MyUtil.round(currentD, 3) + ""));
						// currentM accumulates the month total, using the live value for today.
						currentM = currentM + currentD;
						if (MyUtil.round(currentD, 3) > maxD) {
							maxD = MyUtil.round(currentD, 3);
						}

					} else {
						viewDays.add(new ColumnChartItem(energyData
								.getHorizontalTitleD(), i + "", days.get(i - 1)
								.getQuantity() + ""));
						currentM = currentM + days.get(i - 1).getQuantity();
						if (days.get(i - 1).getQuantity() > maxD) {
							maxD = days.get(i - 1).getQuantity();
						}
					}
				}
				energyData.setEnergyInM(MyUtil.round(currentM, 3));
				energyData.setEnergyDays(viewDays);
				if (maxD <= 0.0) {
					maxD = 100;
				}
				if (maxD == 0.001) {
					maxD = maxD * 2;
				}
				energyData.setMaxD(MyUtil.round(maxD + maxD * 0.35, 3));

				// 电量和月
				List<EnergyBean> months = this.web.queryMonthwithoutPrice(
						processorKey, currentDate.get(Calendar.YEAR), 1,
						currentDate.get(Calendar.YEAR), 12, isFistQueryEnergy);
				List<ColumnChartItem> viewMonths = new ArrayList<ColumnChartItem>();
				// Calendar.MONTH is 0-based, hence the +1; March gives the suffix 03, matching the
				// yearmonth strings of the stored entries.
				String currentYearMonth = String.format("%4d%02d",
						currentDate.get(Calendar.YEAR),
						(currentDate.get(Calendar.MONTH) + 1));
				double maxM = 0.0;
				for (int i = 1; i <= months.size(); i++) {
					// The current month shows the live monthly sum currentM, as today did in the
					// day chart.
					if (currentYearMonth.equals(months.get(i - 1).getYearmonth())) {
						viewMonths.add(new ColumnChartItem(energyData
								.getHorizontalTitleM(), i + "", MyUtil.round(currentM, 3) + ""));
						currentY = currentY + currentM;
						if (MyUtil.round(currentM, 3) > maxM) {
							maxM = MyUtil.round(currentM, 3);
						}
					} else {
						viewMonths.add(new ColumnChartItem(energyData
								.getHorizontalTitleM(), i + "", months.get(i - 1).getQuantity()
								+ ""));
						currentY = currentY + months.get(i - 1).getQuantity();
						if (months.get(i - 1).getQuantity() > maxM) {
							maxM = months.get(i - 1).getQuantity();
						}
					}
				}
				energyData.setEnergyInY(MyUtil.round(currentY, 3));
				energyData.setEnergyMonths(viewMonths);
				if (maxM <= 0) {
					maxM = 100;
				}
				if (maxM == 0.001) {
					maxM = maxM * 2;
				}
				energyData.setMaxM(MyUtil.round(maxM + maxM * 0.35, 3));
			}
			// Reached only without an exception. The empty catch leaves the flag true, so the next
			// call passes true to the web queries again.
			isFistQueryEnergy = false;
		} catch (Exception e) {
		}
	}

}
