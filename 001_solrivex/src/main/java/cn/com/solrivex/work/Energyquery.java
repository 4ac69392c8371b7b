/*
 * A daemon thread asks its processor to refresh energy every 30 seconds until the processor
 * reports closed or the thread is interrupted.
 */
package cn.com.solrivex.work;

import cn.com.solrivex.monitor.MonitorProcessor;

/**
 * 发电量查询线程：处理器关闭前定时刷新其发电量。
 */
public class Energyquery extends Thread {

	private static final long PERIOD = 30 * 1000L;
	private MonitorProcessor processor;

	public Energyquery(MonitorProcessor processor) {
		this.processor = processor;
		setDaemon(true);
	}

	@Override
	public void run() {
		// closed is checked only between sleeps, so stopping can lag by up to one period.
		while (!processor.closed()) {
			processor.queryEnergy();
			try {
				Thread.sleep(PERIOD);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
