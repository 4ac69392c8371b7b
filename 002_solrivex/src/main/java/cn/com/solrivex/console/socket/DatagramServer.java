/*
 * Binds a UDP socket to a host and port, returns each received datagram as UTF-8 text, and answers
 * the sender of the latest datagram.
 */
package cn.com.solrivex.console.socket;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;

/**
 * UDP数据报服务端：绑定给定地址和端口（端口被占用时构造抛出异常），接收数据报并应答其发送方。
 */
public class DatagramServer {

	private static final int REV_SIZE = 1024;

	private DatagramSocket ds;
	private SocketAddress lastSender;

	public DatagramServer(String host, int port) throws IOException {
		ds = new DatagramSocket(new InetSocketAddress(host, port));
	}

	/**
	 * 阻塞直到收到一个数据报，返回其文本；套接字关闭时抛出异常。
	 */
	public String receive() throws IOException {
		// A datagram longer than 1024 bytes is cut to the buffer size.
		DatagramPacket dp = new DatagramPacket(new byte[REV_SIZE], REV_SIZE);
		ds.receive(dp);
		// Each receive overwrites the sender, so a response must follow the receive it answers.
		lastSender = dp.getSocketAddress();
		return new String(dp.getData(), 0, dp.getLength(), "UTF-8");
	}

	/**
	 * 应答最后收到的数据报的发送方。
	 */
	public void response(String info) throws IOException {
		byte[] buf = info.getBytes("UTF-8");
		ds.send(new DatagramPacket(buf, buf.length, lastSender));
	}

	public void close() {
		ds.close();
	}
}
