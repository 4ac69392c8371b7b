/*
 * One event row for the history page: the device serial number, the event name and the event time.
 * HistoryService builds it from a FaultInfo, copying the fault string into the name.
 */
package cn.com.solrivex.bean;

import java.util.Date;

/**
 * 历史页面列出的一条事件。
 */
public class EventDataRecord {

	private String serialno;
	private String eventName;
	private Date trandate;

	public String getSerialno() {
		return serialno;
	}

	public void setSerialno(String serialno) {
		this.serialno = serialno;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public Date getTrandate() {
		return trandate;
	}

	public void setTrandate(Date trandate) {
		this.trandate = trandate;
	}
}
