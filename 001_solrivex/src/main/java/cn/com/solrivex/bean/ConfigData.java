/*
 * Holds inverter settings for grid connection, battery charging and load control as mutable fields
 * with plain getters and setters. Most numeric settings come as a triple: the value itself plus a
 * min and a max bound with defaults. The bounds have their own setters, so each instance can
 * change them. Nothing in the class compares a value against its bounds, so a caller that wants a
 * range kept must check it before calling the setter. The four load-time Date getters are the only
 * accessors with logic: on first read they fill a missing time with the current moment.
 */
package cn.com.solrivex.bean;

import java.util.Date;

public class ConfigData {
	//光伏并网控制
	// 光伏启动电压
	private double pvStartVoltage;
	/**
	 * These are the bounds for pvStartVoltage. The value itself starts at 0.0, which lies outside
	 * 150 to 360 until setPvStartVoltage stores something in range.
	 */
	private double minPvStartVoltage = 150;
	private double maxPvStartVoltage = 360;
	
	// 并网电压
	private double connectGrid;
	/**
	 * These are the bounds for connectGrid, 20 to 300. As with every triple here, the value field
	 * starts at 0.0 and its setter does not apply the bounds.
	 */
	private double minConnectGrid = 20;
	private double maxConnectGrid = 300;

	// 逆变电压最小运行值
	private double minOpreatGridV;
	/**
	 * minOpreatGridV and maxOpreatGridV both get the same 180 to 300 window, and no code here
	 * relates one to the other. Keeping the minimum below the maximum is up to the caller.
	 */
	private double minMinOpreatGridV = 180;
	private double maxMinOpreatGridV = 300;

	// 逆变电压最大运行值 MaxOpreatGridV;
	private double maxOpreatGridV;
	private double minMaxOpreatGridV = 180;
	private double maxMaxOpreatGridV = 300;

	// 逆变频率最小运行值 MinOpreatGridF;
	private double minOpreatGridF;
	/**
	 * The frequency pair below shares one window in the same way: both minOpreatGridF and
	 * maxOpreatGridF are bounded by 45 to 55.
	 */
	private double minMinOpreatGridF = 45;
	private double maxMinOpreatGridF = 55;

	// 逆变频率最大运行值 MaxOpreatGridF;
	private double maxOpreatGridF;
	private double minMaxOpreatGridF = 45;
	private double maxMaxOpreatGridF = 55;
	
	// 机器地址
	private String machineAddress = "01";
	
	// 电池类型
	private String batteryType = "01";
	
	//最大充电电流
	private double maxChargeC;
	/**
	 * These are the bounds for the charge current, 5 to 80, the widest span of any triple here.
	 */
	private double minMaxChargeC = 5;
	private double maxMaxChargeC = 80;
	
	//升压充电电压
	private double buckChargeV;
	/**
	 * buckChargeV and floatChargeV have identical 10 to 15 bounds. As with the grid voltage pair,
	 * no code here keeps one relative to the other.
	 */
	private double minBuckChargeV = 10;
	private double maxBuckChargeV = 15;
	
	//浮充充电电压
	private double floatChargeV;
	private double minFloatChargeV = 10;
	private double maxFloatChargeV = 15;
	
	//负载类型
	private String loadType = "01";
	
	//早上开启时刻
	private Date morningLoadOnTime;
	
	// 早上关闭时刻
	private Date morningLoadOffTime;
	
	// 晚上开启时刻
	private Date nightLoadOnTime;
	
	// 晚上关闭时刻
	private Date nightLoadOffTime;
	
	// 负载断开电池电压
	private double loadOffBatVol;
	
	// 负载开关
	private int loadOnOff;
	
	// 负载打开电压
	private double loadOnVol;
	
	// 负载关闭电压
	private double loadOffVol;
	
	// 负载延时
	private int loadDelayTime;
	
	
	
	
	
	
	
	public double getPvStartVoltage() {
		return pvStartVoltage;
	}
	public void setPvStartVoltage(double pvStartVoltage) {
		this.pvStartVoltage = pvStartVoltage;
	}
	/**
	 * The bound accessors let each instance change its own limits, so two instances can hold
	 * different ranges. The field initializers above are only starting values.
	 */
	public double getMinPvStartVoltage() {
		return minPvStartVoltage;
	}
	public void setMinPvStartVoltage(double minPvStartVoltage) {
		this.minPvStartVoltage = minPvStartVoltage;
	}
	public double getMaxPvStartVoltage() {
		return maxPvStartVoltage;
	}
	public void setMaxPvStartVoltage(double maxPvStartVoltage) {
		this.maxPvStartVoltage = maxPvStartVoltage;
	}
	public double getConnectGrid() {
		return connectGrid;
	}
	public void setConnectGrid(double connectGrid) {
		this.connectGrid = connectGrid;
	}
	public double getMinConnectGrid() {
		return minConnectGrid;
	}
	public void setMinConnectGrid(double minConnectGrid) {
		this.minConnectGrid = minConnectGrid;
	}
	public double getMaxConnectGrid() {
		return maxConnectGrid;
	}
	public void setMaxConnectGrid(double maxConnectGrid) {
		this.maxConnectGrid = maxConnectGrid;
	}
	public double getMinOpreatGridV() {
		return minOpreatGridV;
	}
	public void setMinOpreatGridV(double minOpreatGridV) {
		this.minOpreatGridV = minOpreatGridV;
	}
	public double getMinMinOpreatGridV() {
		return minMinOpreatGridV;
	}
	public void setMinMinOpreatGridV(double minMinOpreatGridV) {
		this.minMinOpreatGridV = minMinOpreatGridV;
	}
	public double getMaxMinOpreatGridV() {
		return maxMinOpreatGridV;
	}
	public void setMaxMinOpreatGridV(double maxMinOpreatGridV) {
		this.maxMinOpreatGridV = maxMinOpreatGridV;
	}
	public double getMaxOpreatGridV() {
		return maxOpreatGridV;
	}
	public void setMaxOpreatGridV(double maxOpreatGridV) {
		this.maxOpreatGridV = maxOpreatGridV;
	}
	public double getMinMaxOpreatGridV() {
		return minMaxOpreatGridV;
	}
	public void setMinMaxOpreatGridV(double minMaxOpreatGridV) {
		this.minMaxOpreatGridV = minMaxOpreatGridV;
	}
	public double getMaxMaxOpreatGridV() {
		return maxMaxOpreatGridV;
	}
	public void setMaxMaxOpreatGridV(double maxMaxOpreatGridV) {
		this.maxMaxOpreatGridV = maxMaxOpreatGridV;
	}
	
	
	public double getMinOpreatGridF() {
		return minOpreatGridF;
	}
	public void setMinOpreatGridF(double minOpreatGridF) {
		this.minOpreatGridF = minOpreatGridF;
	}
	public double getMinMinOpreatGridF() {
		return minMinOpreatGridF;
	}
	public void setMinMinOpreatGridF(double minMinOpreatGridF) {
		this.minMinOpreatGridF = minMinOpreatGridF;
	}
	public double getMaxMinOpreatGridF() {
		return maxMinOpreatGridF;
	}
	public void setMaxMinOpreatGridF(double maxMinOpreatGridF) {
		this.maxMinOpreatGridF = maxMinOpreatGridF;
	}
	public double getMaxOpreatGridF() {
		return maxOpreatGridF;
	}
	public void setMaxOpreatGridF(double maxOpreatGridF) {
		this.maxOpreatGridF = maxOpreatGridF;
	}
	public double getMinMaxOpreatGridF() {
		return minMaxOpreatGridF;
	}
	public void setMinMaxOpreatGridF(double minMaxOpreatGridF) {
		this.minMaxOpreatGridF = minMaxOpreatGridF;
	}
	public double getMaxMaxOpreatGridF() {
		return maxMaxOpreatGridF;
	}
	public void setMaxMaxOpreatGridF(double maxMaxOpreatGridF) {
		this.maxMaxOpreatGridF = maxMaxOpreatGridF;
	}
	
	public double getMaxChargeC() {
		return maxChargeC;
	}
	public void setMaxChargeC(double maxChargeC) {
		this.maxChargeC = maxChargeC;
	}
	public double getMinMaxChargeC() {
		return minMaxChargeC;
	}
	public void setMinMaxChargeC(double minMaxChargeC) {
		this.minMaxChargeC = minMaxChargeC;
	}
	public double getMaxMaxChargeC() {
		return maxMaxChargeC;
	}
	public void setMaxMaxChargeC(double maxMaxChargeC) {
		this.maxMaxChargeC = maxMaxChargeC;
	}
	
	
	public double getBuckChargeV() {
		return buckChargeV;
	}
	public void setBuckChargeV(double buckChargeV) {
		this.buckChargeV = buckChargeV;
	}
	public double getMinBuckChargeV() {
		return minBuckChargeV;
	}
	public void setMinBuckChargeV(double minBuckChargeV) {
		this.minBuckChargeV = minBuckChargeV;
	}
	public double getMaxBuckChargeV() {
		return maxBuckChargeV;
	}
	public void setMaxBuckChargeV(double maxBuckChargeV) {
		this.maxBuckChargeV = maxBuckChargeV;
	}
	
	
	public double getFloatChargeV() {
		return floatChargeV;
	}
	public void setFloatChargeV(double floatChargeV) {
		this.floatChargeV = floatChargeV;
	}
	public double getMinFloatChargeV() {
		return minFloatChargeV;
	}
	public void setMinFloatChargeV(double minFloatChargeV) {
		this.minFloatChargeV = minFloatChargeV;
	}
	public double getMaxFloatChargeV() {
		return maxFloatChargeV;
	}
	public void setMaxFloatChargeV(double maxFloatChargeV) {
		this.maxFloatChargeV = maxFloatChargeV;
	}
	/**
	 * machineAddress, batteryType and loadType are strings that default to "01". Their setters
	 * accept any string, including null.
	 */
	public String getMachineAddress() {
		return machineAddress;
	}
	public void setMachineAddress(String machineAddress) {
		this.machineAddress = machineAddress;
	}
	public String getBatteryType() {
		return batteryType;
	}
	public void setBatteryType(String batteryType) {
		this.batteryType = batteryType;
	}
	
	
	public String getLoadType() {
		return loadType;
	}
	public void setLoadType(String loadType) {
		this.loadType = loadType;
	}
	
	/**
	 * When the field is null, this getter fills it with new Date(), the moment of this first read
	 * including its calendar date, and stores it, so later reads return that same object. Because
	 * the stored Date itself is returned, changing it through the returned reference changes this
	 * field.
	 */
	public Date getMorningLoadOnTime() {
		if(morningLoadOnTime == null)
			morningLoadOnTime = new Date();
		return morningLoadOnTime;
	}
	/**
	 * Passing null here makes the next getMorningLoadOnTime call store a fresh current time
	 * instead of returning null.
	 */
	public void setMorningLoadOnTime(Date morningLoadOnTime) {
		this.morningLoadOnTime = morningLoadOnTime;
	}
	public Date getMorningLoadOffTime() {
		if(morningLoadOffTime == null)
			morningLoadOffTime = new Date();
		return morningLoadOffTime;
	}
	public void setMorningLoadOffTime(Date morningLoadOffTime) {
		this.morningLoadOffTime = morningLoadOffTime;
	}
	/**
	 * The evening times follow the same lazy rule. If the four getters of a fresh instance are
	 * called in turn, they give four separate Date objects, each holding the moment of its own
	 * first call.
	 */
	public Date getNightLoadOnTime() {
		if(nightLoadOnTime == null)
			nightLoadOnTime = new Date();
		return nightLoadOnTime;
	}
	public void setNightLoadOnTime(Date nightLoadOnTime) {
		this.nightLoadOnTime = nightLoadOnTime;
	}
	public Date getNightLoadOffTime() {
		if(nightLoadOffTime == null)
			nightLoadOffTime = new Date();
		return nightLoadOffTime;
	}
	public void setNightLoadOffTime(Date nightLoadOffTime) {
		this.nightLoadOffTime = nightLoadOffTime;
	}
	/**
	 * The remaining load settings have no bounds triple and no lazy default: the doubles start at
	 * 0.0 and the two ints at 0.
	 */
	public double getLoadOffBatVol() {
		return loadOffBatVol;
	}
	public void setLoadOffBatVol(double loadOffBatVol) {
		this.loadOffBatVol = loadOffBatVol;
	}
	public int getLoadOnOff() {
		return loadOnOff;
	}
	public void setLoadOnOff(int loadOnOff) {
		this.loadOnOff = loadOnOff;
	}
	public double getLoadOnVol() {
		return loadOnVol;
	}
	public void setLoadOnVol(double loadOnVol) {
		this.loadOnVol = loadOnVol;
	}
	public double getLoadOffVol() {
		return loadOffVol;
	}
	public void setLoadOffVol(double loadOffVol) {
		this.loadOffVol = loadOffVol;
	}
	public int getLoadDelayTime() {
		return loadDelayTime;
	}
	public void setLoadDelayTime(int loadDelayTime) {
		this.loadDelayTime = loadDelayTime;
	}
}
