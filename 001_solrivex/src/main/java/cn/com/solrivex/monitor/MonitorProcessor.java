/*
 * Contract that every device processor follows, pairing a query method with a getter for each kind
 * of device data: machine info, work info, energy, config and default data. It also carries the
 * communication handler, command execution, control commands and a closed/connected lifecycle.
 * GlobalProcessors stores instances keyed by device and shuts them down through close(true).
 */
package cn.com.solrivex.monitor;

import cn.com.solrivex.bean.ConfigData;
import cn.com.solrivex.bean.DefaultData;
import cn.com.solrivex.bean.Device;
import cn.com.solrivex.bean.EnergyData;
import cn.com.solrivex.bean.MachineInfo;
import cn.com.solrivex.bean.WorkInfo;
import cn.com.solrivex.communicate.CommunicateHandler;
import cn.com.solrivex.protocol.IProtocol;

import java.util.Calendar;

public interface MonitorProcessor {
	
	boolean isConnect();
	
	boolean isFirstEnergy();
	
	void setConnect(boolean connect);
	
	void setQueryParameter(boolean queryParameter);
	
	void setQueryMachine(boolean queryMachine);
	
	IProtocol getProtocol();
	
	Device getDevice();
	
	String getAddress();
	
	void setDevice(Device device);
	
	void queryMachineInfo();
	
	MachineInfo getMachineInfo();
	
	void queryWorkInfo();
	
	WorkInfo getWorkInfo();
	
	void queryEnergyBeginDate();
	
	Calendar getEnergyBeginDate();
	
	void queryEnergy();
	
	EnergyData getEnergy();
	
	void queryConfigData();
	
	ConfigData getConfigData();
	
	void queryDefaultData();
	
	DefaultData getDefaultData();
	
	public double queryEnergyDay(Calendar date) throws Exception;
	
	double[] queryEnergyHour() throws Exception;
	
	void setHandler(CommunicateHandler handler);
	
	CommunicateHandler getHandler();
	
	/**
	 * In AbstractProcessor, needRemove=true also drops the registry entry; the link address is
	 * removed either way.
	 */
	void close(boolean needRemove);
	
	boolean closed();
	
	void setClosed(boolean closed);
	
	/**
	 * AbstractProcessor's version returns null once the handler has been cleared by close.
	 */
	String excuteCommand(String cmd, boolean response) throws Exception;
	
	void excuteCommand(Device device, String command, int commandType, String random)throws Exception; 
	
	boolean setControlCmd(String controlID, String cmd);
	
	/**
	 * AbstractProcessor counts each call and closes with removal on the third.
	 */
	void logingCommunicateException();
	
	void parseData(int type, String message, String packageID);
	
}
