/*
 * Stores device events as FAULTDATA rows through FaultDataDao. It also maps event IDs to names
 * from a property file for each language, reading each language's file once and caching it.
 */
package cn.com.solrivex.exception;

import cn.com.solrivex.bean.FaultInfo;
import cn.com.solrivex.db.dao.FaultDataDao;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 设备事件：以事件编号存入FAULTDATA，按语言从 events_语言.properties 取事件名称。
 */
public class EventsHandler {

	public static void handleEvent(String pid, String deviceID, Date date, String code) {
		FaultInfo info = new FaultInfo();
		info.setPid(pid);
		info.setSerialno(deviceID);
		info.setTrandate(date);
		// The raw event code is stored as the fault string. It is turned into a name later by
		// getEventnameById.
		info.setFaultString(code);
		new FaultDataDao().insertData(info);
	}

	/** 已读取的各语言事件名称 */
	private static Map<String, Properties> eventNames = new HashMap<String, Properties>();

	/**
	 * 未知语言按 en_US，未知编号返回编号本身；每种语言的名称文件只读取一次
	 */
	public static synchronized String getEventnameById(String id, String language) {
		Properties names = eventNames.get(language);
		if (names == null) {
			names = new Properties();
			InputStream in = EventsHandler.class.getResourceAsStream("/events_" + language + ".properties");
			// If the language file is missing, the en_US file is read instead, and the result is
			// cached under the requested language. If loading fails, the empty set is cached, and
			// every ID then comes back unchanged.
			if (in == null) {
				in = EventsHandler.class.getResourceAsStream("/events_en_US.properties");
			}
			try {
				names.load(new InputStreamReader(in, "UTF-8"));
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			eventNames.put(language, names);
		}
		// An ID with no entry in the file is returned as itself.
		return names.getProperty(id, id);
	}
}
