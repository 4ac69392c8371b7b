/*
 * Finds the configured devices and starts monitoring each one once its link answers.
 * autoSearchLocalcomms loads the device list from DeviceDao and registers a processor for each new
 * TCP device. It then handles every device by connection type: a serial device is matched to a
 * registered port handler or a system serial port, a TCP device gets a TcpHandler run on the
 * thread pool, and a UDP device gets a UdpHandler. The serial and UDP paths end in startMonitor,
 * while TcpHandler.run does the same start-up for TCP. GlobalProcessors is the shared registry
 * that stops a port, ID or link address from being set up twice.
 */
package cn.com.solrivex.communicate;

import cn.com.solrivex.bean.Device;
import cn.com.solrivex.db.dao.DeviceDao;
import cn.com.solrivex.monitor.GlobalProcessors;
import cn.com.solrivex.monitor.MonitorProcessor;
import cn.com.solrivex.monitor.MonitorProcessorManager;
import cn.com.solrivex.processor.AbstractProcessor;
import cn.com.solrivex.processor.tcp.ChargeTcpProcessor;
import cn.com.solrivex.processor.tcp.ComboTcpProcessor;
import cn.com.solrivex.processor.tcp.InverterTcpProcessor;
import cn.com.solrivex.thread.WorkMonitor;
import cn.com.solrivex.util.MyUtil;
import cn.com.solrivex.work.Energyquery;

import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;

import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CommConnector {

	/**
	 * Lazily created single instance; creation and return both happen under the lock monitor.
	 */
	private static CommConnector connector = null;
	/**
	 * A boxed Integer used only as the monitor that guards creation of the single instance.
	 */
	private static Integer lock = new Integer(1);
	/**
	 * Cached pool, so each TcpHandler connect attempt runs on an idle or new thread and the search
	 * loop does not wait for it.
	 */
	private ExecutorService executor = null;
	private CommConnector(){
		executor = Executors.newCachedThreadPool();
	}
	public static CommConnector getInstance(){
		synchronized (lock) {
			if(connector == null){
				connector = new CommConnector();
			}
			return connector;
		}
	}
	
	/**
	 * Runs before the search loop so that TcpHandler.run can later find the processor by device ID
	 * and attach itself. Only TCP devices (connType 1) whose ID is not yet registered get one, and
	 * deviceType 0, 1 or 2 picks the processor class.
	 */
	private void initProcessor(List<Device> list){
		for(Device device : list){
			if(device.getConnType() == 1){
				if((!GlobalProcessors.isExist(device.getDeviceID()+""))){
					String address = MyUtil.toHexString(device.getDeviceAddress(), 2);
					MonitorProcessor processer = null;
					if(device.getDeviceType() == 0){
						//工控
						processer = new ChargeTcpProcessor(device);
					}else if(device.getDeviceType() == 1){
						//逆变
						processer = new InverterTcpProcessor(device);
					}else if(device.getDeviceType() == 2){
						//一体机
						processer = new ComboTcpProcessor(device);
					}
					String deviceName = device.getDeviceName() ; 
					String deviceID = device.getDeviceID()+""; 
					// The processor is registered only when the name, address and ID are all
					// non-empty, under the key name[address]_id; for example name "INV", address
					// "01" and ID 5 give "INV[01]_5".
					if(deviceName != null 
							&& !"".equals(deviceName) 
							&& address != null 
							&& !"".equals(address)
							&& deviceID != null 
							&& !"".equals(deviceID)){
						GlobalProcessors.addProcessor(deviceName+"["+address+"]"+"_"+deviceID, processer, false);
					}
				}
			}
		}
	}
	
	/**
	 * 自动检测端口连接情况
	 */
	public void autoSearchLocalcomms(){
		DeviceDao dao = new DeviceDao();
		List<Device> list = dao.queryDeviceList();
		initProcessor(list);
		for(Device device : list){
			if(device.getConnType() == 0){
				// A port the application holds open is left out of the enumeration: search through its
				// registered handler.
				if(GlobalProcessors.existSerialPort(device.getComName())){
					searchDevice(GlobalProcessors.getSerialPortByKey(device.getComName()), device);
					continue;
				}
				// Scans the system port identifiers for the one whose name equals the device's
				// comName.
				Enumeration portEn = CommPortIdentifier.getPortIdentifiers();
				while(portEn.hasMoreElements()){
					CommPortIdentifier portId = (CommPortIdentifier)portEn.nextElement();
					if(portId.getName().equals(device.getComName())){
						String address = MyUtil.toHexString(device.getDeviceAddress(), 2);
						// Opens the port only when no processor with this "[address]_id" key is
						// registered; otherwise the existing processor's handler is reused for the
						// search.
						if(!GlobalProcessors.isExistAddressAndID("["+address+"]"+"_"+device.getDeviceID())){
							if(portId.getPortType() == CommPortIdentifier.PORT_SERIAL){
								System.out.println("name:"+portId.getName()+"==="+device.getDeviceName());
								searchSerialPort(portId, device);
							}
						}else{
							MonitorProcessor processor = GlobalProcessors.getProcessorByDeviceID(""+device.getDeviceID());
							if(processor != null){
								SerialPortHandler handler = (SerialPortHandler)processor.getHandler();
								searchDevice(handler, device);
							}
						}
					}
				}
			}else if(device.getConnType() == 1){
				//检测TCP服务器端是否可连接
				searchTcpServer(device);
			}else if(device.getConnType() == 2){
				//通过UDP连接检测
				if(!GlobalProcessors.isExist(device.getDeviceID()+"")){
					searchUdpServer(device);
				}else{
					MonitorProcessor processor = GlobalProcessors.getProcessorByDeviceID(""+device.getDeviceID());
					if(processor != null){
						UdpHandler handler = (UdpHandler)processor.getHandler();
						searchUdpDevice(handler, device);
					}
				}
			}
		}
	}
	
	/**
	 * TcpHandler.connectTCP adds the ID only after a successful connect, so a device already
	 * connected is skipped and a failed one is retried on the next pass.
	 */
	private void searchTcpServer(Device device){
		if(!GlobalProcessors.getIDList().contains(device.getDeviceID()+"")){
			TcpHandler tcpHandler = new TcpHandler(device);
			executor.execute(tcpHandler);
		}
	}
	
	private void searchUdpServer(Device device){
		UdpHandler udpHandler = new UdpHandler(device);
		searchUdpDevice(udpHandler, device);
	}
	
	/**
	 * Asks MonitorProcessorManager for a processor only while the device's link address is not yet
	 * registered, so a device that is already being monitored is skipped.
	 */
	private void searchUdpDevice(UdpHandler udpHandler, Device device){
		if(udpHandler != null){
			String address = GlobalProcessors.linkAddress(device);
			if(!GlobalProcessors.getAddressList().contains(address)){
				AbstractProcessor processer = MonitorProcessorManager.getMonitorProcesser(udpHandler, device);
				if(processer != null){
					startMonitor(processer);
				}
			}
		}
	}
	
	/**
	 * Reuses the port handler registered under comName if there is one. On any failure it closes
	 * whatever it opened and removes the registration, so the next pass can retry the port.
	 */
	private void searchSerialPort(CommPortIdentifier portId, Device device){
		int baudRate = device.getBaudRate();
    	SerialPortHandler serialPortHandler = null;
    	SerialPort serialPort = null;
    	try {
    		if(!GlobalProcessors.existSerialPort(device.getComName())){
    			serialPort = (SerialPort)portId.open("Arista", baudRate); 
    			serialPort.setSerialPortParams(baudRate, device.getDataBits(), device.getStopBits(), device.getParity());
    			serialPortHandler = new SerialPortHandler(serialPort, device);
    			// Registered before the search, so later passes find the port through
    			// existSerialPort instead of opening it again.
    			GlobalProcessors.addSerialPort(device.getComName(), serialPortHandler);
    		}else{
    			serialPortHandler = GlobalProcessors.getSerialPortByKey(device.getComName());
    		}
			if(serialPortHandler != null){
				searchDevice(serialPortHandler, device);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(serialPort != null){
				serialPort.close();
				serialPort = null;
			}
			if(serialPortHandler != null){
				serialPortHandler.close();
				serialPortHandler = null;
			}
			GlobalProcessors.removeSerialPort(device.getComName());
		}
	}
	
	private void searchDevice(SerialPortHandler serialPortHandler, Device device){
		if(serialPortHandler != null){
			String address = GlobalProcessors.linkAddress(device);
			if(!GlobalProcessors.getAddressList().contains(address)){
				AbstractProcessor processer = MonitorProcessorManager.getMonitorProcesser(serialPortHandler, device);
				if(processer != null){
					startMonitor(processer);
				}
			}
		}
	}
	
	/**
	 * 连接设备成功后开始监控此设备
	 * @param processer
	 */
	public void startMonitor(AbstractProcessor processer){
		String deviceName = processer.getDevice().getDeviceName() ; 
		String address = MyUtil.toHexString(processer.getDevice().getDeviceAddress(), 2);
		String deviceID = processer.getDevice().getDeviceID()+""; 
		if(deviceName != null && !"".equals(deviceName) && address != null && !"".equals(address) && deviceID != null && !"".equals(deviceID)){
			// The processor is registered with the flag true, unlike the false used by
			// initProcessor.
			GlobalProcessors.addProcessor(deviceName+"["+address+"]"+"_"+deviceID, processer, true);
			
			// Only a successful addAddress decides whether monitoring threads start.
			boolean re = GlobalProcessors.addAddress(GlobalProcessors.linkAddress(processer.getDevice()));
			if(re){
				//加入设备成功后,启动设备监控线程用以检测设备连接状态
				WorkMonitor monitor = new WorkMonitor(processer);
				// Starts the connection monitor thread first, then runs the three initial queries
				// on the calling thread, then starts the energy-query thread.
				monitor.start();
				processer.queryMachineInfo();
				processer.queryConfigData();
				//默认数据
				processer.queryDefaultData();
				Energyquery energyquery = new Energyquery(processer);
				energyquery.start();
			}
		}
	}
}
