/*
 * Holds the one adapter used process-wide to create processors; setMonitorAdpater must run before
 * getMonitorProcesser, which otherwise throws NullPointerException.
 */
package cn.com.solrivex.monitor;

import cn.com.solrivex.bean.Device;
import cn.com.solrivex.communicate.CommunicateHandler;
import cn.com.solrivex.processor.AbstractProcessor;

public class MonitorProcessorManager {
	
	protected static IMonitorAdpater _adpater;
	
	public static void setMonitorAdpater(IMonitorAdpater adpater){
		_adpater = adpater;
	}
	
	public static AbstractProcessor getMonitorProcesser(CommunicateHandler handler, Device device){
		return _adpater.getNewMonitor(handler, device);
	}
	
}
