/*
 * Passes the history page's queries and deletes for work records and events to WorkDataDao and
 * FaultDataDao. It converts each FaultInfo into an EventDataRecord for display.
 */
package cn.com.solrivex.service;

import cn.com.solrivex.bean.EventDataRecord;
import cn.com.solrivex.bean.FaultInfo;
import cn.com.solrivex.bean.WorkInfo;
import cn.com.solrivex.db.dao.FaultDataDao;
import cn.com.solrivex.db.dao.WorkDataDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 历史工作数据和事件。
 */
public class HistoryService extends ServiceSupport {

	private WorkDataDao workDataDao = new WorkDataDao();
	private FaultDataDao faultDataDao = new FaultDataDao();

	public List<String> queryDataDevices(String pid) {
		return workDataDao.queryDevices(pid);
	}

	public List<WorkInfo> selectWorkInfo(String pid, String serialno, Date begintime, Date endtime) {
		return workDataDao.queryWorkInfo(pid, serialno, begintime, endtime);
	}

	public boolean deleteWorkInfo(String pid, String serialno, Date trandate) {
		return workDataDao.removeWork(pid, serialno, trandate);
	}

	public List<String> queryEventDevices(String pid) {
		return faultDataDao.getSerialNo(pid);
	}

	public List<EventDataRecord> queryEvent(String pid, String serialno, Date begintime, Date endtime, String language) {
		List<EventDataRecord> list = new ArrayList<EventDataRecord>();
		// The language is passed to the DAO, and whatever it puts in the fault string is copied as
		// the event name.
		for (FaultInfo info : faultDataDao.queryData(pid, serialno, begintime, endtime, language)) {
			EventDataRecord record = new EventDataRecord();
			record.setSerialno(info.getSerialno());
			record.setEventName(info.getFaultString());
			record.setTrandate(info.getTrandate());
			list.add(record);
		}
		return list;
	}

	public boolean deleteEvent(String pid, String serialno, Date trandate) {
		// trandate is passed as both ends of the range, so the range shrinks to that single
		// moment.
		return faultDataDao.removeData(pid, serialno, trandate, trandate);
	}
}
