/*
 * Holds one DEVICE row: an ID, name, type code and address, plus two sets of link settings. The
 * serial set is comName, baudRate, dataBits, stopBits and parity; the network set is ip and port.
 * The connType code says which kind of link the device uses. It implements Serializable so a whole
 * device can be written out as bytes.
 */
package cn.com.solrivex.bean;

import java.io.Serializable;

/**
 * 设备：名称、类型、地址及串口/TCP/UDP连接参数，对应数据表DEVICE。
 */
public class Device implements Serializable {

	/**
	 * Serialized copies stay readable by later builds only while this value is unchanged.
	 */
	private static final long serialVersionUID = -1693520731276315840L;

	private int deviceID;
	private String deviceName;
	private int deviceType; // 0 工控, 1 逆变, 2 一体机
	/**
	 * This is the device's address on its link. ConfigService.setAddressAction stores the new
	 * value here, but only after the device has accepted it.
	 */
	private int deviceAddress;
	private int connType; // 0 串口, 1 TCP, 2 UDP
	private String comName;
	private int baudRate;
	private int dataBits;
	private int stopBits;
	private int parity;
	private String ip;
	/**
	 * The port is held as text, unlike the int port in EmailInfo, so callers must parse it.
	 */
	private String port;

	public int getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(int deviceID) {
		this.deviceID = deviceID;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public int getDeviceAddress() {
		return deviceAddress;
	}

	public void setDeviceAddress(int deviceAddress) {
		this.deviceAddress = deviceAddress;
	}

	public int getConnType() {
		return connType;
	}

	public void setConnType(int connType) {
		this.connType = connType;
	}

	public String getComName() {
		return comName;
	}

	public void setComName(String comName) {
		this.comName = comName;
	}

	public int getBaudRate() {
		return baudRate;
	}

	public void setBaudRate(int baudRate) {
		this.baudRate = baudRate;
	}

	public int getDataBits() {
		return dataBits;
	}

	public void setDataBits(int dataBits) {
		this.dataBits = dataBits;
	}

	public int getStopBits() {
		return stopBits;
	}

	public void setStopBits(int stopBits) {
		this.stopBits = stopBits;
	}

	public int getParity() {
		return parity;
	}

	public void setParity(int parity) {
		this.parity = parity;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}
}
