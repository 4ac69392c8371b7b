/*
 * Polls one solar charge controller over the inherited command channel and decodes its hex replies
 * into WorkInfo, ConfigData and MachineInfo objects, which the getters return. Each query method
 * builds a request from "55AA", the device address as two hex digits and a fixed command code,
 * sends it with excuteCommand, and parses the reply by fixed character offsets only when it starts
 * with "55AA". queryWorkInfo is the polling entry point: while the inherited queryMachine flag is
 * false, it also runs queryMachineInfo after each work poll. The inherited queryMachine,
 * queryParameter and isConnect flags record which queries have succeeded. Energy history, default
 * data and parseData are not provided here; those methods return null or zero, or do nothing.
 */
package cn.com.solrivex.processor;

import cn.com.solrivex.bean.ConfigData;
import cn.com.solrivex.bean.DefaultData;
import cn.com.solrivex.bean.Device;
import cn.com.solrivex.bean.EnergyData;
import cn.com.solrivex.bean.MachineInfo;
import cn.com.solrivex.bean.WorkInfo;
import cn.com.solrivex.communicate.CommunicateHandler;
import cn.com.solrivex.protocol.ComboProtocol;
import cn.com.solrivex.protocol.IProtocol;
import cn.com.solrivex.util.MyUtil;

import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;

public class ComboProcessor extends AbstractProcessor
{
	public static final Logger logger = Logger.getLogger(ComboProcessor.class); // 日志文件

	/**
	 * These holders are created once and updated in place by each query, so a field that a query
	 * skips keeps its previous value.
	 */
	private WorkInfo workInfo = null; // 工作信息
	private MachineInfo machineInfo = null; // 机器信息
	private ConfigData configData = null; // 配置数据

	private IProtocol protocol = null;

	/**
	 * Building the holders here means the getters never return null, even before the first
	 * successful query.
	 */
	public ComboProcessor(CommunicateHandler commHandler)
	{
		super(commHandler);

		protocol = new ComboProtocol();

		workInfo = new WorkInfo();
		machineInfo = new MachineInfo();
		configData = new ConfigData();
	}

	/**
	 * 获取工作信息
	 */
	@Override
	public WorkInfo getWorkInfo()
	{
		return workInfo;
	}

	/**
	 * 查询工作信息
	 */
	@Override
	public void queryWorkInfo()
	{
		try
		{
			// Every request embeds the device address as two hex digits, so getDevice must not be
			// null before any query runs.
			String address = MyUtil.toHexString(getDevice().getDeviceAddress(), 2);

			// 执行获取工作信息的指令
			String workInfoStr = excuteCommand("55AA" + address + "00000000", true);

			// A null or empty reply, or one without the "55AA" header, is only logged, and
			// isConnect is not set to true for it. A reply that is too short makes substring
			// throw, which lands in the catch below.
			if (workInfoStr != null && !"".equals(workInfoStr) && workInfoStr.startsWith("55AA"))
			{
				// The offsets below count hex characters after the first ten characters are
				// removed, so four characters hold one two-byte field.
				workInfoStr = workInfoStr.substring(10);

				Date trandate = new Date();

				workInfo.setPid(getProtocol().getProtocolID());

				workInfo.setSerialno(getDevice().getDeviceID() + "");

				// 光伏板电压
				String pvVoltage = MyUtil.toStringHex(workInfoStr.substring(4, 8));

				// The value is in tenths of a volt. For example, a parsed 1234 gives 123.4 V,
				// while a parsed 3000 gives 300.0, which fails the check and leaves the old
				// reading in place.
				double pvVol = MyUtil.parseDouble(pvVoltage) / 10.0;

				// 超出范围的值视为无效数据，不更新
				if (pvVol < 300)
				{
					workInfo.setPvvol(pvVol);
				}

				// 输出电压
				String outputVoltage = MyUtil.toStringHex(workInfoStr.substring(16, 20));

				double outVol = MyUtil.parseDouble(outputVoltage) / 10.0;

				if (outVol < 300)
				{
					workInfo.setOutvol(outVol);
				}
				// 输出电流
				String outputCurrent = MyUtil.toStringHex(workInfoStr.substring(20, 24));

				// The current is in hundredths of an amp, so a parsed 1550 gives 15.5 A, and
				// readings of 200 A or more are dropped.
				double outCur = MyUtil.parseDouble(outputCurrent) / 100.0;

				if (outCur < 200)
				{
					workInfo.setOutcur(outCur);
				}
				// 输出功率
				String outPower = MyUtil.toStringHex(workInfoStr.substring(24, 28));

				double outPowerD = MyUtil.parseDouble(outPower) / 10.0;

				if (outPowerD < 5000)
				{
					workInfo.setOutpower(outPowerD);
				}
				// 电池温度以度为单位
				String batteryTemp = MyUtil.toStringHex(workInfoStr.substring(28, 32));

				// Temperatures and fan speed are stored unscaled, with no range check.
				workInfo.setBattemp(MyUtil.parseDouble(batteryTemp));

				// 环境温度以度为单位
				String envirTemp = MyUtil.toStringHex(workInfoStr.substring(40, 44));

				workInfo.setEnvtemp(MyUtil.parseDouble(envirTemp));

				// The ambient temperature is also written as the general temperature, so both
				// fields always match.
				workInfo.setTemperature(MyUtil.parseDouble(envirTemp));

				// 风扇转速
				String fanSpeed = MyUtil.toStringHex(workInfoStr.substring(44, 48));

				workInfo.setFanspeed(MyUtil.parseDouble(fanSpeed));

				// 总发电量-----------------------------------------------------------------
				String totalPower = MyUtil.toStringHex(workInfoStr.substring(56, 64));

				// The total field is eight hex characters wide and is divided by 200, so a parsed
				// 4000 gives 20.0.
				workInfo.setTtlpower(MyUtil.parseDouble(totalPower) / 200.0);

				// 充电步骤
				String workModeStr = workInfoStr.substring(64, 66);

				// The charge-step code is compared as raw hex text, without conversion, and any
				// code other than 00 to 03 shows as "---". The same label goes to both chargeStep
				// and workMode.
				String workMode = "---";
				if ("00".equals(workModeStr))
				{
					workMode = "No charge";
				}
				else if ("01".equals(workModeStr))
				{
					workMode = "Constant current charging";
				}
				else if ("02".equals(workModeStr))
				{
					workMode = "Constant voltage charging";
				}
				else if ("03".equals(workModeStr))
				{
					workMode = "Floating charging";
				}

				workInfo.setChargeStep(workMode);
				workInfo.setWorkMode(workMode);

				// ---------------------------------------------------------------------
				String loadStr = workInfoStr.substring(76, 78);

				// Only the exact code "01" means a load is present; any other value clears the
				// flag.
				if ("01".equals(loadStr))
				{
					workInfo.setHasLoad(true);
				}
				else
				{
					workInfo.setHasLoad(false);
				}
				workInfo.setTrandate(trandate);
				// ---------------------------------------------------------------------

				setConnect(true);
			}
			else
			{
				logger.info("----error---workInfoStr:" + workInfoStr);
			}

			// The machine info is queried again on each poll until a machine query succeeds, and
			// failures in queryMachineInfo reset the flag.
			if (!queryMachine)
			{
				queryMachineInfo();
			}

			// The reconnect counter is reset whenever no exception was thrown, even when the reply
			// was rejected above.
			reconnectTimes = 0;
		}
		catch (Exception e)
		{
			logger.info("---logingCommunicateException---" + e.getMessage());
			// Exceptions, including a short reply or a null device, are passed to the inherited
			// communication-failure handling.
			logingCommunicateException();
		}
	}

	/**
	 * 获取每天、每小时发电量
	 */
	@Override
	public EnergyData getEnergy()
	{

		// Always returns null, so callers must handle a missing EnergyData.
		return null;
	}

	/**
	 * 获取配置数据
	 */
	@Override
	public ConfigData getConfigData()
	{
		return configData;
	}

	/**
	 * 查询配置数据
	 */
	@Override
	public void queryConfigData()
	{
		try
		{
			String address = MyUtil.toHexString(getDevice().getDeviceAddress(), 2);
			// 执行获取配置信息的指令
			String configStr = excuteCommand("55AA" + address + "00010000", true);

			// The parameter block and the load-control block are fetched with two separate
			// commands, and either success sets queryParameter.
			if (configStr != null && !"".equals(configStr) && configStr.startsWith("55AA"))
			{
				configStr = configStr.substring(10);

				// The machine address and battery type are stored as raw two-character hex codes,
				// unlike queryMachineInfo, which maps the battery code to a name.
				String machineAddr = configStr.substring(80, 82); // 机器地址
				configData.setMachineAddress(machineAddr);

				String batteryType = configStr.substring(82, 84); // 电池类型
				configData.setBatteryType(batteryType);

				// 最大充电电流
				String maxChargeC = MyUtil.toStringHex(configStr.substring(156, 160));

				// The current is in hundredths of an amp (a parsed 2000 gives 20.0 A), and the
				// fixed limits 5 to 80 go with it. The voltages below use tenths, with limits 10
				// to 15.
				configData.setMaxChargeC(MyUtil.parseDouble(maxChargeC) / 100.0);
				configData.setMinMaxChargeC(5.0);
				configData.setMaxMaxChargeC(80.0);

				// Buck充电电压
				String buckChargeV = MyUtil.toStringHex(configStr.substring(160, 164));

				configData.setBuckChargeV(MyUtil.parseDouble(buckChargeV) / 10.0);
				configData.setMinBuckChargeV(10.0);
				configData.setMaxBuckChargeV(15.0);

				// 浮充电压
				String floatChargeV = MyUtil.toStringHex(configStr.substring(164, 168));

				configData.setFloatChargeV(MyUtil.parseDouble(floatChargeV) / 10.0);
				configData.setMinFloatChargeV(10.0);
				configData.setMaxFloatChargeV(15.0);

				queryParameter = true;
			}

			// The inner try keeps a failed load-control query from being reported as a general
			// failure; the values already parsed from the first reply stay in place.
			try
			{
				// 执行获取负载控制信息的指令
				String configStr2 = excuteCommand("55AA" + address + "000A0000", true);

				if (configStr2 != null && !"".equals(configStr2) && configStr2.startsWith("55AA"))
				{
					configStr2 = configStr2.substring(10);

					String loadType = configStr2.substring(4, 6); // 负载类型
					configData.setLoadType(loadType);

					// Each schedule time is two one-byte fields, hours then minutes.
					int morningLoadOnhours = MyUtil.parseInt(MyUtil.toStringHex(configStr2.substring(6, 8)));
					int morningLoadOnminutes = MyUtil.parseInt(MyUtil.toStringHex(configStr2.substring(8, 10)));

					// 上午开启负载时间
					Calendar morningLoadOnCalendar = Calendar.getInstance();

					// getInstance starts from the current moment, so the stored Date falls on
					// today and keeps the current seconds and milliseconds. For example, hours 6
					// and minutes 30 give 06:30 today.
					morningLoadOnCalendar.set(Calendar.HOUR_OF_DAY, morningLoadOnhours);
					morningLoadOnCalendar.set(Calendar.MINUTE, morningLoadOnminutes);
					Date morningLoadOnTime = morningLoadOnCalendar.getTime();
					configData.setMorningLoadOnTime(morningLoadOnTime);

					int morningLoadOffhours = MyUtil.parseInt(MyUtil.toStringHex(configStr2.substring(10, 12)));
					int morningLoadOffminutes = MyUtil.parseInt(MyUtil.toStringHex(configStr2.substring(12, 14)));

					// 上午关闭负载时间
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

					Date nightLoadOnTime = nightLoadOnCalendar.getTime(); // 晚上开启负载时间

					configData.setNightLoadOnTime(nightLoadOnTime);

					int nightLoadOffhours = MyUtil.parseInt(MyUtil.toStringHex(configStr2.substring(18, 20)));
					int nightLoadOffminutes = MyUtil.parseInt(MyUtil.toStringHex(configStr2.substring(20, 22)));

					Calendar nightLoadOffCalendar = Calendar.getInstance();

					nightLoadOffCalendar.set(Calendar.HOUR_OF_DAY, nightLoadOffhours);
					nightLoadOffCalendar.set(Calendar.MINUTE, nightLoadOffminutes);

					Date nightLoadOffTime = nightLoadOffCalendar.getTime(); // 晚上关闭负载时间

					configData.setNightLoadOffTime(nightLoadOffTime);

					// This field is a single byte (two hex characters), while the next two are
					// four characters wide. A parsed 125 becomes 12.5 V after scaling by 0.1 and
					// rounding to one decimal.
					double loadOffBatVol = MyUtil.parseDouble(MyUtil.toStringHex(configStr2.substring(22, 24)));
					configData.setLoadOffBatVol(MyUtil.round(loadOffBatVol * 0.1, 1)); // 电池电压达到时关闭负载(V)

					double loadOnVol = MyUtil.parseDouble(MyUtil.toStringHex(configStr2.substring(24, 28)));
					configData.setLoadOnVol(MyUtil.round(loadOnVol * 0.1, 1)); // 打开负载电压(V)

					double loadOffVol = MyUtil.parseDouble(MyUtil.toStringHex(configStr2.substring(28, 32)));
					configData.setLoadOffVol(MyUtil.round(loadOffVol * 0.1, 1)); // 关闭负载电压(V)

					// The load on/off state is not read from the reply; it is always reset to 0
					// here.
					configData.setLoadOnOff(0);

					int loadDelayTime = MyUtil.parseInt(MyUtil.toStringHex(configStr2.substring(32, 34)));
					configData.setLoadDelayTime(loadDelayTime);

					queryParameter = true;
				}
			}
			catch (Exception e)
			{
				logger.info("----load control query failure----");
			}
		}
		catch (Exception e)
		{
			// An exception before the inner try, such as a null device, skips both the parsing and
			// the load-control query, and queryParameter is not set.
			e.printStackTrace();
		}
	}

	/**
	 * 发送控制命令
	 */
	@Override
	public boolean setControlCmd(String command, String parameter)
	{
		boolean result = false; // 默认失败
		String re = "";

		try
		{
			// A null parameter is treated as empty, so the command is sent on its own.
			if (parameter == null)
			{
				parameter = "";
			}
			// The command is sent as given, so the caller must supply the whole frame, including
			// the header and address.
			re = excuteCommand(command + parameter, true);

			if (re != null && !"".equals(re) && re.startsWith("55AA"))
			{
				// The reply is not trimmed here, so the status code is read at characters 14 to 16
				// of the full reply; only "50" counts as success.
				re = re.substring(14, 16);
				if ("50".equals(re))
				{
					result = true;
				}
				else
				{
					result = false;
				}
			}
		}
		catch (Exception ex)
		{
			// Any exception, including a reply too short for the substring, gives false.
			ex.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * 获取机器信息
	 */
	@Override
	public MachineInfo getMachineInfo()
	{
		return machineInfo;
	}

	/**
	 * 查询机器信息
	 */
	@Override
	public void queryMachineInfo()
	{
		try
		{
			String address = MyUtil.toHexString(getDevice().getDeviceAddress(), 2);

			String machineStr = excuteCommand("55AA" + address + "00030000", true);

			if (machineStr != null && !"".equals(machineStr) && machineStr.startsWith("55AA"))
			{
				machineStr = machineStr.substring(10);

				// ----------- 机器类型 ---------------------
				String machineType = MyUtil.toStringHexs(machineStr.substring(4, 6));
				// Text fields are decoded with toStringHexs instead of toStringHex. The serial
				// number takes 32 hex characters and the model name takes 64.
				machineInfo.setMachineType(machineType);

				// ----------- 机器SN ---------------------
				String serialno = MyUtil.toStringHexs(machineStr.substring(6, 38));
				machineInfo.setSerialno(serialno);

				// ----------- 电池类型 ---------------------
				String batteryType = machineStr.substring(38, 40);
				// Known battery codes are mapped to names; any other code is stored as its raw
				// two-character hex.
				if ("01".equals(batteryType))
				{
					batteryType = "Vented";
				}
				else if ("02".equals(batteryType))
				{
					batteryType = "Sealed";
				}
				else if ("03".equals(batteryType))
				{
					batteryType = "Gel";
				}
				else if ("04".equals(batteryType))
				{
					batteryType = "Nicd";
				}
				else if ("00".equals(batteryType))
				{
					batteryType = "Customer";
				}
				machineInfo.setBatteryType(batteryType);

				// ----------- 外观型号 ---------------------
				String modelName = MyUtil.toStringHexs(machineStr.substring(40, 104));
				machineInfo.setModelName(modelName);

				// ----------- 固件版本 ---------------------
				String firmwarVer = MyUtil.toStringHexs(machineStr.substring(104, 112));
				machineInfo.setFirmwarVer(firmwarVer);

				// ----------- 辅助固件版本 ---------------------
				String slaveFirmwarVer = MyUtil.toStringHexs(machineStr.substring(112, 120));
				machineInfo.setSlaveFireware(slaveFirmwarVer);

				// Setting the flag here stops queryWorkInfo from repeating this query, unless the
				// load-control step below clears it again.
				queryMachine = true;
			}
			else
			{
				queryMachine = false;
			}

			// The load-control reply decides the result too: if this step fails, the next work
			// poll runs the whole machine query again.
			try
			{
				String loadControlStr = excuteCommand("55AA" + address + "000A0000", true);

				if (loadControlStr != null && !"".equals(loadControlStr) && loadControlStr.startsWith("55AA"))
				{
					loadControlStr = loadControlStr.substring(10);

					// ------- 负载控制方式 ----------------
					String loadType = loadControlStr.substring(4, 6);
					String loadTypeView = "---";
					if ("01".equals(loadType))
					{
						loadTypeView = "Time Ctrl";
					}
					else if ("02".equals(loadType))
					{
						loadTypeView = "PV&Time Ctrl";
					}
					else if ("03".equals(loadType))
					{
						loadTypeView = "PV Volt Ctrl";
					}
					else if ("04".equals(loadType))
					{
						loadTypeView = "ON Mode";
					}
					else if ("05".equals(loadType))
					{
						loadTypeView = "OFF Mode";
					}

					// Codes other than 01 to 05 appear as "---".
					machineInfo.setLoadControlType(loadTypeView);
				}
				else
				{
					queryMachine = false;
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				queryMachine = false;
			}

		}
		catch (Exception e)
		{
			// An outer failure, such as a null device, is not logged; it only clears the flag so
			// the query is retried.
			queryMachine = false;
		}
	}

	@Override
	public IProtocol getProtocol()
	{
		return protocol;
	}

	@Override
	public DefaultData getDefaultData()
	{
		// Always returns null, and queryDefaultData below does nothing, so callers get no default
		// data.
		return null;
	}

	@Override
	public void queryDefaultData()
	{

	}

	@Override
	public Device getDevice()
	{
		return device;
	}

	@Override
	public void setDevice(Device device)
	{
		this.device = device;
	}

	@Override
	public String getAddress()
	{
		// Uses the same two-digit hex format as the query requests, and throws if no device has
		// been set.
		return MyUtil.toHexString(device.getDeviceAddress(), 2);
	}

	/**
	 * Does nothing; replies are parsed directly inside each query method.
	 */
	@Override
	public void parseData(int commandType, String restr, String random)
	{

	}

	@Override
	public void setQueryMachine(boolean queryMachine)
	{
		this.queryMachine = queryMachine;
	}

	@Override
	public void setQueryParameter(boolean queryParameter)
	{
		this.queryParameter = queryParameter;
	}

	@Override
	public boolean isConnect()
	{
		return isConnect;
	}

	@Override
	public void setConnect(boolean isConnect)
	{
		this.isConnect = isConnect;
	}

	@Override
	public Calendar getEnergyBeginDate()
	{
		return null;
	}

	@Override
	public double getEnergyDay(Calendar trandate) throws Exception
	{
		return 0;
	}

	@Override
	public double getEnergyHour(Calendar trandate, int hour) throws Exception
	{
		return 0;
	}

	@Override
	public double getEnergyMonth(int year, int month) throws Exception
	{
		return 0;
	}

	@Override
	public void queryEnergy()
	{

	}

	@Override
	public void queryEnergyBeginDate()
	{

	}

	@Override
	public double[] queryEnergyHour() throws Exception
	{
		return null;
	}

	@Override
	public double queryEnergyDay(Calendar trandate) throws Exception
	{
		return 0;
	}

}
