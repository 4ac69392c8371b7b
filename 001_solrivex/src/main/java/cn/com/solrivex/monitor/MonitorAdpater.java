/*
 * Chooses a processor class by protocol: registered (protocol, class) pairs are tried in
 * registration order. The first pair whose protocol matches the handler and device is instantiated
 * by reflection through a public constructor taking a CommunicateHandler, and the new processor is
 * then given the device. Null is returned when nothing matches or construction throws.
 */
package cn.com.solrivex.monitor;

import cn.com.solrivex.bean.Device;
import cn.com.solrivex.communicate.CommunicateHandler;
import cn.com.solrivex.processor.AbstractProcessor;
import cn.com.solrivex.protocol.IProtocol;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class MonitorAdpater implements IMonitorAdpater {

	protected List<ProtocolItem> _protocolList;
	public MonitorAdpater(){
		_protocolList = new ArrayList<ProtocolItem>();
	}
	
	public void registerMonitor(IProtocol protocol,Class monitorProcess){
		_protocolList.add(new ProtocolItem(protocol,monitorProcess));
	}
	
	@Override
	public AbstractProcessor getNewMonitor(CommunicateHandler handler, Device device) {
		AbstractProcessor process = null;
		for (ProtocolItem item : _protocolList){
			if(item._protocol.matchProtocol(handler, device)){
				if(item != null){
					try{
						// getConstructor throws rather than returning null when no such public
						// constructor exists, and the catch below turns that into a null result.
						Constructor con = item._monitorProcess.getConstructor(CommunicateHandler.class);
						if(con != null){
							process = (AbstractProcessor)con.newInstance(handler);
							process.setDevice(device);
						}
					}catch(Exception ie){
						ie.printStackTrace();
					}
				}
				// Stops at the first match even if construction failed, so later registrations for
				// the same protocol are never tried.
				break;
			}
		}
		return process;

	}
}
