/*
 * Tests Cmd against real sockets and shell commands rather than mocks. startResponder plays the
 * web application, so the in-app status checks must read RUNNING while it answers and STOPPED once
 * it is closed. TomcatThreadTest reuses startResponder, which is why it is public. Other tests
 * cover the port check, the datagram client, reading a long command output and running a script
 * whose path has a space.
 */
package cn.com.solrivex.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.solrivex.console.socket.DatagramClient;
import cn.com.solrivex.console.socket.DatagramServer;
import cn.com.solrivex.console.windows.ConsoleConstants;

import java.io.File;
import java.io.FileWriter;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;

public class CmdTest {

	/** Answers KP_LINK with tomcatOK on the Tomcat socket port, as the web application does. */
	public static DatagramServer startResponder() throws Exception {
		DatagramServer server = new DatagramServer("0.0.0.0", ConsoleConstants.TOMCAT_SOCKET_PORT);
		Thread t = new Thread(() -> {
			try {
				// The loop has no exit condition of its own: it ends only when receive or response
				// throws, and that exception ends the thread silently.
				while (true) {
					if ("KP_LINK".equals(server.receive())) {
						server.response("tomcatOK");
					}
				}
			} catch (Exception closed) {
			}
		});
		// A daemon thread, so a responder still blocked in receive cannot keep the JVM running
		// after the tests.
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
		// These checks run after close, so with nothing answering KP_LINK both in-app checks must
		// report STOPPED.
		assertEquals(Cmd.STOPPED, Cmd.serverstatusinapprun());
		assertEquals(Cmd.STOPPED, Cmd.serverstatusinappstop());
	}

	@Test
	public void isBindTellsATakenPortFromAFreeOne() throws Exception {
		// Needs port 54298 to be free when the test begins; if another process holds it, this
		// first assertion fails.
		assertFalse(Cmd.isBind("54298"));
		DatagramServer taken = new DatagramServer("0.0.0.0", 54298);
		try {
			assertTrue(Cmd.isBind("54298"));
		} finally {
			taken.close();
		}
	}

	@Test(timeout = 10000)
	public void datagramClientTalksToTheServerAtTheGivenAddress() throws Exception {
		DatagramServer server = startResponder();
		DatagramClient client = new DatagramClient(new InetSocketAddress("127.0.0.1", ConsoleConstants.TOMCAT_SOCKET_PORT));
		try {
			client.send("KP_LINK".getBytes("UTF-8"));
			assertEquals("tomcatOK", client.receiveString());
		} finally {
			client.close();
			server.close();
		}
	}

	@Test(timeout = 20000)
	public void aLongPortListingIsReadToItsEnd() {
		// The listing has 100000 LISTEN lines and the one for port 54299 is the 54299th, so the
		// parser must read well into a large output; the timeout turns a stall into a failure.
		assertEquals(Cmd.RUNNING, Cmd.parsingbufferinappLinux(
				"seq 1 100000 | sed 's/.*/tcp 0 0 0.0.0.0:& 0.0.0.0:* LISTEN/'", "54299"));
	}

	@Test
	public void aScriptInAFolderWithASpaceRuns() throws Exception {
		// The space in the folder name checks that execnoreturn keeps the script path as one
		// argument.
		File folder = Files.createTempDirectory("aims install").toFile();
		File script = new File(folder, "startup.sh");
		File started = new File(folder, "started");
		FileWriter writer = new FileWriter(script);
		writer.write("#!/bin/sh\ntouch \"" + started + "\"\n");
		writer.close();
		script.setExecutable(true);
		Cmd.execnoreturn(script.getPath());
		// Polls up to 50 times at 100 ms, about 5 s, for the marker file, so the test does not
		// depend on the script having finished when execnoreturn returns.
		for (int i = 0; i < 50 && !started.exists(); i++) {
			Thread.sleep(100);
		}
		assertTrue(started.exists());
		started.delete();
		script.delete();
		folder.delete();
	}
}
