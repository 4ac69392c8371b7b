/*
 * Starts the console: binds the UDP server, shows the tray and starts CheckThread. It then blocks
 * reading datagrams until one reads CONSOLE_EXIT, closes the socket and ends the JVM.
 */
package cn.com.solrivex.console.windows;

import cn.com.solrivex.cmd.Cmd;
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
	 * 在桌面浏览器中打开监控页面；桌面不支持时交给 xdg-open。
	 */
	public static void openURL() {
		String url = "http://" + ConsoleConstants.LOCALHOST + ":" + ConsoleConstants.WEB_PORT + "/"
				+ ConsoleConstants.WEB_ROOT + "/";
		try {
			// Browsing needs both a desktop and its BROWSE action; otherwise the URL goes to
			// xdg-open.
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(url));
			} else {
				Cmd.execnoreturn("xdg-open", url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) throws Exception {
		DatagramServer server = SystemTrayUDPServer.getServer(ConsoleConstants.CONSOLE_SERVER_PORT);
		new SystemConsoleTray();
		new CheckThread().start();
		// Any other message is ignored, and an I/O error ends main with an exception.
		while (!"CONSOLE_EXIT".equals(server.receive())) {
		}
		server.close();
		// System.exit also stops CheckThread and any other threads still running.
		System.exit(0);
	}
}
