/*
 * Factory contract: build the processor that fits a communication handler and device, or return
 * null.
 */
package cn.com.solrivex.monitor;

import cn.com.solrivex.bean.Device;
import cn.com.solrivex.communicate.CommunicateHandler;
import cn.com.solrivex.processor.AbstractProcessor;

public interface IMonitorAdpater {
	
	AbstractProcessor getNewMonitor(CommunicateHandler handler,Device device);
}
