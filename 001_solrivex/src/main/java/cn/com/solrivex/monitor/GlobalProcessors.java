/*
 * Keeps process-wide static registries for the monitoring layer: running processors keyed by
 * device, open serial port handlers, link addresses, device IDs and two energy maps. Lookups by
 * device ID match the key's "_"+ID suffix, and lookups by device name match its prefix. The
 * processor map and the serial port map are each guarded by their own lock field, while the
 * address list, the ID list and the energy maps are changed without a lock. Adding a processor can
 * raise event "3001" and removing one can raise "3002" through EventsHandler.
 * AbstractProcessor.close removes its own entry and link address here, and closes the shared
 * handler once the map is empty.
 */
package cn.com.solrivex.monitor;

import cn.com.solrivex.bean.Device;
import cn.com.solrivex.communicate.SerialPortHandler;
import cn.com.solrivex.exception.EventsHandler;
import cn.com.solrivex.util.MyUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GlobalProcessors {
	/**
	 * Keyed by device name + "[" + hex address + "]_" + device ID, which is the same format that
	 * AbstractProcessor.close and getSolarList rebuild.
	 */
	private static Map<String, MonitorProcessor> commProcesserMap = new HashMap<String, MonitorProcessor>();
	private static Map<String, SerialPortHandler> serialPortMap = new HashMap<String, SerialPortHandler>();// 用于保存已经打开的串口
	/**
	 * Holds linkAddress strings such as "/dev/ttyS0[01]", and addAddress keeps them free of
	 * duplicates.
	 */
	private static List<String> addressList = new ArrayList<String>();
	/**
	 * Device IDs, kept free of duplicates by addID; getIDList hands out this same list.
	 */
	private static volatile List<String> idList = new ArrayList<String>();
	
	/**
	 * Lock object for adding, removing and looking up processors.
	 */
	private static Object addremove = 1;
	/**
	 * Taken by the four serial-port methods around serialPortMap.
	 */
	private static Object addremoveSerialPort = 1;
	
	/**
	 * Read and filled only through getEnergyMap and getEnergyArrMap, which return the live maps.
	 */
	private static Map<String, Double> energyMap = new HashMap<String, Double>();
	private static Map<String, double[]> energyArrMap = new HashMap<String, double[]>();
	
	public static SerialPortHandler getSerialPortByKey(String key) {
		synchronized (addremoveSerialPort) {
			return serialPortMap.get(key);
		}
	}
	
	public static boolean existSerialPort(String key) {
		synchronized (addremoveSerialPort) {
			return serialPortMap.containsKey(key);
		}
	}
	
	/**
	 * On a duplicate key the earlier handler stays and false is returned, so the caller should
	 * fetch the stored one with getSerialPortByKey.
	 */
	public static boolean addSerialPort(String key, SerialPortHandler serialPort) {
		synchronized (addremoveSerialPort) {
			if(!serialPortMap.containsKey(key)) {
				serialPortMap.put(key, serialPort);
				return true;
			}
			return false;
		}
	}
	
	public static void removeSerialPort(String key) {
		synchronized (addremoveSerialPort) {
			if(serialPortMap.containsKey(key)) {
				serialPortMap.remove(key);
			}
		}
	}
	
	/**
	 * Suffix match on the whole key, so "[01]_17" matches "COM1[01]_17"; the scan stops at the
	 * first hit.
	 */
	public static boolean isExistAddressAndID(String addressAndID){
		synchronized (addremove) {
			boolean result = false;
			Iterator<String> keys = commProcesserMap.keySet().iterator();
			while(keys.hasNext()){
				String key = keys.next();
				if(key.endsWith(addressAndID)){
					result = true;
					break;
				}
			}
			return result;
		}
	}
	
	public static boolean isExist(String deviceID){
		synchronized (addremove) {
			boolean result = false;
			Iterator<String> keys = commProcesserMap.keySet().iterator();
			while(keys.hasNext()){
				String key = keys.next();
				// The "_" prefix keeps ID "7" from matching a key ending "_17".
				if(key.endsWith("_"+deviceID)){
					result = true;
					break;
				}
			}
			return result;
		}
	}
	
	/**
	 * Exact-key lookup; unlike the scanning lookups it does not take addremove.
	 */
	public static MonitorProcessor getCommProcesser(String key) {
		return commProcesserMap.get(key);
	}
	
	/**
	 * Returns null when no key ends with "_"+deviceID; if several do, HashMap order decides which
	 * one is returned.
	 */
	public static MonitorProcessor getProcessorByDeviceID(String deviceID) {
		synchronized (addremove) {
			MonitorProcessor processor = null;
			Iterator<String> keys = commProcesserMap.keySet().iterator();
			while(keys.hasNext()){
				String key = keys.next();
				if(key.endsWith("_"+deviceID)){
					processor =  commProcesserMap.get(key);
					break;
				}
			}
			return processor;
		}
	}
	
	public static MonitorProcessor getProcessorByDeviceName(String deviceName) {
		synchronized (addremove) {
			MonitorProcessor processor = null;
			Iterator<String> keys = commProcesserMap.keySet().iterator();
			while(keys.hasNext()){
				String key = keys.next();
				// Prefix match, so "COM1" also matches keys starting "COM10"; the first key in
				// HashMap order wins.
				if(key.startsWith(deviceName)) {
					processor =  commProcesserMap.get(key);
					break;
				}
			}
			return processor;
		}
	}
	
	/**
	 * 地址只在一条链路（串口或UDP地址）上唯一，地址表的键为链路加地址，如 "/dev/ttyS0[01]"
	 */
	public static String linkAddress(Device device) {
		String link = device.getConnType() == 0 ? device.getComName() : device.getIp() + ":" + device.getPort();
		return link + "[" + MyUtil.toHexString(device.getDeviceAddress(), 2) + "]";
	}
	
	public static boolean addAddress(String address) {
		if(!addressList.contains(address)) {
			addressList.add(address);
			return true;
		}else {
			return false;
		}
	}
	
	public static boolean removeAddress(String address) {
		if(addressList.contains(address)) {
			addressList.remove(address);
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * Returns the live list itself, not a copy.
	 */
	public static List<String> getIDList(){
		return idList;
	}
	
	public static boolean addID(String deviceID) {
		if(!idList.contains(deviceID)) {
			idList.add(deviceID);
			return true;
		}else {
			return false;
		}
	}
	
	public static boolean removeID(String deviceID) {
		if(idList.contains(deviceID)) {
			idList.remove(deviceID);
			return true;
		}else {
			return false;
		}
	}
	
	public static List<String> getAddressList(){
		return addressList;
	}
	
	/**
	 * Returns false and leaves the existing processor in place on a duplicate key; the "3001"
	 * event fires only on a real insert, still inside the lock.
	 */
	public static boolean addProcessor(String key,MonitorProcessor processor, boolean isEvent) {
		synchronized (addremove) {
			if(!commProcesserMap.containsKey(key)) {
				commProcesserMap.put(key,processor);
				if(isEvent){
					EventsHandler.handleEvent(processor.getProtocol().getProtocolID(),processor.getDevice().getDeviceID()+"", new Date(), "3001");
				}
				return true;
			}
			return false;
		}
	}
	
	/**
	 * The processor is found and removed by the exact key, and the "3002" event is raised for it.
	 */
	public static void removeCommProcesser(String key, boolean isEvent) {
		synchronized (addremove) {
			// An unknown key does nothing and raises no event.
			MonitorProcessor processor = commProcesserMap.get(key);
			if(processor != null) {
				if(isEvent){
					EventsHandler.handleEvent(processor.getProtocol().getProtocolID(),processor.getDevice().getDeviceID()+"", new Date(), "3002");
				}
				commProcesserMap.remove(key);
			}
		}
	}
	
	/**
	 * Live map; iterating it outside addremove can collide with concurrent adds or removes.
	 */
	public static Map<String, MonitorProcessor> getProcesserMap(){
		return commProcesserMap;
	}
	
	public static int getConnectionNum() {
		return commProcesserMap.size();
	}
	
	public static Collection<MonitorProcessor> getProcessers() {
		synchronized (addremove) {
			// A snapshot lets callers iterate while processors remove themselves from the map.
			List<MonitorProcessor> copy = new ArrayList<MonitorProcessor>();
			for(MonitorProcessor process : commProcesserMap.values())
				copy.add(process);
			return copy;
		}
	}
	
	/**
	 * Each close(true) removes from commProcesserMap, so the loop runs over a copy.
	 */
	public static void closeAllProcessers(){
		Collection<MonitorProcessor> processers  = getProcessers();
		for(MonitorProcessor processer : processers){
			processer.close(true);
		}
		// Drops any entries whose close did not remove them, for example keys that differ from the
		// format close rebuilds.
		commProcesserMap.clear();
	}
	
	public static List<String> getSolarList(){
		// Builds the same "name[addr]_id" strings as the map keys, skipping devices with an empty
		// name.
		List<String> solarList = new ArrayList<String>();
		Collection<MonitorProcessor> processors = commProcesserMap.values();
		for(MonitorProcessor processor : processors){
			String portName = processor.getDevice().getDeviceName();
			String address = MyUtil.toHexString(processor.getDevice().getDeviceAddress(), 2);
			String deviceID = processor.getDevice().getDeviceID()+"";
			if(portName!=null&&!"".equals(portName)&&address!=null&&!"".equals(address)&&deviceID!=null&&!"".equals(deviceID)){
				solarList.add(portName+"["+address+"]_"+deviceID);
			}
		}
		return solarList;
	}
	public static Map<String, Double> getEnergyMap() {
		return energyMap;
	}
	
	public static Map<String, double[]> getEnergyArrMap() {
		return energyArrMap;
	}
}
