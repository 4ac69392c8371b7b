package cn.com.solrivex.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.solrivex.console.socket.DatagramServer;
import cn.com.solrivex.console.windows.ConsoleConstants;

import org.junit.Test;

public class CmdTest {

	/** Answers KP_LINK with tomcatOK on the Tomcat socket port, as the web application does. */
	public static DatagramServer startResponder() throws Exception {
		DatagramServer server = new DatagramServer("0.0.0.0", ConsoleConstants.TOMCAT_SOCKET_PORT);
		Thread t = new Thread(() -> {
			try {
				while (true) {
					if ("KP_LINK".equals(server.receive())) {
						server.response("tomcatOK");
					}
				}
			} catch (Exception closed) {
			}
		});
		t.setDaemon(true);
		t.start();
		return server;
	}

	@Test
	public void inAppStatusIsRunningOnlyWhileTheServerAnswers() throws Exception {
		DatagramServer server = startResponder();
		try {
			assertEquals(Cmd.RUNNING, Cmd.serverstatusinapprun());
			assertEquals(Cmd.RUNNING, Cmd.serverstatusinappstop());
		} finally {
			server.close();
		}
		assertEquals(Cmd.STOPPED, Cmd.serverstatusinapprun());
		assertEquals(Cmd.STOPPED, Cmd.serverstatusinappstop());
	}

	@Test
	public void isBindTellsATakenPortFromAFreeOne() throws Exception {
		assertFalse(Cmd.isBind("54298"));
		DatagramServer taken = new DatagramServer("0.0.0.0", 54298);
		try {
			assertTrue(Cmd.isBind("54298"));
		} finally {
			taken.close();
		}
	}
}
