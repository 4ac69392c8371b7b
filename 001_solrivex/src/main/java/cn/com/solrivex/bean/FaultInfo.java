/*
 * Holds one fault record as plain mutable state: string identifiers, five numeric readings taken
 * at fault time, and the fault timestamp. There is no validation or derived logic; each getter
 * returns exactly what the matching setter last stored, or the Java default (null for references,
 * 0.0 for doubles) when never set.
 */
package cn.com.solrivex.bean;

import java.util.Date;

/**
 * 故障信息
 * 
 * @ClassName: FaultInfo
 */
public class FaultInfo {
	/**
	 * The string fields start as null, unlike the numeric readings, which start at 0.0.
	 */
	private String pid;// 光伏编号
	private String serialno;// 序列号
	private String faultString;// 故障信息
	/**
	 * A reading that was never set stays 0.0, so it cannot be told apart from a real zero reading.
	 */
	private double faultTemperature;// 故障时温度
	private double faultPVvoltage;// 故障时PV电压
	private double faultGFCIcurrent;// 故障时漏电电流
	private double faultGridVoltage;// 故障时电网电压
	private double faultGridFrequency;// 故障时电网频率
	/**
	 * setTrandate keeps the caller's Date object itself, so later changes to that object show
	 * through getTrandate.
	 */
	private Date trandate;// 故障时间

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
	 * @Title: getFaultString
	 */
	public String getFaultString() {
		return faultString;
	}

	/**
	 * @Title: setFaultString
	 */
	public void setFaultString(String faultString) {
		this.faultString = faultString;
	}

	/**
	 * @Title: getTrandate
	 */
	public Date getTrandate() {
		return trandate;
	}

	/**
	 * @Title: setTrandate
	 */
	public void setTrandate(Date trandate) {
		this.trandate = trandate;
	}

	public double getFaultTemperature() {
		return faultTemperature;
	}

	public void setFaultTemperature(double faultTemperature) {
		this.faultTemperature = faultTemperature;
	}

	public double getFaultPVvoltage() {
		return faultPVvoltage;
	}

	public void setFaultPVvoltage(double faultPVvoltage) {
		this.faultPVvoltage = faultPVvoltage;
	}

	public double getFaultGFCIcurrent() {
		return faultGFCIcurrent;
	}

	public void setFaultGFCIcurrent(double faultGFCIcurrent) {
		this.faultGFCIcurrent = faultGFCIcurrent;
	}

	public double getFaultGridVoltage() {
		return faultGridVoltage;
	}

	public void setFaultGridVoltage(double faultGridVoltage) {
		this.faultGridVoltage = faultGridVoltage;
	}

	public double getFaultGridFrequency() {
		return faultGridFrequency;
	}

	public void setFaultGridFrequency(double faultGridFrequency) {
		this.faultGridFrequency = faultGridFrequency;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getPid() {
		return pid;
	}

}
