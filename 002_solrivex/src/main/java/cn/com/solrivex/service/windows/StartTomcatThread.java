/*
 * Starts the server on a worker thread, choosing the in-app or service path by isApp(), and stores
 * the outcome with setResult between two setComplete calls so callers can poll for it.
 */
package cn.com.solrivex.service.windows;

import cn.com.solrivex.cmd.Cmd;
import cn.com.solrivex.service.TomcatThread;

import org.apache.log4j.Logger;

public class StartTomcatThread extends TomcatThread {

	protected static final Logger logger = Logger.getLogger(StartTomcatThread.class);

	public void run() {

		// Cleared before the work and set only after setResult, so the result is stored before
		// completion is signalled.
		setComplete(false);

		if (isApp()) {
			setResult(startTomcatInAPP());
		} else {
			setResult(startTomcat());
		}

		setComplete(true);

	}

	/*
	 * 启动tomcat服务
	 */
	private int startTomcat() {
		int times = 0;

		// A running service is left as it is, and 1 is returned.
		if (Cmd.serverstatus() == Cmd.RUNNING) {
			System.out.println("Tomcat Services run abnormal! The service had running!");
			return 1;
		} else {
			Cmd.startserver();
			// The wait has no limit and polls until the status reads RUNNING.
			while (Cmd.serverstatusinapprun() != Cmd.RUNNING) {
				try {
					times++;
					// 1000 * 6 / 10 is 600 ms between polls.
					Thread.sleep(1000 * 6 / 10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			if (Cmd.serverstatusinapprun() != Cmd.RUNNING) {
				System.out.println("Stop tomcat service error!");
				return -1;
			}

			return 1;
		}
	}

	/*
	 * 在APP内启动服务
	 */
	private int startTomcatInAPP() {

		// Unlike startTomcat, this path checks status with the in-app query, and every branch
		// returns 1.
		if (Cmd.serverstatusinapprun() == Cmd.RUNNING) {

			return 1;

		} else {

			Cmd.startserverinapp();
			while (Cmd.serverstatusinapprun() != Cmd.RUNNING) {
				try {
					Thread.sleep(1000 * 6 / 10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			return 1;
		}
	}

}
