/*
 * Tests the mail features of UserServlet and SystemServlet against a GreenMail SMTP server on
 * localhost and a TLS server that serves one connection. The SMTP server starts before and stops
 * after every test, so each test counts only the messages it caused. The password test first
 * stores localhost, port 3025 and no authentication through updateEmailInfo, while the settings
 * test passes its settings with the call itself. The certificate test makes a short-lived key pair
 * with the JVM's own keytool, serves it over TLS, and checks that applyExchangeCert put the served
 * certificate into jssecacerts next to the config file.
 */
package cn.com.solrivex.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import cn.com.solrivex.AimsTestSupport;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;

import javax.mail.internet.MimeMessage;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Forgotten password, mail test and the mail server's certificate, against a local SMTP server
 * and a local TLS server.
 */
public class MailServletTest {

	private AimsTestSupport web = new AimsTestSupport();
	/**
	 * ServerSetupTest.SMTP listens on port 3025, the port the tests give the servlets.
	 */
	private GreenMail mail = new GreenMail(ServerSetupTest.SMTP);

	@Before
	public void start() throws Exception {
		AimsTestSupport.startApplication();
		mail.start();
	}

	@After
	public void stop() {
		mail.stop();
	}

	@Test
	public void findPwdMailsANewPasswordOnlyToAKnownAddress() throws Exception {
		web.call(new SystemServlet(), "key", "updateEmailInfo", "smtp", "localhost", "port", "3025", "sender",
				"aims@aims.test", "account", "", "needAuth", "false", "password", "");
		web.call(new UserServlet(), "key", "regist", "email", "kim@aims.test", "password", "kimpass");

		assertEquals("true", web.call(new UserServlet(), "key", "findPwd", "email", "kim@aims.test"));
		MimeMessage[] received = mail.getReceivedMessages();
		assertEquals(1, received.length);
		assertEquals("kim@aims.test", received[0].getAllRecipients()[0].toString());
		String body = GreenMailUtil.getBody(received[0]);
		assertFalse(body.contains("kimpass"));
		// 13 is the length of "password is: ", so this cuts out the mailed password up to ",
		// please save".
		String mailed = body.substring(body.indexOf("password is: ") + 13, body.indexOf(", please save"));
		// The mailed password now passes and the registered one no longer does, so findPwd
		// replaced the password.
		assertEquals("true", web.call(new UserServlet(), "key", "validateOldPwd", "email", "kim@aims.test", "oldPwd", mailed));
		assertEquals("false", web.call(new UserServlet(), "key", "validateOldPwd", "email", "kim@aims.test", "oldPwd", "kimpass"));

		assertEquals("false", web.call(new UserServlet(), "key", "findPwd", "email", "nobody@aims.test"));
		// The unknown address sent nothing, so the count is still the one earlier message.
		assertEquals(1, mail.getReceivedMessages().length);
	}

	@Test
	public void testMailConfigSendsWithTheGivenSettingsAndAuthentication() throws Exception {
		// Creates an account on the SMTP server so the authenticated send below can log in.
		mail.setUser("relay@aims.test", "relay", "relaypw");
		assertEquals("true", web.call(new SystemServlet(), "key", "testMailConfig", "smtp", "localhost", "port",
				"3025", "sender", "relay@aims.test", "account", "relay", "needAuth", "true", "password", "relaypw",
				"receiver", "ops@aims.test"));
		MimeMessage[] received = mail.getReceivedMessages();
		assertEquals(1, received.length);
		assertEquals("ops@aims.test", received[0].getAllRecipients()[0].toString());
		assertEquals("relay@aims.test", received[0].getFrom()[0].toString());
	}

	@Test
	public void applyExchangeCertStoresTheServersCertificate() throws Exception {
		// Only a unique path is wanted, so the empty temp file is removed and keytool creates the
		// keystore itself.
		File keys = File.createTempFile("tls", ".p12");
		keys.delete();
		keys.deleteOnExit();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-alias", "tls", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost", "-validity", "2",
				"-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", "secret", "-keypass", "secret")
				.inheritIO().start();
		assertEquals(0, keytool.waitFor());
		KeyStore serverKeys = KeyStore.getInstance("PKCS12");
		serverKeys.load(new FileInputStream(keys), "secret".toCharArray());
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(serverKeys, "secret".toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(factory.getKeyManagers(), null, null);
		// Port 0 takes any free port, which is read back later with getLocalPort.
		final SSLServerSocket server = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(0);
		// Accepts one client and completes the handshake so the certificate is sent, then closes;
		// any exception just ends the thread.
		Thread tls = new Thread(() -> {
			try {
				SSLSocket client = (SSLSocket) server.accept();
				client.startHandshake();
				client.close();
			} catch (Exception e) {
			}
		});
		tls.start();
		try {
			assertEquals("true", web.call(new SystemServlet(), "key", "applyExchangeCert", "domain",
					"localhost:" + server.getLocalPort()));
		} finally {
			// Closing the server socket also ends a pending accept if no client came.
			server.close();
		}
		KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
		File store = new File(AimsTestSupport.configFile.getParent(), "jssecacerts");
		store.deleteOnExit();
		trust.load(new FileInputStream(store), "changeit".toCharArray());
		Certificate served = serverKeys.getCertificate("tls");
		// Looks up the alias the store gave the served certificate and checks that the entry is
		// that certificate.
		assertEquals(served, trust.getCertificate(trust.getCertificateAlias(served)));

		// An empty domain gives "false".
		assertEquals("false", web.call(new SystemServlet(), "key", "applyExchangeCert", "domain", ""));
	}
}
