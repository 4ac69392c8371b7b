/*
 * Pairs a protocol with the processor class that MonitorAdpater instantiates when that protocol
 * matches.
 */
package cn.com.solrivex.monitor;

import cn.com.solrivex.protocol.IProtocol;

class ProtocolItem {
	Class _monitorProcess;
	IProtocol _protocol;
	
	ProtocolItem(IProtocol protocol,Class monitorProcess){
		this._protocol = protocol;
		this._monitorProcess = monitorProcess;
	}
	
}
