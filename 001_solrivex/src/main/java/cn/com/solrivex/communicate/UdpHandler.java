/*
 * Pairs a device with a UdpClient and lets only one command exchange run at a time, using a
 * FairLock. Each call adds the checksum, sends the command and reads one datagram back as hex.
 */
package cn.com.solrivex.communicate;

import cn.com.solrivex.bean.Device;
import cn.com.solrivex.util.MyUtil;

/**
 * UDP通信业务封装类
 */
public class UdpHandler extends CommunicateHandler {

	private static final long serialVersionUID = 5631673292908189971L;
	private UdpClient client = null;
	private Device device = null;
	
	private FairLock lock = new FairLock();
	
	private void lock() throws InterruptedException{
		lock.lock();
	}
	
	private void unlock(){
		lock.unlock();
	}
	
	public UdpHandler(Device device) {
		this.device = device;
		// If the client cannot be created, client stays null and close does nothing.
		try {
			client = new UdpClient(device.getIp(), device.getPort());
		} catch (Exception e) {
			e.printStackTrace();
			close();
		}
	}

	/** 
	 * 方法修饰符:		public
	 * 方法描述:		关闭UDP客户端
	 * 返回类型:		void
	 */
	public void close() {
		if (client != null) {
			client.disconnect();
		}
	}

	@Override
	public String excuteCommand(String command, boolean responsable) throws Exception {
		try{
			lock();
			String returnValue = "";
			command+=MyUtil.getCheckSum(command);
			byte[] bytes = MyUtil.HexString2Bytes(command);
			client.send(bytes);
			// A receive timeout is passed to the caller as an exception; the lock is still
			// released in finally.
			byte[] re = client.receive();
			// Converts the full buffer to hex, including its zero-filled tail.
			returnValue = MyUtil.encodeHexStr(re);
			if (returnValue != null && !"".equals(returnValue)){
				return returnValue;
			}
			throw new Exception("Communicate Exception");	
		}finally{
			unlock();
		}
	}

	@Override
	public Device getDevice() {
		return this.device;
	}

}
