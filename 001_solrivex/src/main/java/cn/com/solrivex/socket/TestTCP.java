/*
 * Polls a device over TCP port 8888, using the first argument as host or else a fixed address.
 * Each cycle writes one fixed hex frame, waits, then collects the reply byte by byte as uppercase
 * hex under a one-second deadline and prints it. Any exception ends the polling loop and prints
 * its message. The finally block then closes the output stream, the input stream and the socket,
 * in that order.
 */
package cn.com.solrivex.socket;

import cn.com.solrivex.util.MyUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class TestTCP {

	public static void main(String[] args) {
		Socket socket = null;
		DataInputStream brServer = null;
		DataOutputStream ps = null;

		try {
			// 实例化Socket
			socket = new Socket(args.length > 0 ? args[0] : "192.168.1.10", 8888);
			// read() waits at most this long, so the deadline below is checked again
			socket.setSoTimeout(500);
			// 实例化输入流
			brServer = new DataInputStream(socket.getInputStream());
			// 获取Socket的输出流，用来向服务端发送信息
			ps = new DataOutputStream(socket.getOutputStream());
			byte[] bytes;
			while (true) {
				String line = "55AA000000010102000103";
				// This limit counts hex characters, not bytes, since each byte adds two. After 60
				// bytes (120 characters) the next byte read ends collection without being
				// appended.
				int sum = 118;
				bytes = MyUtil.HexString2Bytes(line);
				ps.write(bytes);
				// 再读取回应
				Thread.sleep(500);
				// 最多1秒超时
				System.out.println("line:" + line);
				// The deadline is taken after the 500 ms pause, so one cycle waits up to about 1.5
				// s for its reply.
				long curTime = System.currentTimeMillis();
				long toTime = curTime + 1000;
				StringBuilder sb = new StringBuilder();
				do {
					if ((curTime = System.currentTimeMillis()) < toTime) {
						System.out.println("----read---");
						int ch;
						// read() waits at most the socket timeout; a negative result means end of
						// stream, and continue then spins until the deadline.
						try {
							ch = brServer.read();
						} catch (SocketTimeoutException timeout) {
							continue;
						}
						if (ch < 0) {
							continue;
						}

						if (sb.length() <= sum) {
							String str = "";
							try {
								str = Integer.toHexString(ch);
							} catch (Exception exception) {
								str = "";
							}

							// Pads single-digit values, so 0x05 becomes "05" and every byte takes
							// exactly two characters.
							while (str.length() < 2) {
								str = "0" + str;
							}
							// Leading 0xFF bytes are dropped until the first other byte arrives;
							// later 0xFF bytes are kept.
							if (str.equalsIgnoreCase("ff") && sb.length() == 0) {
								continue;
							}
							sb.append(str.toUpperCase());
						} else {
							break;
						}
					} else {
						break;
					}
				} while (true);

				line = sb.toString();
				// 输出读取的回应
				if (line.equals("bye")) {

					break;
				} else {
					System.out.println("Server:" + line);
				}
				// Pauses one second before the next frame is sent.
				Thread.sleep(1000);
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
		} finally// 关闭流
		{
			try {
				if (ps != null) {
					ps.close();
				}
				if (brServer != null) {
					brServer.close();
				}
				if (socket != null) {
					socket.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
