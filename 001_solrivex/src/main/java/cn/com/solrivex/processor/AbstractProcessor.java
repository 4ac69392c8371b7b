/*
 * Base for device processors: holds connection and query flags, the device and the communication
 * handler, and supplies the lifecycle. close marks the processor closed and disconnected, removes
 * its registry entry and link address from GlobalProcessors, and closes the handler only when no
 * processors remain registered. logingCommunicateException closes the processor after three
 * counted failures. Subclasses supply the protocol, device access and all data queries.
 */
package cn.com.solrivex.processor;

import cn.com.solrivex.bean.ConfigData;
import cn.com.solrivex.bean.DefaultData;
import cn.com.solrivex.bean.Device;
import cn.com.solrivex.bean.EnergyData;
import cn.com.solrivex.bean.MachineInfo;
import cn.com.solrivex.bean.WorkInfo;
import cn.com.solrivex.communicate.CommunicateHandler;
import cn.com.solrivex.monitor.GlobalProcessors;
import cn.com.solrivex.monitor.MonitorProcessor;
import cn.com.solrivex.protocol.IProtocol;
import cn.com.solrivex.service.WebServices;
import cn.com.solrivex.util.MyUtil;

import java.util.Calendar;

public abstract  class  AbstractProcessor implements MonitorProcessor{

	protected boolean isConnect;
	/**
	 * Both flags start true; volatile so values set from other threads are seen.
	 */
	protected volatile boolean queryParameter;
	protected volatile boolean queryMachine;
	protected Object query_hour;
	protected Object query_day;
	protected Object query_month;
	/**
	 * Incremented by logingCommunicateException and never reset in this class.
	 */
	protected int reconnectTimes;
	protected Device device;
	protected boolean isFistQueryEnergy;
	public  boolean isfirstenery;
	protected Calendar enerystarttime;
	protected WebServices web; 
	public AbstractProcessor(CommunicateHandler handler){
		isConnect =  false;
		queryParameter = true;
		queryMachine = true;
		query_hour = new Integer(0);
		query_day = new Integer(1);
		query_month = new Integer(2);
		reconnectTimes = 0;
		isFistQueryEnergy = true;
		isfirstenery = true;
		enerystarttime=null;
		// Each processor builds its own WebServices.
		web=new WebServices();
		setHandler(handler);
	}
	public abstract IProtocol getProtocol();

	public abstract Device getDevice();
	public abstract String getAddress();

	public abstract void setDevice(Device device);

	public abstract void queryMachineInfo();

	public abstract MachineInfo getMachineInfo();

	public abstract void queryWorkInfo();

	public abstract WorkInfo getWorkInfo();

	public abstract void queryEnergy();

	public abstract EnergyData getEnergy();

	 public abstract void queryEnergyBeginDate();
	    //获取电站电量日期
	    public abstract Calendar getEnergyBeginDate();

	public abstract void queryConfigData();

	public abstract ConfigData getConfigData();

	public abstract void queryDefaultData();

	public abstract DefaultData getDefaultData();

	public abstract double getEnergyMonth(int year, int month) throws Exception;

	public abstract double getEnergyDay(Calendar date) throws Exception;

	public abstract double getEnergyHour(Calendar time,int start) throws Exception;
	protected volatile boolean isClosed = false;
	
	protected CommunicateHandler _handler = null;
	@Override
	public void setHandler(CommunicateHandler handler) {
		_handler = handler;
	}

	@Override
	public CommunicateHandler getHandler() {
		return _handler;
	}
	@Override
	public boolean isFirstEnergy() {
		return isfirstenery;
	}

	@Override
	public void close(boolean needRemove) {
		isClosed = true;
		setConnect(false);
		// Rebuilds the registry key: name "COM1", address 1 and ID 17 give "COM1[01]_17", so it
		// must match the key used with addProcessor.
		String portName = getDevice().getDeviceName();
		String address = MyUtil.toHexString(getDevice().getDeviceAddress(), 2);
		String deviceID = getDevice().getDeviceID()+"";
		if(needRemove)
			GlobalProcessors.removeCommProcesser(portName+"["+address+"]"+"_"+deviceID, true);
		// Runs even when needRemove is false, freeing the link address in both cases.
		GlobalProcessors.removeAddress(GlobalProcessors.linkAddress(getDevice()));
		// Checked after removal; with needRemove false this processor's entry still counts, so the
		// handler stays open.
		if(GlobalProcessors.getConnectionNum() == 0) {
			if(_handler != null)
				_handler.close();
			// Clearing the handler makes later excuteCommand calls return null.
			setHandler(null);
		}
	}

	@Override
	public boolean closed() {
		return isClosed;
	}

	@Override
	public void setClosed(boolean closed) {
		this.isClosed = closed;
	}
	
	public double parseDoubleV(String data)throws Exception{
		return Double.parseDouble(data);
	}

	/**
	 * Synchronized on the processor, so its commands run one at a time.
	 */
	public synchronized String excuteCommand(String cmd,boolean response)  throws Exception{
		if(_handler!=null){
			return _handler.excuteCommand(cmd,response);
		}
		return null;
	}
	/**
	 * Does nothing here; subclasses that need it override it.
	 */
	public synchronized void excuteCommand(Device device, String command, int commandType, String random)throws Exception{
		
	}
	public abstract boolean setControlCmd(String controlType,String data);

	@Override
	public void logingCommunicateException() {
		reconnectTimes++;
		// Calls one and two only count; the third calls close(true).
		if (reconnectTimes >= 3) {
			close(true);
		}
	}
	
}
