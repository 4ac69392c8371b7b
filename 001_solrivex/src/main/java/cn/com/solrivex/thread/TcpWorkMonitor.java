/*
 * Polls a MonitorProcessor's work info until it reports closed. Between queries it sleeps the
 * configured page refresh interval in seconds minus 5 ms, so an interval of 3 gives 2995 ms.
 */
package cn.com.solrivex.thread;

import cn.com.solrivex.configure.GlobalVariables;
import cn.com.solrivex.monitor.MonitorProcessor;

public class TcpWorkMonitor extends Thread {

	private MonitorProcessor processer;

	public TcpWorkMonitor(MonitorProcessor processer) {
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
