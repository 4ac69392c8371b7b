package cn.com.solrivex.console.socket;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketAddress;

/**
 *         UDP数据报客户端，绑定到给定地址并通过该地址收发数据。
 */
public class DatagramClient {

	private DatagramSocket ds = null;
	private SocketAddress _socketAddress;
	private static int REV_SIZE = 1024;

	public DatagramClient(SocketAddress socketAddress) {
		try {
			_socketAddress = socketAddress;
			// Binds the local socket to this address; send() also targets it, so packets go to the
			// client's own bound address. If binding fails, ds stays null and send or receive will
			// throw NullPointerException.
			ds = new DatagramSocket(_socketAddress);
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

		// Returns the whole 1024-byte buffer; bytes past the received length stay zero, and longer
		// datagrams are truncated to 1024 bytes.
		return buffer;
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
