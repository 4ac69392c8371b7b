package cn.com.solrivex.console.windows;

import cn.com.solrivex.console.socket.DatagramServer;
import cn.com.solrivex.console.socket.SystemTrayUDPServer;
import cn.com.solrivex.service.windows.CheckThread;

import java.awt.Desktop;
import java.net.URI;

/**
 * 控制台入口：创建系统托盘，启动有效期检查，等待托盘的退出指令。
 */
public class MonitorConsole {

	/**
	 * 在桌面浏览器中打开监控页面。
	 */
	public static void openURL() {
		try {
			Desktop.getDesktop().browse(new URI("http://" + ConsoleConstants.LOCALHOST + ":"
					+ ConsoleConstants.WEB_PORT + "/" + ConsoleConstants.WEB_ROOT + "/"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) throws Exception {
		DatagramServer server = SystemTrayUDPServer.getServer(ConsoleConstants.CONSOLE_SERVER_PORT);
		new SystemConsoleTray();
		new CheckThread().start();
		while (!"CONSOLE_EXIT".equals(server.receive())) {
		}
		server.close();
		System.exit(0);
	}
}
