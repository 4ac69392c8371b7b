package cn.com.solrivex.service.windows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.solrivex.cmd.Cmd;
import cn.com.solrivex.cmd.CmdTest;
import cn.com.solrivex.console.socket.DatagramServer;
import cn.com.solrivex.service.TomcatThread;

import java.io.File;

import org.junit.Test;

/**
 * Starting and stopping the service AIMSTomcat through Cmd, with the sc stand-in on PATH (see the
 * surefire settings) and a responder on the Tomcat socket port in place of the web application.
 */
public class TomcatThreadTest {

	private static TomcatThread runToEnd(TomcatThread thread) throws InterruptedException {
		thread.start();
		// Waits at most 60 s. A thread still running then leaves isComplete false and fails the
		// test instead of hanging it.
		thread.join(60000);
		assertTrue(thread.isComplete());
		return thread;
	}

	@Test
	public void startThenStopTheService() throws Exception {
		// The service must already be stopped before this test starts.
		assertEquals(Cmd.STOPPED, Cmd.serverstatus());
		DatagramServer application = CmdTest.startResponder();
		try {
			// A result of 1 is what a successful start or stop gives here, and a failed stop gives
			// -1.
			assertEquals(1, runToEnd(new StartTomcatThread()).getResult());
			assertEquals(Cmd.RUNNING, Cmd.serverstatus());
		} finally {
			application.close();
		}
		assertEquals(1, runToEnd(new StopTomcatThread()).getResult());
		assertEquals(Cmd.STOPPED, Cmd.serverstatus());
	}

	@Test
	public void stopReportsFailureWhileTheServiceStillRuns() throws Exception {
		File pid = new File(System.getenv("AIMS_SC_STATE"), "AIMSTomcat.pid");
		pid.getParentFile().mkdirs();
		// a service that ignores the stop request
		Process service = new ProcessBuilder("bash", "-c", "echo $$ > '" + pid + "'; trap '' TERM; exec sleep 600").start();
		try {
			// Waits up to 5 s for the status check to pick up the pid file.
			for (int i = 0; i < 50 && Cmd.serverstatus() != Cmd.RUNNING; i++) {
				Thread.sleep(100);
			}
			assertEquals(-1, runToEnd(new StopTomcatThread()).getResult());
			assertEquals(Cmd.RUNNING, Cmd.serverstatus());
		} finally {
			// A forcible kill cannot be trapped, unlike the TERM that the script ignores.
			service.destroyForcibly();
			service.waitFor();
		}
	}
}
