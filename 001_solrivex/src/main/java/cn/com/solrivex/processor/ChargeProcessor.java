/*
 * Polls a charge controller through the inherited command channel, decodes its hex-text replies
 * into reusable WorkInfo, ConfigData and MachineInfo beans, and builds hour, day and month energy
 * charts from records returned by the inherited web object. Each device query builds a command
 * from a header prefix, the device address and a command code. It accepts a reply only if the
 * reply starts with that same prefix, then reads fields at fixed character offsets. queryWorkInfo
 * also runs queryMachineInfo until the queryMachine flag is set. queryEnergy first resolves the
 * energy start date, which it may hand to web and then return early. setDevice must be called
 * before any query, because the address is read from the device.
 */
package cn.com.solrivex.processor;

import cn.com.solrivex.bean.ColumnChartItem;
import cn.com.solrivex.bean.ConfigData;
import cn.com.solrivex.bean.DefaultData;
import cn.com.solrivex.bean.Device;
import cn.com.solrivex.bean.EnergyBean;
import cn.com.solrivex.bean.EnergyData;
import cn.com.solrivex.bean.MachineInfo;
import cn.com.solrivex.bean.WorkInfo;
import cn.com.solrivex.communicate.CommunicateHandler;
import cn.com.solrivex.protocol.ChargeProtocol;
import cn.com.solrivex.protocol.IProtocol;
import cn.com.solrivex.util.DateUtils;
import cn.com.solrivex.util.MyUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Holds one instance of each bean, and the query methods refill those instances in place. A caller
 * that keeps a reference from a getter therefore sees later updates without calling the getter
 * again.
 */
public class ChargeProcessor extends AbstractProcessor {
	public static final Logger logger = Logger.getLogger(ChargeProcessor.class);
	private WorkInfo workInfo = null;
	private MachineInfo machineInfo = null;
	private ConfigData configData = null;
	private IProtocol protocol = null;
	private EnergyData energyData = null;
	

	/**
	 * Only the protocol and the empty beans are created here. The device comes later through
	 * setDevice, and every query depends on it.
	 */
	public ChargeProcessor(CommunicateHandler handler) {
		super(handler);
		protocol = new ChargeProtocol();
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
		try {
			// The "#.00" pattern rounds the daily and total energy values to two decimals before
			// they are parsed back into doubles.
			DecimalFormat df = new DecimalFormat("#.00");
			// Builds the same address text that getAddress returns.
			String address = MyUtil.toHexString(getDevice().getDeviceAddress(), 2);
			String workInfoStr = excuteCommand("55AA" + address + "00000000", true);
			// An invalid or empty reply is only logged. The beans keep their previous values and
			// the connect flag is left unchanged.
			if (workInfoStr != null && !"".equals(workInfoStr) && workInfoStr.startsWith("55AA")) {
				// 去掉报文头
				workInfoStr = workInfoStr.substring(10);
				Date trandate = new Date();
				workInfo.setPid(getProtocol().getProtocolID());
				workInfo.setSerialno(getDevice().getDeviceID() + "");

				String pvVoltage = MyUtil.toStringHex(workInfoStr.substring(4, 8));
				// Scaled down by ten. A reading of 300 or more is dropped and the previous value
				// is kept. For example, decoded 1234 gives 123.4 and is stored, while decoded 3000
				// gives 300.0, fails the test and is ignored.
				double pvVol = MyUtil.parseDouble(pvVoltage) / 10.0d;
				if (pvVol < 300) {
					workInfo.setPvvol(pvVol);
				}
				String outputVoltage = MyUtil.toStringHex(workInfoStr.substring(16, 20));
				double outVol = MyUtil.parseDouble(outputVoltage) / 10.0d;
				if (outVol < 300) {
					workInfo.setOutvol(outVol);
				}
				String outputCurrent = MyUtil.toStringHex(workInfoStr.substring(20, 24));
				// Scaled down by a hundred and kept only if it is below 200. For example, decoded
				// 1550 becomes 15.5.
				double outCur = MyUtil.parseDouble(outputCurrent) / 100.0d;
				if (outCur < 200) {
					workInfo.setOutcur(outCur);
				}
				String outPower = MyUtil.toStringHex(workInfoStr.substring(24, 28));
				// Scaled down by ten and kept only if it is below 5000.
				double outPowerD = MyUtil.parseDouble(outPower) / 10.0d;
				if (outPowerD < 5000) {
					workInfo.setOutpower(outPowerD);
				}
				String batteryTemp = MyUtil.toStringHex(workInfoStr.substring(28, 32));
				// Temperatures and fan speed are stored as decoded, with no scaling and no range
				// check.
				workInfo.setBattemp(MyUtil.parseDouble(batteryTemp));
				String envirTemp = MyUtil.toStringHex(workInfoStr.substring(40, 44));
				workInfo.setEnvtemp(MyUtil.parseDouble(envirTemp));
				// The environment reading is written to both the envtemp and temperature fields.
				workInfo.setTemperature(MyUtil.parseDouble(envirTemp));
				String fanSpeed = MyUtil.toStringHex(workInfoStr.substring(44, 48));
				workInfo.setFanspeed(MyUtil.parseDouble(fanSpeed));
				// Both energy fields are eight characters wide and are multiplied by 0.001. For
				// example, decoded 1500 becomes 1.5, is formatted as "1.50" and is stored as 1.5.
				String todayPower = MyUtil.toStringHex(workInfoStr.substring(48, 56));
				workInfo.setOutWatt(MyUtil.parseDouble(df.format(MyUtil.parseDouble(todayPower) * 0.001)));
				String totalPower = MyUtil.toStringHex(workInfoStr.substring(56, 64));
				workInfo.setTtlpower(MyUtil.parseDouble(df.format(MyUtil.parseDouble(totalPower) * 0.001)));
				// This two-character mode code is compared as text, not decoded. Any code outside
				// 00 to 03 leaves "---", and the same text is stored as both the charge step and
				// the work mode.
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
				// The load flag is true only for exactly "01". Every other value, including an
				// unexpected one, clears it.
				if ("01".equals(loadStr)) {
					workInfo.setHasLoad(true);
				} else {
					workInfo.setHasLoad(false);
				}
				// The timestamp and connected state are set only on the valid-reply path.
				workInfo.setTrandate(trandate);
				setConnect(true);
			} else {
				logger.info("----error---workInfoStr:" + workInfoStr);
			}
			// Runs even when this poll's reply was invalid. It repeats on every poll until
			// queryMachineInfo sets queryMachine.
			if (!queryMachine) {
				queryMachineInfo();
			}
			// Reached whenever no exception was thrown, including the invalid-reply branch.
			reconnectTimes = 0;
		} catch (Exception e) {
			// Any exception lands here. That includes StringIndexOutOfBoundsException from a reply
			// shorter than the offsets above. Handling is left to the inherited
			// logingCommunicateException.
			logger.info("---logingCommunicateException---" + e.getMessage());
			logingCommunicateException();
		}

	}


	@Override
	public Calendar getEnergyBeginDate() {
		// Loads the start date lazily. If the query fails the field stays null, so every later
		// call asks the device again.
		if (enerystarttime == null) {
			queryEnergyBeginDate();
		}
		return enerystarttime;
	}

	@Override
	public void queryEnergyBeginDate() {
		try {
			String queryTime = excuteCommand("55AA" + getAddress() + "00090000", true);
			if (queryTime != null && !"".equals(queryTime) && queryTime.startsWith("55AA")) {
				// The header is not stripped here, so this offset counts from the start of the raw
				// reply. The decoded text must be exactly twelve characters, two each for year,
				// month, day, hour, minute and second, to match the yyMMddHHmmss pattern.
				String timeStr = MyUtil.toStringDec(queryTime.substring(14, 26));
				if (timeStr.trim().length() == 12) {
					Date date = DateUtils.parseDate(timeStr, "yyMMddHHmmss");
					// A text that does not parse leaves the start date null, just like a failed
					// query.
					if (date != null) {
						this.enerystarttime = Calendar.getInstance();
						enerystarttime.setTime(date);
					}
				}
			}
		} catch (Exception e) {
			// Failures are only printed. Callers see a null start date.
			e.printStackTrace();
			System.err.println("----第一次发电量时间查询失败-----" + e.getMessage());
		}
	}

	@Override
	public EnergyData getEnergy() {
		return energyData;
	}

	@Override
	public void queryEnergy() {
		// When the start date is unknown it is fetched first. If web.doEnergyBeginDate returns
		// true, this call ends without building charts. The next call skips this block because the
		// date is now set. A null date or a false result falls through to the chart build.
		if (enerystarttime == null) {
			Calendar starttime = getEnergyBeginDate();
			if (starttime != null && web.doEnergyBeginDate(getProtocol().getProtocolID(), getDevice().getDeviceID() + "", starttime)) {
				return;
			}
		}
		try {
			String processorKey = getDevice().getDeviceID() + "";

			Calendar currentDate = Calendar.getInstance();
			if (currentDate != null) {
				isfirstenery = false;
				double currentD = 0;
				double currentM = 0;
				double currentY = 0;
				{
					// The hour chart is labelled with one of the two DateUtils formats, the day
					// chart with the other, and the month chart with the year number.
					energyData.setHorizontalTitleH(DateUtils.getFormatDate(currentDate.getTime(), DateUtils.getDateFormat(true)));
					energyData.setHorizontalTitleD(DateUtils.getFormatDate(currentDate.getTime(), DateUtils.getDateFormat(false)));
					energyData.setHorizontalTitleM(currentDate.get(Calendar.YEAR) + "");

					// 当日
					List<EnergyBean> hours = web.queryHourwithoutPrice(processorKey);
					List<ColumnChartItem> viewHours = new ArrayList<ColumnChartItem>();
					double maxH = 0;
					for (int i = 0; i < hours.size(); i++) {
						viewHours.add(new ColumnChartItem(energyData.getHorizontalTitleH(), i + "", hours.get(i)
								.getQuantity() + ""));
						currentD += hours.get(i).getQuantity();
						if (hours.get(i).getQuantity() > maxH) {
							maxH = hours.get(i).getQuantity();
						}
					}
					energyData.setEnergyInD(MyUtil.round(currentD, 3));
					energyData.setEnergyHours(viewHours);
					// Sets the axis maximum. A maximum of zero or less becomes 100. Exactly 0.001
					// is doubled. The result then gets 35 percent headroom. For example, 8 gives
					// 10.8, 0 gives 135, and 0.001 gives 0.0027 before MyUtil.round.
					if (maxH <= 0) {// 初始值
						maxH = 100;
					}
					if (maxH == 0.001) {// 其他值为0
						maxH = maxH * 2d;
					}
					energyData.setMaxH(MyUtil.round(maxH + maxH * 0.35, 3));

					// 本月
					List<EnergyBean> days = web.queryDaywithoutPrice(processorKey, DateUtils.getStartofMonth(currentDate),
							DateUtils.getEndofMonth(currentDate), isFistQueryEnergy);
					List<ColumnChartItem> viewDays = new ArrayList<ColumnChartItem>();
					double maxD = 0;
					for (int i = 1; i <= days.size(); i++) {
						// The record dated today is replaced by the hourly sum, so the day bar
						// matches the hour chart. X labels are 1-based positions in the returned
						// list, not days of the month read from the records.
						if (days.get(i - 1).getTrandate().equals(DateUtils.getShortdate(currentDate))) {
							// 最近一天
							viewDays.add(new ColumnChartItem(energyData.getHorizontalTitleD(), i + "", MyUtil.round(
									currentD, 3) + ""));
							// The month total is the stored past days plus today's hourly sum.
							currentM += currentD;
							if (MyUtil.round(currentD, 3) > maxD) {
								maxD = MyUtil.round(currentD, 3);
							}
						} else {
							viewDays.add(new ColumnChartItem(energyData.getHorizontalTitleD(), i + "", days.get(i - 1)
									.getQuantity() + ""));
							currentM += days.get(i - 1).getQuantity();
							if (days.get(i - 1).getQuantity() > maxD) {
								maxD = days.get(i - 1).getQuantity();
							}
						}
					}
					energyData.setEnergyInM(MyUtil.round(currentM, 3));
					energyData.setEnergyDays(viewDays);
					// 显示最大值的控制
					if (maxD <= 0) {// 初始值
						maxD = 100;
					}
					if (maxD == 0.001) {// 其他值为0
						maxD = maxD * 2d;
					}
					energyData.setMaxD(MyUtil.round(maxD + maxD * 0.35, 3));

					// 本年
					List<EnergyBean> months = web.queryMonthwithoutPrice(processorKey, currentDate.get(Calendar.YEAR), 1,
							currentDate.get(Calendar.YEAR), 12, isFistQueryEnergy);
					List<ColumnChartItem> viewMonths = new ArrayList<ColumnChartItem>();
					// Builds a year-month key such as yyyyMM. Calendar.MONTH counts from zero, so
					// one is added.
					String currentYearMonth = String.format("%4d%02d", currentDate.get(Calendar.YEAR),
							currentDate.get(Calendar.MONTH) + 1);
					double maxM = 0;
					for (int i = 1; i <= months.size(); i++) {
						// The current month's record is replaced by the running month total, which
						// carries today's live value into the year chart.
						if (currentYearMonth.equals(months.get(i - 1).getYearmonth())) {
							// 最近的月份
							viewMonths.add(new ColumnChartItem(energyData.getHorizontalTitleM(), i + "", MyUtil.round(
									currentM, 3) + ""));
							currentY += currentM;
							if (MyUtil.round(currentM, 3) > maxM) {
								maxM = MyUtil.round(currentM, 3);
							}
						} else {
							viewMonths.add(new ColumnChartItem(energyData.getHorizontalTitleM(), i + "", months.get(
									i - 1).getQuantity()
									+ ""));
							currentY += months.get(i - 1).getQuantity();
							if (months.get(i - 1).getQuantity() > maxM) {
								maxM = months.get(i - 1).getQuantity();
							}
						}
					}
					energyData.setEnergyInY(MyUtil.round(currentY, 3));
					energyData.setEnergyMonths(viewMonths);
					// 显示最大值的控制
					if (maxM <= 0) {// 初始值
						maxM = 100;
					}
					if (maxM == 0.001) {// 其他值为0
						maxM = maxM * 2d;
					}
					energyData.setMaxM(MyUtil.round(maxM + maxM * 0.35, 3));

					// Cleared after the first full build, so later web queries receive false for
					// this flag.
					isFistQueryEnergy = false;
				}
			}
		} catch (Exception e) {
			// Exceptions are only printed. Chart fields set before the failure stay updated, while
			// later ones keep their previous values.
			e.printStackTrace();
		}

	}


	@Override
	public ConfigData getConfigData() {
		return configData;
	}

	@Override
	public void queryConfigData() {
		try {
			String address = MyUtil.toHexString(getDevice().getDeviceAddress(), 2);
			String configStr = excuteCommand("55AA" + address + "00010000", true);
			if (configStr != null && !"".equals(configStr) && configStr.startsWith("55AA")) {
				// 去掉报文头
				configStr = configStr.substring(10);
				// The machine address and battery type are stored as raw two-character text, not
				// decoded.
				String machineAddr = configStr.substring(80, 82);
				configData.setMachineAddress(machineAddr);
				String batteryType = configStr.substring(82, 84);
				configData.setBatteryType(batteryType);

				// 可调整项
				String maxChargeC = MyUtil.toStringHex(configStr.substring(156, 160));
				// The maximum charge current is scaled down by a hundred. The buck and float
				// voltages are scaled down by ten, so decoded 144 becomes 14.4. Each value is
				// paired with fixed minimum and maximum bounds, 5 to 80 for current and 10 to 15
				// for each voltage.
				configData.setMaxChargeC(MyUtil.parseDouble(maxChargeC) / 100.0D);
				configData.setMinMaxChargeC(5);
				configData.setMaxMaxChargeC(80);

				String buckChargeV = MyUtil.toStringHex(configStr.substring(160, 164));
				configData.setBuckChargeV(MyUtil.parseDouble(buckChargeV) / 10.0D);
				configData.setMinBuckChargeV(10);
				configData.setMaxBuckChargeV(15);
				String floatChargeV = MyUtil.toStringHex(configStr.substring(164, 168));
				configData.setFloatChargeV(MyUtil.parseDouble(floatChargeV) / 10.0D);
				configData.setMinFloatChargeV(10);
				configData.setMaxFloatChargeV(15);
				queryParameter = true;
			}
			// The load-control query runs whether or not the first query succeeded. Its failure is
			// only logged and does not undo the fields already set from the first reply.
			try {
				String configStr2 = excuteCommand("55AA" + address + "000A0000", true);
				if (configStr2 != null && !"".equals(configStr2) && configStr2.startsWith("55AA")) {
					// 去掉报文头
					configStr2 = configStr2.substring(10);
					String loadType = configStr2.substring(4, 6);
					configData.setLoadType(loadType);

					// Each time is read as a two-character hour and a two-character minute. Only
					// those two Calendar fields are replaced, so the stored Date keeps today's
					// date and the current seconds and milliseconds.
					int morningLoadOnhours = MyUtil.parseInt(MyUtil.toStringHex(configStr2
							.substring(6, 8)));
					int morningLoadOnminutes = MyUtil.parseInt(MyUtil.toStringHex(configStr2.substring(
							8, 10)));
					Calendar morningLoadOnCalendar = Calendar.getInstance();
					morningLoadOnCalendar.set(Calendar.HOUR_OF_DAY, morningLoadOnhours);
					morningLoadOnCalendar.set(Calendar.MINUTE, morningLoadOnminutes);
					Date morningLoadOnTime = morningLoadOnCalendar.getTime();
					configData.setMorningLoadOnTime(morningLoadOnTime);

					int morningLoadOffhours = MyUtil.parseInt(MyUtil.toStringHex(configStr2.substring(
							10, 12)));
					int morningLoadOffminutes = MyUtil.parseInt(MyUtil.toStringHex(configStr2.substring(
							12, 14)));
					Calendar morningLoadOffCalendar = Calendar.getInstance();
					morningLoadOffCalendar.set(Calendar.HOUR_OF_DAY, morningLoadOffhours);
					morningLoadOffCalendar.set(Calendar.MINUTE, morningLoadOffminutes);
					Date morningLoadOffTime = morningLoadOffCalendar.getTime();
					configData.setMorningLoadOffTime(morningLoadOffTime);

					int nightLoadOnhours = MyUtil.parseInt(MyUtil.toStringHex(configStr2.substring(
							14, 16)));
					int nightLoadOnminutes = MyUtil.parseInt(MyUtil.toStringHex(configStr2.substring(
							16, 18)));
					Calendar nightLoadOnCalendar = Calendar.getInstance();
					nightLoadOnCalendar.set(Calendar.HOUR_OF_DAY, nightLoadOnhours);
					nightLoadOnCalendar.set(Calendar.MINUTE, nightLoadOnminutes);
					Date nightLoadOnTime = nightLoadOnCalendar.getTime();
					configData.setNightLoadOnTime(nightLoadOnTime);

					int nightLoadOffhours = MyUtil.parseInt(MyUtil.toStringHex(configStr2.substring(
							18, 20)));
					int nightLoadOffminutes = MyUtil.parseInt(MyUtil.toStringHex(configStr2.substring(
							20, 22)));
					Calendar nightLoadOffCalendar = Calendar.getInstance();
					nightLoadOffCalendar.set(Calendar.HOUR_OF_DAY, nightLoadOffhours);
					nightLoadOffCalendar.set(Calendar.MINUTE, nightLoadOffminutes);
					Date nightLoadOffTime = nightLoadOffCalendar.getTime();
					configData.setNightLoadOffTime(nightLoadOffTime);

					// The battery cut-off field is two characters wide and the two voltage fields
					// are four. All three are multiplied by 0.1 and rounded to one decimal, so
					// decoded 125 becomes 12.5.
					double loadOffBatVol = MyUtil.parseDouble(MyUtil.toStringHex(configStr2.substring(22,
							24)));
					configData.setLoadOffBatVol(MyUtil.round(loadOffBatVol * 0.1, 1));
					double loadOnVol = MyUtil.parseDouble(MyUtil.toStringHex(configStr2
							.substring(24, 28)));
					configData.setLoadOnVol(MyUtil.round(loadOnVol * 0.1, 1));
					double loadOffVol = MyUtil.parseDouble(MyUtil.toStringHex(configStr2
							.substring(28, 32)));
					configData.setLoadOffVol(MyUtil.round(loadOffVol * 0.1, 1));
					// The load on/off value is always written as 0 here and is not read from the
					// reply.
					configData.setLoadOnOff(0);
					int loadDelayTime = MyUtil.parseInt(MyUtil.toStringHex(configStr2.substring(32,
							34)));
					configData.setLoadDelayTime(loadDelayTime);
					queryParameter = true;
				}
			} catch (Exception e) {
				logger.info("----load control query failure----");
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean setControlCmd(String command, String parameter) {
		// Returns true only when the reply has the expected prefix and characters 14 to 16 of the
		// unstripped reply equal "50". An invalid reply, any other code or an exception returns
		// false.
		boolean result = false;
		String re = "";
		try {
			// A null parameter is sent as an empty suffix, so the command is sent on its own.
			if (parameter == null) {
				parameter = "";
			}
			re = excuteCommand(command + parameter, true);
			if (re != null && !"".equals(re) && re.startsWith("55AA")) {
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
		return machineInfo;
	}

	@Override
	public void queryMachineInfo() {
		try {
			String address = MyUtil.toHexString(getDevice().getDeviceAddress(), 2);
			String machineStr = excuteCommand("55AA" + address + "00030000", true);
			if (machineStr != null && !"".equals(machineStr) && machineStr.startsWith("55AA")) {
				// 去掉报文头
				machineStr = machineStr.substring(10);
				// Text fields go through MyUtil.toStringHexs rather than toStringHex. The serial
				// number is 32 characters, the model name 64, and each firmware version 8.
				String machineType = MyUtil.toStringHexs(machineStr.substring(4, 6));
				machineInfo.setMachineType(machineType);
				String serialno = MyUtil.toStringHexs(machineStr.substring(6, 38));
				machineInfo.setSerialno(serialno);
				String batteryType = machineStr.substring(38, 40);
				// Known battery codes are mapped to names. An unknown code is stored as its raw
				// two-character text, unlike the load type below, which falls back to "---".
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
				String modelName = MyUtil.toStringHexs(machineStr.substring(40, 104));
				machineInfo.setModelName(modelName);
				String firmwarVer = MyUtil.toStringHexs(machineStr.substring(104, 112));
				machineInfo.setFirmwarVer(firmwarVer);
				String slaveFirmwarVer = MyUtil.toStringHexs(machineStr.substring(112, 120));
				machineInfo.setSlaveFireware(slaveFirmwarVer);
				// Set true after the first reply. The load-control step below can reset it to
				// false, and then queryWorkInfo retries both queries on the next poll.
				queryMachine = true;
			} else {
				queryMachine = false;
			}
			try {
				// Sends the same command as the second query in queryConfigData. Here the load
				// type is only mapped to display text.
				String loadControlStr = excuteCommand("55AA" + address + "000A0000", true);
				if (loadControlStr != null && !"".equals(loadControlStr) && loadControlStr.startsWith("55AA")) {
					// 去掉报文头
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
			// An exception before the second query, such as a reply that is too short, also leaves
			// the machine query pending.
			queryMachine = false;
		}
	}

	@Override
	public IProtocol getProtocol() {
		return protocol;
	}

	@Override
	public DefaultData getDefaultData() {
		// Always returns null, and queryDefaultData below does nothing, so callers must handle a
		// null result.
		return null;
	}

	@Override
	public void queryDefaultData() {

	}

	@Override
	public double getEnergyDay(Calendar trandate) throws Exception {
		// Always 0. The device read is done by queryEnergyDay.
		return 0;
	}

	@Override
	public double queryEnergyDay(Calendar trandate) throws Exception {
		// Locks on the inherited query_day object, so day queries that share it run one at a time.
		synchronized (query_day) {
			double energyDay = 0d;
			Calendar calendar = (Calendar) trandate.clone();
			// The requested date is formatted as yyMMdd, passed through the one-argument
			// MyUtil.toHexString and appended to the command.
			String value = MyUtil.toHexString(DateUtils.getFormatDate(calendar.getTime(), "yyMMdd"));
			String cmd = "55AA" + getAddress() + "00060003";
			String qedStr = excuteCommand(cmd + value, true);
			// Unlike the other query methods, an invalid reply is thrown to the caller.
			if (qedStr == null || "".equals(qedStr) || !qedStr.startsWith("55AA")) {
				throw new Exception("query day energy error");
			}
			qedStr = qedStr.substring(10);
			// Reads the eight characters after the header. "FFFFFFFF", in any letter case, counts
			// as no data and yields 0. Any other value is decoded and parsed by the inherited
			// parseDoubleV.
			String qedSub = qedStr.substring(4, 12);
			if ("FFFFFFFF".equalsIgnoreCase(qedSub)) {
				energyDay = 0d;
			} else {
				String qedValue = MyUtil.toStringHex(qedSub);
				energyDay = parseDoubleV(qedValue);
			}
			return energyDay;
		}
	}

	@Override
	public double getEnergyHour(Calendar trandate, int hour) throws Exception {
		return 0;
	}

	@Override
	public double[] queryEnergyHour() throws Exception {
		// Locks on the inherited query_hour object, so hourly queries that share it run one at a
		// time.
		synchronized (query_hour) {
			double[] energyArrHour = new double[24];
			String cmd = "55AA" + getAddress() + "00070000";
			String qehStr = excuteCommand(cmd, true);
			if (qehStr == null || "".equals(qehStr) || !qehStr.startsWith("55AA")) {
				throw new Exception("query hour energy error");
			}
			// Skips fourteen characters, the ten-character header and four more. The reply then
			// needs at least 96 more characters for the 24 four-character fields, or substring
			// throws to the caller.
			qehStr = qehStr.substring(14);
			for (int item = 0; item < 24; item++) {
				String temp = qehStr.substring(item * 4, item * 4 + 4);
				String qehValue = MyUtil.toStringHex(temp);
				try {
					// If one hour fails to parse, only that slot stays at 0.0 and the remaining
					// hours are still read.
					energyArrHour[item] = parseDoubleV(qehValue);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return energyArrHour;
		}
	}

	@Override
	public double getEnergyMonth(int year, int month) throws Exception {
		// Always 0. No device query is made here.
		return 0;
	}

	@Override
	public void parseData(int commandType, String restr, String random) {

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
		// Dereferences device, so calling it before setDevice throws NullPointerException.
		return MyUtil.toHexString(device.getDeviceAddress(), 2);
	}

	@Override
	public void setQueryMachine(boolean queryMachine) {
		// Passing false makes the next queryWorkInfo run queryMachineInfo again.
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

	/**
	 * Also set to true by queryWorkInfo after a valid reply.
	 */
	@Override
	public void setConnect(boolean isConnect) {
		this.isConnect = isConnect;
	}
}
