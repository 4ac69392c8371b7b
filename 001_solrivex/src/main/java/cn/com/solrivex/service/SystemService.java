/*
 * Supports the system settings pages. Email settings move between the shared
 * GlobalVariables.emailConfig object and EmailInfo beans, and a test message can be sent with
 * unsaved values. applyExchangeCert imports a mail server's TLS chain into a store file and makes
 * that store the JVM-wide default. getPorts lists serial ports, and the device calls pass through
 * to DeviceDao. Deleting or updating a device also closes that device's running processor,
 * whatever the database call returned.
 */
package cn.com.solrivex.service;

import cn.com.solrivex.bean.Device;
import cn.com.solrivex.bean.EmailInfo;
import cn.com.solrivex.configure.ConfigureTools;
import cn.com.solrivex.configure.CustomerConfig;
import cn.com.solrivex.configure.EmailConfig;
import cn.com.solrivex.configure.GlobalVariables;
import cn.com.solrivex.db.dao.DeviceDao;
import cn.com.solrivex.mail.EmailSendUtil;
import cn.com.solrivex.monitor.GlobalProcessors;
import cn.com.solrivex.monitor.MonitorProcessor;
import cn.com.solrivex.servlet.ContextUtil;
import cn.com.solrivex.util.MyUtil;

import gnu.io.CommPortIdentifier;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.log4j.Logger;

/**
 * 系统设置：邮件服务器、串口及设备管理。
 */
public class SystemService extends ServiceSupport {

	private static final Logger logger = Logger.getLogger(SystemService.class);
	/**
	 * Used both to load and to save jssecacerts, and published as the trust store password
	 * property, so changing it leaves an existing file unloadable.
	 */
	private static final String TRUST_PASSWORD = "changeit";
	private DeviceDao deviceDao = new DeviceDao();

	/**
	 * Each field is copied into a new bean, so editing the returned bean leaves the live settings
	 * alone until updateEmailInfo is called.
	 */
	public EmailInfo getEmailInfo() {
		EmailConfig config = GlobalVariables.emailConfig;
		EmailInfo info = new EmailInfo();
		info.setSmtp(config.getSmtp());
		info.setPort(config.getPort());
		info.setSender(config.getSender());
		info.setAccount(config.getAccount());
		info.setNeedAuth(config.getNeedAuth());
		info.setPassword(config.getPassword());
		return info;
	}

	/**
	 * 更新邮件设置并写回 config.properties
	 */
	public boolean updateEmailInfo(EmailInfo info) {
		// The shared config object is changed before the file is written, so every reader sees the
		// new values at once.
		EmailConfig config = GlobalVariables.emailConfig;
		config.setSmtp(info.getSmtp());
		config.setPort(info.getPort());
		config.setSender(info.getSender());
		config.setAccount(info.getAccount());
		config.setNeedAuth(info.isNeedAuth());
		config.setPassword(info.getPassword());
		// Any exception from persisting is logged and returns false, but the in-memory settings
		// keep the new values.
		try {
			ConfigureTools.updateProperties(config);
			return true;
		} catch (Exception e) {
			logger.error("update email config failed", e);
			return false;
		}
	}

	/**
	 * 用页面给出的设置向receiver发一封测试邮件
	 */
	public boolean testMailConfig(EmailInfo info, String receiver) {
		String subject = GlobalVariables.customerConfig.getSofewareName() + " Test Mail";
		String content = "This is a test mail. Your mail server settings work.";
		// Uses the settings passed in rather than the saved ones; the result is whatever sendMail
		// reports for this receiver.
		return new EmailSendUtil(info).sendMail(receiver, subject, content);
	}

	/**
	 * 从 domain（host 或 host:port，默认443）经TLS取得邮件服务器的证书，加入 config.properties
	 * 旁的信任库 jssecacerts，并将其设为本应用的信任库
	 */
	public boolean applyExchangeCert(String domain) {
		// Null or empty input returns false before any network access.
		if (domain == null || "".equals(domain)) {
			return false;
		}
		String host = domain;
		int port = 443;
		// Only a colon after the first character splits the port off, so "host:993" gives port
		// 993; port text that does not parse becomes 0 through MyUtil.parseInt.
		if (domain.lastIndexOf(':') > 0) {
			host = domain.substring(0, domain.lastIndexOf(':'));
			port = MyUtil.parseInt(domain.substring(domain.lastIndexOf(':') + 1));
		}
		try {
			// Filled by the trust manager below during the handshake; it is final so the anonymous
			// class can reach it.
			final List<X509Certificate> chain = new ArrayList<X509Certificate>();
			SSLContext fetch = SSLContext.getInstance("TLS");
			// checkServerTrusted only appends the presented chain and never rejects it, so the
			// handshake completes and the chain can be captured.
			fetch.init(null, new TrustManager[] { new X509TrustManager() {
				public void checkClientTrusted(X509Certificate[] certs, String authType) {
				}

				public void checkServerTrusted(X509Certificate[] certs, String authType) {
					chain.addAll(Arrays.asList(certs));
				}

				public X509Certificate[] getAcceptedIssuers() {
					return new X509Certificate[0];
				}
			} }, null);
			// Created unconnected so the 10 second connect timeout applies; startHandshake drives
			// the callback above, and the socket closes once the chain is in hand.
			SSLSocket socket = (SSLSocket) fetch.getSocketFactory().createSocket();
			try {
				socket.connect(new InetSocketAddress(host, port), 10000);
				socket.startHandshake();
			} finally {
				socket.close();
			}
			// An existing store is loaded and extended; otherwise load(null, null) creates the
			// empty store a KeyStore needs before entries can be set.
			File file = new File(ContextUtil.getSystemPath("configPath"), "jssecacerts");
			KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
			if (file.exists()) {
				InputStream in = new FileInputStream(file);
				try {
					store.load(in, TRUST_PASSWORD.toCharArray());
				} finally {
					in.close();
				}
			} else {
				store.load(null, null);
			}
			// Aliases are the host plus the chain position, such as "host-0" for the first
			// certificate the server sent, so importing the same host again overwrites those
			// entries.
			for (int i = 0; i < chain.size(); i++) {
				store.setCertificateEntry(host + "-" + i, chain.get(i));
			}
			OutputStream out = new FileOutputStream(file);
			try {
				store.store(out, TRUST_PASSWORD.toCharArray());
			} finally {
				out.close();
			}
			// Both routes are set: the properties name the saved file, and setDefault replaces the
			// process-wide default context with one trusting exactly this store's certificates.
			System.setProperty("javax.net.ssl.trustStore", file.getPath());
			System.setProperty("javax.net.ssl.trustStorePassword", TRUST_PASSWORD);
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init(store);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, factory.getTrustManagers(), null);
			SSLContext.setDefault(context);
			return true;
		} catch (Exception e) {
			// Any failure, from connecting to file I/O, is logged and returns false.
			logger.error("apply certificate of " + domain + " failed", e);
			return false;
		}
	}

	/**
	 * 本机可见的串口名称
	 */
	public ArrayList<String> getPorts() {
		// Only PORT_SERIAL entries from gnu.io are kept; the list is empty when none are found.
		ArrayList<String> ports = new ArrayList<String>();
		Enumeration<?> portEn = CommPortIdentifier.getPortIdentifiers();
		while (portEn.hasMoreElements()) {
			CommPortIdentifier portId = (CommPortIdentifier) portEn.nextElement();
			if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
				ports.add(portId.getName());
			}
		}
		return ports;
	}

	public boolean addDevice(Device device) {
		return deviceDao.addDevice(device);
	}

	public Device queryDeviceByID(int deviceID) {
		return deviceDao.queryDeviceByID(deviceID);
	}

	public List<Device> queryDeviceListByName(String deviceName) {
		return deviceDao.queryDeviceListByName(deviceName);
	}

	public List<Device> queryDeviceList() {
		return deviceDao.queryDeviceList();
	}

	/**
	 * 删除设备并关闭其处理器
	 */
	public boolean deleteDevice(int deviceID) {
		// The processor is closed even when the delete reports false, so a running poller for that
		// ID stops either way.
		boolean result = deviceDao.deleteDevice(deviceID);
		closeProcessor(deviceID);
		return result;
	}

	/**
	 * 更新设备并关闭其处理器，下次搜索时按新参数重新连接
	 */
	public boolean updateDevice(Device device) {
		boolean result = deviceDao.updateDevice(device);
		// Uses the bean's own ID, so the bean must carry the ID of the stored row.
		closeProcessor(device.getDeviceID());
		return result;
	}

	public CustomerConfig getCustomerConfig() {
		return GlobalVariables.customerConfig;
	}

	/**
	 * The device ID is turned into the string key that GlobalProcessors lookups use; a device with
	 * no running processor is ignored.
	 */
	private void closeProcessor(int deviceID) {
		MonitorProcessor processor = GlobalProcessors.getProcessorByDeviceID(deviceID + "");
		if (processor != null) {
			processor.close(true);
		}
	}
}
