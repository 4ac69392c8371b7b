/*
 * Keeps a TCP session to a device on port 8888, using the first argument as host or else a fixed
 * address, and reconnects two seconds after any failure. Each cycle writes a fixed frame followed
 * by MyUtil.getCheckSum of its hex, waits 500 ms, then reads a fixed-length reply as uppercase hex
 * and prints it. Exceptions are swallowed silently. The finally block closes the streams and
 * socket before the next attempt.
 */
package cn.com.solrivex.test;

import cn.com.solrivex.util.MyUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;

public class TCPTest {

	public static void main(String[] args) {
		Socket socket = null;
		DataInputStream brServer = null;
		DataOutputStream ps = null;
		
		while(true){
			try {
				Thread.sleep(2000);
			} catch (Exception e2) {
			}
			try {
				// 实例化Socket
				socket = new Socket(args.length > 0 ? args[0] : "192.168.1.18", 8888);
				// 实例化输入流
				brServer = new DataInputStream(socket.getInputStream());
				// 获取Socket的输出流，用来向服务端发送信息
				ps = new DataOutputStream(socket.getOutputStream());
					byte[] bytes;
					while (true)
					{
						String line = "55AA0100000000";
						line += MyUtil.getCheckSum(line);
						// This limit counts hex characters. Reading stops once 92 are collected,
						// that is 46 bytes, and no byte past that is read.
						int sum = 92;
						
						bytes = MyUtil.HexString2Bytes(line);
						ps.write(bytes);
						ps.flush();
						
						// 再读取回应
						Thread.sleep(500);
						System.out.println("line:" + line);
						StringBuilder sb = new StringBuilder();
						do
						{
							if(sb.length() <= sum -1)
							{
								// No socket timeout is set, so read blocks until a byte or end of
								// stream arrives.
								int ch ;
								// At end of stream the server has closed: reconnect.
								if((ch = brServer.read()) == -1){
									throw new EOFException();
								}
								
								if (sb.length() <= sum)
								{
									String str = "";
									try
									{
										str = Integer.toHexString(ch);
									} catch (Exception exception)
									{
										str = "";
									}
	
									while (str.length() < 2)
									{
										str = "0" + str;
									}
									// Leading 0xFF bytes are skipped until some other byte
									// arrives.
									if (str.equalsIgnoreCase("ff") && sb.length() == 0)
									{
										continue;
									}
									
									sb.append(str.toUpperCase());
								}
								
							}
							else
							{
								break;
							}
						} while (true);
	
						line = sb.toString();
						// 输出读取的回应
						if (line.equals("bye"))
						{
	
							break;
						} 
						else
						{
							System.out.println("Server:" + line);
						}
						Thread.sleep(1000);
					}
				} catch (Exception e)
				{
				} finally// 关闭流
				{
					try
					{
						if (ps != null)
						{
							ps.close();
						}
						if (brServer != null)
						{
							brServer.close();
						}
						if (socket != null)
						{
							socket.close();
						}
					} catch (IOException e)
					{
						e.printStackTrace();
					}
				}
		}
	}
}
