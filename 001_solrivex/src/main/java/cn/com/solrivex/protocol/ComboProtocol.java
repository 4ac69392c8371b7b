/*
 * Detects a combined all-in-one unit (protocol ID "03") using the same probe as the charge and
 * inverter protocols. It sends "55AA" + address + "00030000" up to three times through a serial or
 * UDP handler. It matches only when the reply starts with "55AA" and its serial-number field is
 * non-empty.
 */
package cn.com.solrivex.protocol;

import cn.com.solrivex.bean.Device;
import cn.com.solrivex.communicate.CommunicateHandler;
import cn.com.solrivex.communicate.SerialPortHandler;
import cn.com.solrivex.communicate.UdpHandler;
import cn.com.solrivex.util.MyUtil;

/**
 * 组合式一体机协议
 */
public class ComboProtocol implements IProtocol{

	@Override
	public String getProtocolID() {
		return "03";
	}

	@Override
	public boolean matchProtocol(CommunicateHandler handler, Device device) {
		boolean result = false;
		String serialno = null;
		// The address is read from the handler's own device, so the device parameter is not used
		// in this method.
		String address = MyUtil.toHexString(handler.getDevice()
				.getDeviceAddress(), 2);
		if (handler instanceof SerialPortHandler) {
			SerialPortHandler ph=(SerialPortHandler)handler;
			if (address == null || "".equals(address)) {
				return result;
			}
			System.out.println("address0:" + address);
			String command = "55AA" + address + "00030000";
			String re = "";
			// Serial attempts print the stack trace of any exception and then retry. The UDP loop
			// below swallows exceptions silently.
			for (int k = 0; k < 3; k++) {
				try {
					re = ph.excuteCommand(command, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (re != null && !"".equals(re) && re.startsWith("55AA")) {
					break;
				}
			}
			// Reached with an empty re only when every attempt threw before any reply arrived.
			if (re == null || "".equals(re) || !re.startsWith("55AA")) {
				return result;
			}
			// The 32 characters at offsets 16 to 47 must convert to a non-empty string, otherwise
			// the method returns false.
			serialno = MyUtil.toStringHexs(re.substring(16, 48));
			if (serialno == null || "".equals(serialno)) {
				return result;
			}
			result = true;
		}
		else if(handler instanceof UdpHandler){
			UdpHandler ph=(UdpHandler)handler;
			if (address == null || "".equals(address)) {
				return result;
			}
			String command = "55AA" + address + "00030000";
			String re = "";
			for (int k = 0; k < 3; k++) {
				try {
					re = ph.excuteCommand(command, true);
				} catch (Exception e) {
				}
				if (re != null && !"".equals(re) && re.startsWith("55AA")) {
					break;
				}
			}
			if (re == null || "".equals(re) || !re.startsWith("55AA")) {
				return result;
			}
			serialno = MyUtil.toStringHexs(re.substring(16, 48));
			if (serialno == null || "".equals(serialno)) {
				return result;
			}
			result = true;
		}
		// A handler that is neither SerialPortHandler nor UdpHandler arrives here with result
		// still false.
		return result;
	}

}
