package cn.com.solrivex.console.socket;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketAddress;
import java.util.Arrays;

/**
 *         UDP数据报客户端，向给定地址发送并接收其应答。
 */
public class DatagramClient {

	private DatagramSocket ds = null;
	private SocketAddress _socketAddress;
	private static int REV_SIZE = 1024;

	public DatagramClient(SocketAddress socketAddress) {
		try {
			_socketAddress = socketAddress;
			// The local socket takes any free port; send() targets the given address. If opening
			// fails, ds stays null and send or receive will throw NullPointerException.
			ds = new DatagramSocket();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void send(byte[] buf) throws IOException {
		DatagramPacket dp = new DatagramPacket(buf, buf.length, _socketAddress);
		ds.send(dp);
	}

	public byte[] receive() throws IOException {
		byte[] buffer = new byte[REV_SIZE];

		DatagramPacket dp = new DatagramPacket(buffer, buffer.length);
		ds.receive(dp);

		// Returns the received bytes only; longer datagrams are truncated to 1024 bytes.
		return Arrays.copyOf(buffer, dp.getLength());
	}
	
	public String receiveString() throws IOException {
		byte[] buffer = new byte[REV_SIZE];

		DatagramPacket dp = new DatagramPacket(buffer, buffer.length);
		ds.receive(dp);
		
		// Uses the platform default charset and only the received length, so no trailing zero
		// bytes appear.
		String info = new String(dp.getData(), 0, dp.getLength());

		return info;
	}

	public void close() {
		if (ds != null)
			ds.close();
	}

}
