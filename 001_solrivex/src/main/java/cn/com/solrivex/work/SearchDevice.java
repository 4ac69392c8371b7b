/*
 * A daemon thread runs CommConnector's device search every 10 seconds. A failing search is logged
 * and the loop goes on; only an interrupt during sleep ends it.
 */
package cn.com.solrivex.work;

import cn.com.solrivex.communicate.CommConnector;

import org.apache.log4j.Logger;

/**
 * 设备搜索线程：定时按数据库中的设备连接串口、TCP和UDP设备。
 */
public class SearchDevice extends Thread {

	private static final Logger logger = Logger.getLogger(SearchDevice.class);
	private static final long PERIOD = 10 * 1000L;

	public SearchDevice() {
		setDaemon(true);
	}

	@Override
	public void run() {
		while (true) {
			try {
				// The first search runs as soon as the thread starts.
				CommConnector.getInstance().autoSearchLocalcomms();
			} catch (Exception e) {
				logger.error("search device failed", e);
			}
			try {
				Thread.sleep(PERIOD);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
