/*
 * Sends datagrams to one fixed host and port from any free local port, and reads replies as UTF-8
 * text.
 */
package cn.com.solrivex.console.socket;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

/**
 * 系统托盘的UDP客户端：向给定主机和端口发送，接收应答时超时返回。
 */
public class SystemTrayUDPClient {

	private static final int REV_SIZE = 1024;
	private static final int TIMEOUT = 2000;

	private DatagramSocket ds;
	private InetSocketAddress _socketAddress;

	public SystemTrayUDPClient(String host, int port) throws SocketException {
		_socketAddress = new InetSocketAddress(host, port);
		ds = new DatagramSocket();
		// receiveString throws SocketTimeoutException when no reply arrives within 2000 ms.
		ds.setSoTimeout(TIMEOUT);
	}

	public void send(byte[] buf) throws IOException {
		ds.send(new DatagramPacket(buf, buf.length, _socketAddress));
	}

	public String receiveString() throws IOException {
		// A reply longer than 1024 bytes is cut to the buffer size.
		DatagramPacket dp = new DatagramPacket(new byte[REV_SIZE], REV_SIZE);
		ds.receive(dp);
		return new String(dp.getData(), 0, dp.getLength(), "UTF-8");
	}

	public void close() {
		ds.close();
	}
}
