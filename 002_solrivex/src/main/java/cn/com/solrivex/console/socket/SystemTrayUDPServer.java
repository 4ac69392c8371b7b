package cn.com.solrivex.console.socket;

/**
 * 在系统托盘上启动UDP服务
 */
public class SystemTrayUDPServer {
	private static DatagramServer _udpServerSocket = null;

	/**
	 * Each call creates a new server on all interfaces and replaces the stored one; the previous
	 * server is not closed.
	 */
	public static DatagramServer getServer(int port) throws Exception {
		_udpServerSocket = new DatagramServer("0.0.0.0", port);
		return _udpServerSocket;
	}
}
