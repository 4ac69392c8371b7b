/*
 * A daemon thread saves the current WorkInfo of each registered processor through WorkDataDao
 * every minute. Processors that are disconnected or have no trandate yet are skipped.
 */
package cn.com.solrivex.work;

import cn.com.solrivex.bean.WorkInfo;
import cn.com.solrivex.db.dao.WorkDataDao;
import cn.com.solrivex.monitor.GlobalProcessors;
import cn.com.solrivex.monitor.MonitorProcessor;

/**
 * 工作数据记录线程：定时保存每个已连接设备的工作数据。
 */
public class RecordWorkInfo extends Thread {

	private static final long PERIOD = 60 * 1000L;
	private WorkDataDao dao = new WorkDataDao();

	public RecordWorkInfo() {
		setDaemon(true);
	}

	@Override
	public void run() {
		while (true) {
			try {
				// Sleeping first means the first rows are written one full period after start; an
				// interrupt ends the loop.
				Thread.sleep(PERIOD);
			} catch (InterruptedException e) {
				return;
			}
			record();
		}
	}

	public void record() {
		for (MonitorProcessor processor : GlobalProcessors.getProcessers()) {
			WorkInfo workInfo = processor.getWorkInfo();
			if (processor.isConnect() && workInfo.getTrandate() != null) {
				dao.insertWorkInfo(workInfo);
			}
		}
	}
}
