/*
 * Sends text or raw bytes as UDP datagrams to one host and port, and reads replies with a
 * one-second receive timeout. The constructor opens the socket and resolves the host, and send and
 * receive use both until disconnect closes the socket. After that the instance cannot be reused.
 * main loops forever, building a fresh client each round, sending a greeting, printing a 118-byte
 * reply and disconnecting.
 */
package cn.com.solrivex.socket;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class UdpClient {

	private String ip = "";

	private String port = "";
	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setPort(String port) {
		this.port = port;
	}

	private DatagramSocket ds = null;// 基于UDP协议的DatagramSocket，用于收发网络数据
	private InetAddress inetAddress;

	public String getIp() {
		return ip;
	}

	/**
	 * The port is parsed on each call. A missing or non-numeric port returns 0, which makes both
	 * send methods skip sending.
	 */
	public int getPort() {
		try {
			return Integer.parseInt(port);
		} catch (Exception exception) {
			exception.printStackTrace();
			return 0;
		}
	}

	public UdpClient(String ip, String port) throws SocketException,
			UnknownHostException {
		this.ip = ip;
		this.port = port;

		ds = new DatagramSocket();
		ds.setSoTimeout(1000);
		// The host is resolved once, so later setIp calls do not change where packets go.
		inetAddress = InetAddress.getByName(getIp());
	}

	public byte[] receive() throws IOException {
		byte[] buffer = new byte[64]; // 接受消息的数据包，设置接受的最大容量

		DatagramPacket dp = new DatagramPacket(buffer, buffer.length);

		// This throws SocketTimeoutException if nothing arrives within 1000 ms. The whole buffer
		// is returned, so bytes past the datagram's length stay zero, and a longer datagram is cut
		// to 64 bytes.
		ds.receive(dp);

		return buffer;
	}

	public byte[] receive(int length) throws IOException {
		byte[] buffer = new byte[length]; // 接受消息的数据包，设置接受的最大容量

		DatagramPacket dp = new DatagramPacket(buffer, buffer.length);

		ds.receive(dp);
		return buffer;
	}

	public void disconnect() {
		ds.disconnect();
		ds.close();
	}

	// 客户端发送消息
	// DatagramPacket(byte[] buf, int length, InetAddress address, int port)
	// 1.byte[] buf –缓存数据
	// 2.int length – 数据包长度
	// 3.InetAddress address – 目的地址
	// 4.int port – 目的端口
	public void send(String cmd) throws IOException {
		// Appends a carriage return, then encodes the text as UTF-8.
		cmd = cmd + (char) 13;
		byte[] cmdb = cmd.getBytes("UTF-8");

		int port2send = getPort();
		if (port2send > 0) {
			DatagramPacket dp = new DatagramPacket(cmdb, cmdb.length,
					inetAddress, getPort());
			ds.send(dp);
		}
	}
	
	public void send(byte[] bytes) throws IOException {
		int port2send = getPort();
		if (port2send > 0) {
			DatagramPacket dp = new DatagramPacket(bytes, bytes.length,
					inetAddress, getPort());
			ds.send(dp);
		}
	}

	public static void main(String[] args) {
		UdpClient uc = null;
		while (true) {
			try {
				uc = new UdpClient(args.length > 0 ? args[0] : "192.168.1.88", "8888");
				uc.send("how do you do\n");
				// Decodes all 118 bytes, including any zero padding left after a shorter reply.
				String re = new String(uc.receive(118), "utf-8");
				System.out.println("re:" + re);
			} catch (Exception exception) {
				exception.printStackTrace();
			} finally {
				if (uc != null) {
					uc.disconnect();
				}
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
