/*
 * Polls an AbstractProcessor's work info until it reports closed. Between queries it sleeps the
 * configured page refresh interval in seconds minus 5 ms, so an interval of 2 gives 1995 ms.
 */
package cn.com.solrivex.thread;

import cn.com.solrivex.configure.GlobalVariables;
import cn.com.solrivex.processor.AbstractProcessor;

public class WorkMonitor extends Thread {

	private AbstractProcessor processer;

	public WorkMonitor(AbstractProcessor processer) {
		this.processer = processer;
	}

	@Override
	public void run() {
		while (!processer.closed()) {
			processer.queryWorkInfo();
			try {
				// 按页面刷新间隔休息
				Thread.sleep(GlobalVariables.globalConfig
						.getPageRefreshInterval() * 1000 - 5);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
