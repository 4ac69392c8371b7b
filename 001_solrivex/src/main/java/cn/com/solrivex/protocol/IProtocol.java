package cn.com.solrivex.protocol;

import cn.com.solrivex.bean.Device;
import cn.com.solrivex.communicate.CommunicateHandler;

/**
 * Each device type gives a protocol ID and a probe telling whether a device answers it.
 */
public interface IProtocol {
	
	/**
	 * 获取协议ID
	 * @return  String
	 */
	public String getProtocolID();
	
	/**
	 * 协议匹配
	 * @param ph
	 * @param device
	 * @return   boolean  true:匹配 false:不匹配
	 */
	public boolean matchProtocol(CommunicateHandler ph,Device device);

}
