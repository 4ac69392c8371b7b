/*
 * Common contract for the serial, TCP and UDP links: the bound device, a hex command call with an
 * optional reply, and close.
 */
package cn.com.solrivex.communicate;

import cn.com.solrivex.bean.Device;

import java.io.Serializable;

public abstract class CommunicateHandler implements Serializable{

	private static final long serialVersionUID = -3344592504506370678L;

	public abstract Device getDevice();
	
	public abstract String excuteCommand(String command, boolean responsable) throws Exception;
	
	public abstract void close();
}
