/*
 * Builds hour, day and month energy series for one device as EnergyBean lists. Hour values come
 * from the live processor. Day values are read from EnergyDayDao after fillDays has copied any
 * missing past days from the processor. Month values sum the day series, so a month query with
 * history set runs a fill for each month. doEnergyBeginDate starts at most one background fill per
 * device, guarded by a static set shared by all instances.
 */
package cn.com.solrivex.service;

import cn.com.solrivex.bean.EnergyBean;
import cn.com.solrivex.db.dao.EnergyDayDao;
import cn.com.solrivex.monitor.GlobalProcessors;
import cn.com.solrivex.monitor.MonitorProcessor;
import cn.com.solrivex.util.DateUtils;
import cn.com.solrivex.util.MyUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * 发电量：小时取自设备，天取自数据库（历史查询时缺少的过去日期从设备补齐），月为天之和。
 * 设备计量单位为Wh，返回kWh。
 */
public class WebServices {

	private static final Logger logger = Logger.getLogger(WebServices.class);
	/** 已开始从首条记录日期补齐发电量的设备 */
	private static Set<String> energyBeginStarted = new HashSet<String>();
	private EnergyDayDao energyDayDao = new EnergyDayDao();

	/**
	 * 当日24小时的发电量
	 */
	public List<EnergyBean> queryHourwithoutPrice(String serialno) {
		// Starts as 24 zeros, so a missing processor, a failed query or a null result still gives
		// a full day of zero beans.
		double[] hours = new double[24];
		MonitorProcessor processor = GlobalProcessors.getProcessorByDeviceID(serialno);
		if (processor != null) {
			try {
				double[] queried = processor.queryEnergyHour();
				if (queried != null) {
					hours = queried;
				}
			} catch (Exception e) {
				logger.info("query hour energy failed: " + e.getMessage());
			}
		}
		Calendar today = DateUtils.getShortdate(Calendar.getInstance());
		List<EnergyBean> list = new ArrayList<EnergyBean>();
		for (int i = 0; i < 24; i++) {
			EnergyBean bean = newBean(today, "hour");
			bean.setHour(i);
			// The processor's array must hold 24 entries; dividing by 1000 turns Wh into kWh, so
			// 1500 becomes 1.5.
			bean.setQuantity(hours[i] / 1000d);
			list.add(bean);
		}
		return list;
	}

	/**
	 * start到end每天的发电量；history为true时，数据库缺少的过去日期从设备查询并保存
	 */
	public List<EnergyBean> queryDaywithoutPrice(String serialno, Calendar start, Calendar end, boolean history) {
		if (history) {
			// Filling runs before reading so fetched days appear in this same result;
			// replace=false keeps days already stored.
			fillDays(serialno, start, end, false);
		}
		List<EnergyBean> list = new ArrayList<EnergyBean>();
		// day is a new midnight copy, so advancing it leaves the caller's start unchanged; end is
		// inclusive.
		Calendar day = DateUtils.getShortdate(start);
		while (!day.after(end)) {
			EnergyBean bean = newBean(day, "day");
			Double wh = energyDayDao.queryDay(serialno, day);
			// A day with no stored row reports 0 with complete set to false, so callers can tell
			// zero output from missing data.
			bean.setQuantity(wh == null ? 0 : wh / 1000d);
			bean.setComplete(wh != null);
			list.add(bean);
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		return list;
	}

	/**
	 * 各月的发电量，为当月每天之和
	 */
	public List<EnergyBean> queryMonthwithoutPrice(String serialno, int startyear, int startmonth, int endyear,
			int endmonth, boolean history) {
		List<EnergyBean> list = new ArrayList<EnergyBean>();
		// clear and set give the first of the start month at midnight; the months passed in are
		// 1-based and converted to Calendar's 0-based field.
		Calendar month = Calendar.getInstance();
		month.clear();
		month.set(startyear, startmonth - 1, 1);
		month = DateUtils.getShortdate(month);
		// last is the first day of the end month, so the loop covers both end months; when end
		// precedes start it adds nothing.
		Calendar last = (Calendar) month.clone();
		last.set(endyear, endmonth - 1, 1);
		while (!month.after(last)) {
			double sum = 0;
			// month is cloned inside queryDaywithoutPrice and is not moved; the day quantities are
			// already in kWh, and rounding to 3 places trims float noise from the sum.
			for (EnergyBean day : queryDaywithoutPrice(serialno, month, DateUtils.getEndofMonth(month), history)) {
				sum += day.getQuantity();
			}
			EnergyBean bean = newBean(month, "month");
			bean.setQuantity(MyUtil.round(sum, 3));
			list.add(bean);
			month.add(Calendar.MONTH, 1);
		}
		return list;
	}

	/**
	 * 每台设备一次：在后台从设备首条记录日期补齐到昨天的发电量；已开始过时返回false
	 */
	public boolean doEnergyBeginDate(String pid, final String deviceID, final Calendar begin) {
		// The locked add is the once-per-device guard: only the first caller for a deviceID starts
		// a thread, and entries are never removed here.
		synchronized (energyBeginStarted) {
			if (!energyBeginStarted.add(deviceID)) {
				return false;
			}
		}
		new Thread() {
			public void run() {
				// Keeps the current time of day, but fillDays also stops before today, so only the
				// date matters.
				Calendar yesterday = Calendar.getInstance();
				yesterday.add(Calendar.DAY_OF_MONTH, -1);
				fillDays(deviceID, begin, yesterday, false);
			}
		}.start();
		return true;
	}

	/**
	 * 从设备读取start到end之间（不含今天、设备首条记录之前）的每日发电量并保存，处理器关闭时停止；replace为false时只读数据库缺少的日期
	 */
	public void fillDays(String serialno, Calendar start, Calendar end, boolean replace) {
		// Without a live processor no day can be read, so nothing is filled.
		MonitorProcessor processor = GlobalProcessors.getProcessorByDeviceID(serialno);
		if (processor == null) {
			return;
		}
		Calendar today = DateUtils.getShortdate(Calendar.getInstance());
		Calendar day = DateUtils.getShortdate(start);
		// A start before the processor's first record date moves forward to that date; a null
		// first date leaves the start as given.
		Calendar first = processor.getEnergyBeginDate();
		if (first != null && day.before(first)) {
			day = DateUtils.getShortdate(first);
		}
		// Stops after end, at today, or once the processor is closed, which is checked before each
		// day.
		while (!day.after(end) && day.before(today) && !processor.closed()) {
			if (replace || energyDayDao.queryDay(serialno, day) == null) {
				try {
					energyDayDao.saveDay(serialno, day, processor.queryEnergyDay(day));
				} catch (Exception e) {
					logger.info("query day energy failed: " + e.getMessage());
					// The first failed device query ends the whole fill, leaving later days for a
					// later call to retry.
					return;
				}
			}
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	private EnergyBean newBean(Calendar date, String period) {
		EnergyBean bean = new EnergyBean();
		// Cloned because callers advance the same Calendar after each bean is made.
		bean.setTrandate((Calendar) date.clone());
		bean.setQueryperiod(period);
		bean.setYear(date.get(Calendar.YEAR));
		bean.setYearmonth(DateUtils.getFormatDate(date.getTime(), "yyyyMM"));
		return bean;
	}
}
