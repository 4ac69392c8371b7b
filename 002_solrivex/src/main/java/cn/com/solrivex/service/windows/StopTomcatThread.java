/*
 * Stops the server on a worker thread, choosing the in-app or service path by isApp(), and stores
 * the outcome with setResult between two setComplete calls so callers can poll.
 */
package cn.com.solrivex.service.windows;

import cn.com.solrivex.cmd.Cmd;
import cn.com.solrivex.service.TomcatThread;

import org.apache.log4j.Logger;

public class StopTomcatThread extends TomcatThread{

	protected static final Logger logger = Logger.getLogger(StopTomcatThread.class);
	
	public void run(){
		
		// Reset before the work begins; completion turns true only after setResult, so the result
		// is already in place.
		setComplete(false);
		
		if (isApp()) {
			
			setResult(stopTomcatInAPP());
		} else {
			
			setResult(stopTomcat());
		}
		setComplete(true);
		
	}

	/*
	 * 关闭tomcat服务
	 */
	private int stopTomcat() {
		// A stopped service is left as it is, and 1 is returned.
		if (Cmd.serverstatus() == Cmd.STOPPED) {
			System.out.println("Tomcat Services stop abnormal! The service had stopped!");
			return 1;
		} else {
			Cmd.stopserver();
			// The wait has no limit and polls every 600 ms until the status reads STOPPED.
			while (Cmd.serverstatusinappstop() != Cmd.STOPPED) {
				try {
					Thread.sleep(1000 * 6 / 10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// The loop waited on the in-app status query; this check uses the service query, and
			// -1 is returned only when it does not read STOPPED.
			if (Cmd.serverstatus() != Cmd.STOPPED) {
				System.out.println("Stop tomcat service error!");
				return -1;
			}

			return 1;
		}
	}

	/*
	 * 在APP内关闭服务
	 */
	private int stopTomcatInAPP() {
		if (Cmd.serverstatusinappstop() == Cmd.STOPPED) {

			return 1;
		} else {
			Cmd.stopserverinapp();
			while (Cmd.serverstatusinappstop() != Cmd.STOPPED) {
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
