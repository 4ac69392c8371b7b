/*
 * Base for TCP device processors: subclasses build command frames and decode replies, while this
 * class holds the connection and query flags, owns the TcpHandler, sends commands and shuts a
 * device down. A query method calls excuteCommand, which hands the frame to a new SendT thread on
 * the current handler. The reply comes back later to parseData with the same command type.
 * Failures counted by logingCommunicateException lead to close, which detaches the handler so
 * later sends are dropped.
 */
package cn.com.solrivex.processor.tcp;

import cn.com.solrivex.bean.ConfigData;
import cn.com.solrivex.bean.DefaultData;
import cn.com.solrivex.bean.Device;
import cn.com.solrivex.bean.EnergyData;
import cn.com.solrivex.bean.MachineInfo;
import cn.com.solrivex.bean.WorkInfo;
import cn.com.solrivex.communicate.CommunicateHandler;
import cn.com.solrivex.communicate.TcpHandler;
import cn.com.solrivex.exception.EventsHandler;
import cn.com.solrivex.monitor.GlobalProcessors;
import cn.com.solrivex.monitor.MonitorProcessor;
import cn.com.solrivex.protocol.IProtocol;
import cn.com.solrivex.service.WebServices;
import cn.com.solrivex.util.MyUtil;

import java.util.Calendar;
import java.util.Date;

public abstract class AbstractTcpProcessor implements MonitorProcessor{
	protected boolean isConnect=false;// 链接是否成功
	/**
	 * Volatile so a value written on one thread is seen by the others; subclasses set these to
	 * false when a query or its reply fails.
	 */
	protected volatile boolean  queryParameter=true;//是否查询参数
	protected volatile boolean  queryMachine=true;//是否查询机器数据
	protected Object query_hour = new Integer(0);
	protected Object	query_day		= new Integer(1);
	protected Object 	query_month 	= new Integer(2);
	protected int reconnectTimes=0;//重连次数
	public abstract IProtocol getProtocol();
	public abstract Device getDevice();
	public abstract String getAddress();
	public abstract void parseData(int commandType,String restr,String ids);
	
	public abstract void setDevice(Device dev);
	
	public abstract void queryMachineInfo();//查询机器型号、等信息 
	
	public abstract MachineInfo getMachineInfo();//返回设备对象，
	
	public abstract void queryWorkInfo();//查询设备运行信息
	
	public abstract WorkInfo getWorkInfo();//返回工作信息，
	
	public abstract void queryEnergy();//查询发电量
	
	public abstract EnergyData getEnergy();//返回发电量对象
	
	public abstract Calendar getEnergyBeginDate();//返回发电量从哪一天开始	
	
	public abstract void queryConfigData();//查询系统参数设置
	
	public abstract ConfigData getConfigData();//返回系统参数设置对象
	
	public abstract void queryDefaultData();//查询系统缺省参数
	
	public abstract DefaultData getDefaultData();//返回系统缺省参数对象
	public abstract double queryEnergyDay(Calendar energyDay)throws Exception;//查询发电量某天的
	protected boolean isFistQueryEnergy=true;
	protected Device device;

	public AbstractTcpProcessor(Device dev) {
		this.device = dev;
	}
	protected volatile boolean isClosed=false;
	
	protected TcpHandler		_handler		= null;
	/**
	 * The cast means any non-null handler passed here must be a TcpHandler, or a
	 * ClassCastException is thrown; close passes null to detach it.
	 */
	public void setHandler(CommunicateHandler handler) {
		_handler = (TcpHandler)handler;
	}
	public CommunicateHandler getHandler(){
		return _handler;
	}
	public boolean isFirstEnergy() {
		return isfirstenery;
	}
	public boolean isfirstenery=true;
	protected Calendar enerystarttime=null;
	protected WebServices web = new WebServices();
	
	/**
	 * Marks the processor closed and disconnected, raises event 3002 for the device, then
	 * unregisters it. The key built from device name, address text and device ID (e.g. COM1[01]_7)
	 * is removed from GlobalProcessors only when needRemove is true, but the ID entry is removed
	 * every time. The handler is then closed and cleared, so later excuteCommand calls send
	 * nothing.
	 */
	public void close(boolean needRemove){
		isClosed=true;
		setConnect(false);
		String portName=this.getDevice().getDeviceName();
		String address=MyUtil.toHexString(this.getDevice().getDeviceAddress(), 2);
		String deviceID=this.getDevice().getDeviceID()+"";
		EventsHandler.handleEvent(this.getProtocol().getProtocolID(),this.getDevice().getDeviceID()+"",new Date(),"3002");
		if(needRemove)GlobalProcessors.removeCommProcesser(portName+"["+address+"]"+"_"+deviceID, false);
		GlobalProcessors.removeID(deviceID);
		if(_handler!=null)_handler.close();
		this.setHandler(null);
	}
	public boolean closed() {
		return isClosed;
	}
	public void setClosed(boolean closed) {
		isClosed=closed;
	}
	
	public double parseDoubleV(String str)throws Exception{
		return Double.parseDouble(str);
	}
	
	/**
	 * Sends asynchronously on a new SendT thread and returns at once; the reply reaches parseData
	 * later with its command type. With no handler the command is dropped silently.
	 */
	public synchronized void excuteCommand(Device dev,String command,int commandType,String random)throws Exception{
		// read once: close may clear the field on another thread
		TcpHandler handler=_handler;
		if(handler!=null){
			TcpHandler.SendT t=handler.new SendT(dev,command,commandType,random);
			t.start();
		}
	}
	public abstract boolean setControlCmd(String command,String param);
	/**
	 * This overload always returns null and sends nothing; only the four-argument form reaches the
	 * device.
	 */
	public synchronized String excuteCommand(String command,boolean expectResp) throws Exception {
		return null;
	}
	/**
	 * Counts communication failures; once the count reaches 5, the processor closes itself through
	 * close(false), which keeps its GlobalProcessors key entry.
	 */
	public void logingCommunicateException(){
		reconnectTimes++;
		if(reconnectTimes>=5){
			close(false);
		}
	}
	
}
