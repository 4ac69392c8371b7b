package cn.com.solrivex.bean;

/**
 * 机器的信息
 * 
 * @ClassName: MachineInfo
 */
public class MachineInfo {
	/**
	 * Each text field starts as "---" rather than null, so display code can show it without a null
	 * check; clear() restores these same defaults.
	 */
	private String serialno = "---"; // 序列版本号
	private String deviceType = "---"; // 设备类型
	/**
	 * Zero doubles as the "unknown" value here, since the text fields use "---" for that instead.
	 */
	private double vaRating = 0.0; // 额定功率
	private String firmwarVer = "---"; // 固件版本
	private String modelName = "---"; // 机器型号
	private String manuFacturer = "---"; // 制造厂商

	/**
	 * Both this field and deviceType carry the same Chinese label but are set and read
	 * independently.
	 */
	private String machineType = "---"; // 设备类型
	private String batteryType = "---"; // 电池类型
	private String slaveFireware = "---";// 从机固件版本
	private String loadControlType = "---";// 重载控制类型

	/**
	 * @Title: getSerialno
	 */
	public String getSerialno() {
		return serialno;
	}

	/**
	 * @Title: setSerialno
	 */
	public void setSerialno(String serialno) {
		this.serialno = serialno;
	}

	/**
	 * @Title: getDeviceType
	 */
	public String getDeviceType() {
		return deviceType;
	}

	/**
	 * @Title: setDeviceType
	 */
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	/**
	 * @Title: getVaRating
	 */
	public double getVaRating() {
		return vaRating;
	}

	/**
	 * @Title: setVaRating
	 */
	public void setVaRating(double vaRating) {
		this.vaRating = vaRating;
	}

	/**
	 * @Title: getFirmwarVer
	 */
	public String getFirmwarVer() {
		return firmwarVer;
	}

	/**
	 * @Title: setFirmwarVer
	 */
	public void setFirmwarVer(String firmwarVer) {
		this.firmwarVer = firmwarVer;
	}

	/**
	 * @Title: getModelName
	 */
	public String getModelName() {
		return modelName;
	}

	/**
	 * @Title: setModelName
	 */
	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	/**
	 * @Title: getManuFacturer
	 */
	public String getManuFacturer() {
		return manuFacturer;
	}

	/**
	 * @Title: setManuFacturer
	 */
	public void setManuFacturer(String manuFacturer) {
		this.manuFacturer = manuFacturer;
	}

	/**
	 * @Title: getMachineType
	 */
	public String getMachineType() {
		return machineType;
	}

	/**
	 * @Title: setMachineType
	 */
	public void setMachineType(String machineType) {
		this.machineType = machineType;
	}

	/**
	 * @Title: getBatteryType
	 */
	public String getBatteryType() {
		return batteryType;
	}

	/**
	 * @Title: setBatteryType
	 */
	public void setBatteryType(String batteryType) {
		this.batteryType = batteryType;
	}

	/**
	 * @Title: getSlaveFireware
	 */
	public String getSlaveFireware() {
		return slaveFireware;
	}

	/**
	 * @Title: setSlaveFireware
	 */
	public void setSlaveFireware(String slaveFireware) {
		this.slaveFireware = slaveFireware;
	}

	/**
	 * @param loadControlType
	 *            the loadControlType to set
	 */
	public void setLoadControlType(String loadControlType) {
		this.loadControlType = loadControlType;
	}

	/**
	 * @return the loadControlType
	 */
	public String getLoadControlType() {
		return loadControlType;
	}

	/**
	 * Must reset exactly the defaults used by the field initialisers; when adding a field, add it
	 * both there and here so a cleared object looks freshly built.
	 */
	public void clear() {
		serialno = "---"; // 序列版本号
		deviceType = "---"; // 设备类型
		vaRating = 0.0; // 额定功率
		firmwarVer = "---"; // 固件版本
		modelName = "---"; // 机器型号
		manuFacturer = "---"; // 制造厂商

		machineType = "---"; // 设备类型
		batteryType = "---"; // 电池类型
		slaveFireware = "---";// 从机固件版本
		loadControlType = "---";// 重载控制类型
	}

}
