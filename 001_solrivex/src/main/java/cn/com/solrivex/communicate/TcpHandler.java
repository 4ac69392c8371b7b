/*
 * Holds one socket connection to a TCP device. run connects, attaches itself to the processor
 * registered for the device ID, starts the connection monitor, runs the three initial queries,
 * starts the energy-query thread and raises event 3001. excuteCommand returns null; commands go
 * through SendT threads instead. Each SendT takes the FairLock, sends the command with its
 * checksum, collects the reply and passes it to the processor's parseData, so each reply is
 * processed on its own thread.
 */
package cn.com.solrivex.communicate;

import cn.com.solrivex.bean.Device;
import cn.com.solrivex.exception.EventsHandler;
import cn.com.solrivex.monitor.GlobalProcessors;
import cn.com.solrivex.monitor.MonitorProcessor;
import cn.com.solrivex.thread.TcpWorkMonitor;
import cn.com.solrivex.util.MyUtil;
import cn.com.solrivex.work.Energyquery;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Date;

/**
 * TCP通信业务封装类
 */
public class TcpHandler extends CommunicateHandler implements Runnable {

	private static final long serialVersionUID = -295114971606492497L;
	/**
	 * These fields are volatile because they are written by the connecting thread and read by
	 * SendT threads.
	 */
	private volatile Socket socket = null;
	private volatile DataInputStream dis = null;
	private volatile DataOutputStream dos = null;
	private volatile Device device = null;
	
	private FairLock lock = new FairLock();
	
	private void lock() throws InterruptedException{
		lock.lock();
	}
	
	private void unlock(){
		lock.unlock();
	}
	
	public TcpHandler() {
		
	}
	
	public TcpHandler(Device device) {
		this.device = device;
	}

	/**
	 * 方法修饰符:	public
	 * 方法描述:	连接Socket
	 * @return	boolean
	 */
	public boolean connectTCP(){
		boolean re = false;
		try {
			// A port string that is not a number ends up in the catch block, like any failed
			// connect; the 3000 ms timeout bounds each read in SendT.
			socket = new Socket(device.getIp(), Integer.parseInt(device.getPort()));
			socket.setSoTimeout(3000);
		} catch (Exception e) {
			close();
			socket = null;
		}
		if(socket != null){
			try {
				dis = new DataInputStream(socket.getInputStream());
				dos = new DataOutputStream(socket.getOutputStream());
				// The ID is added only once both streams exist; searchTcpServer checks this list
				// to skip devices that are already connected.
				GlobalProcessors.addID(device.getDeviceID()+"");
				re = true;
			} catch (Exception e) {
				close();
			}
		}
		return re;
	}
	
	public DataInputStream getDataInputStream() {
		return dis;
	}

	public DataOutputStream getDataOutputStream() {
		return dos;
	}
	
	/** 
	 * 方法修饰符:		public
	 * 方法描述:		关闭输入输出流及Socket
	 * 返回类型:		void
	 */
	public void close() {
		if (dos != null) {
			try {
				dos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (dis != null) {
			try {
				dis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/** 
	 * 方法修饰符:		private
	 * 方法描述:		Clear the input stream of the socket.
	 * 返回类型:		void
	 */
	private void clearbuffer() {
		try {
			if (dis != null) {
				int buflen = dis.available();
				while (buflen > 0) {
					dis.read();
					buflen--;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Device getDevice() {
		return this.device;
	}

	@Override
	public void run() {
		if(connectTCP()){
			MonitorProcessor processor = GlobalProcessors.getProcessorByDeviceID(device.getDeviceID()+"");
			if(processor != null){
				processor.setHandler(this);
				processor.setClosed(false);
				//启动连接监控线程
				TcpWorkMonitor monitor = new TcpWorkMonitor(processor);
				monitor.start();
				//1、查询基本信息
				processor.queryMachineInfo();
				//2、配置数据
				processor.queryConfigData();
				//3、默认数据
				processor.queryDefaultData();
				//开启电量查询线程
				Energyquery energyquery = new Energyquery(processor);
				energyquery.start();
				//上线事件notify
				EventsHandler.handleEvent(processor.getProtocol().getProtocolID(), processor.getDevice().getDeviceID()+"", new Date(), "3001");
			}
		}
	}
	
	public class SendT extends Thread{
		
		private Device device;
		private String command;
		private int commandType;
		private String random;
		public SendT(Device device, String command, int commandType, String random){
			this.device=device;
			this.command=command;
			this.commandType = commandType;
			this.random = random;
		}
		@Override
		public void run() {
			try
			{
				lock();
				clearbuffer();
				command+=MyUtil.getCheckSum(command);
				byte[] bytes = MyUtil.HexString2Bytes(command);
				dos.write(bytes);
				dos.flush();
				// The first read waits up to the socket timeout. After that the loop stops when
				// available() reads 0 after a later byte; for example, four bytes that arrive
				// together are read as 1, 2, 3 and 4, and the loop breaks when available() reaches
				// 0.
				long end = System.currentTimeMillis() + 3000L;
				StringBuilder sb = new StringBuilder();
				int ch;
				String str = "";
				boolean first0 = true;
				while (System.currentTimeMillis() < end)
				{
					// A read timeout throws and falls into the catch below, which logs a
					// communication exception on the processor.
					ch = dis.read();
					int t = dis.available();
					if (t < 0)
					{
						break;
					}
					
					if (ch >= 0) {
						str = "";
						try
						{
							str = Integer.toHexString(ch);
						}
						catch (Exception e)
						{
							str = "";
						}
						while (str.length() < 2)
							str = "0" + str;
						sb.append(str);
					}
					if(first0){
						first0 = false;
					}
					else if(t == 0){
						break;
					}
				}
				String returnValue = sb.toString();
				if (returnValue != null && !"".equals(returnValue)){
					// A reply that fails the checksum is replaced by an empty string and still
					// reaches parseData.
					if (!MyUtil.checkSum(returnValue)){
						returnValue = "";
					}
					String restr = returnValue.toUpperCase();
					MonitorProcessor processor = GlobalProcessors.getProcessorByDeviceID(device.getDeviceID()+"");
					if(processor != null){
						processor.parseData(commandType, restr, random);
					}
				}else{
					throw new Exception("Communication exception");
				}
			}catch (Exception e1){
				MonitorProcessor processor = GlobalProcessors.getProcessorByDeviceID(device.getDeviceID()+"");
				if(processor != null){
					processor.logingCommunicateException();
				}
			}finally{
				unlock();
			}
		}
	}

	@Override
	public String excuteCommand(String command, boolean responsable) throws Exception {
		return null;
	}
}
