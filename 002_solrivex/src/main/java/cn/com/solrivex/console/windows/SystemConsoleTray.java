/*
 * Puts an icon with a four-item popup menu in the system tray and starts and stops Tomcat from it.
 * The constructor builds the tray and then starts the daemon through Cmd. startMonitor and
 * stopMonitor choose application mode when Cmd.serverstatus() reports Cmd.NOTEXIST. They hand that
 * flag to a start or stop thread and then change the menu items and the icon. Stopping waits for
 * its thread to finish, so the Stop and Exit actions run it on a new thread. After stopping, Exit
 * sends CONSOLE_EXIT over UDP to the console server port on localhost.
 */
package cn.com.solrivex.console.windows;

import cn.com.solrivex.cmd.Cmd;
import cn.com.solrivex.console.socket.SystemTrayUDPClient;
import cn.com.solrivex.service.windows.StartTomcatThread;
import cn.com.solrivex.service.windows.StopTomcatThread;

import java.awt.AWTException;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * 类说明: 负责对系统托盘功能实现
 */
public class SystemConsoleTray
{
  public static final Logger logger = Logger.getLogger(SystemConsoleTray.class);
  /**
   * Static, so every instance shares the same icon; it stays null when the tray is unsupported.
   */
  public static TrayIcon trayIcon = null;
  private SystemTray tray = null;

  protected Image monitorDownImg;
  protected Image monitorRunImg;
  private boolean inApp;

  public MenuItem startItem; // 启动菜单项
  public MenuItem stopItem; // 停止菜单项
  public MenuItem openMonitor; // 系统托盘菜单项(主窗体)
  public MenuItem exitItem; // 退出菜单项

  /**
   * If initTray throws, the exception is printed and Cmd.startDaemon is skipped.
   */
  public SystemConsoleTray() {
    try {
      initTray();
      Cmd.startDaemon();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 方法说明: 初始化系统托盘
   */
  public void initTray()
    throws AWTException
  {
    // When there is no tray support, nothing is built, so the menu items and trayIcon stay null.
    if (SystemTray.isSupported())
    {
      tray = SystemTray.getSystemTray();
      monitorRunImg = Toolkit.getDefaultToolkit().getImage(ConsoleConstants.getPicPath("tray.png"));
      monitorDownImg = Toolkit.getDefaultToolkit().getImage(ConsoleConstants.getPicPath("untray.png"));

      ActionListener listener = new ActionListener()
      {
        public void actionPerformed(ActionEvent e) {
          MonitorConsole.openURL();
        }
      };
      // Exit is disabled at once so that repeated clicks cannot start a second shutdown. It passes
      // an empty mark, so stopMonitor does not take its "exit" branch. The CONSOLE_EXIT datagram
      // is sent only after stopping finishes, and the client is closed even if sending fails.
      ActionListener exitlistener = new ActionListener()
      {
        public void actionPerformed(ActionEvent e) {
          exitItem.setEnabled(false);
          // Stopping waits for Tomcat, so it runs off the event thread.
          new Thread() {
            public void run() {
              stopMonitor("");
              String exitMask = "CONSOLE_EXIT";
              SystemTrayUDPClient client = null;
              try {
                client = new SystemTrayUDPClient (ConsoleConstants.LOCALHOST, ConsoleConstants.CONSOLE_SERVER_PORT);
                client.send(exitMask.getBytes());
              }
              catch (IOException e1) {
                e1.printStackTrace();
              } finally {
                if (client != null){
                	client.close();
                }
              }
            }
          }.start();
        }
      };
      ActionListener startlistener = new ActionListener()
      {
        public void actionPerformed(ActionEvent arg0) {
          startMonitor("");
        }
      };
      ActionListener stoplistener = new ActionListener()
      {
        public void actionPerformed(ActionEvent arg0) {
          // Stopping waits for Tomcat, so it runs off the event thread.
          new Thread() {
            public void run() {
              stopMonitor("");
            }
          }.start();
        }
      };
      PopupMenu popup = new PopupMenu();
      openMonitor = new MenuItem("Open Monitor");

      startItem = new MenuItem("Start Server");
      stopItem = new MenuItem("Stop Server");
      exitItem = new MenuItem("Exit");

      openMonitor.addActionListener(listener);
      startItem.addActionListener(startlistener);
      stopItem.addActionListener(stoplistener);
      exitItem.addActionListener(exitlistener);

      popup.add(startItem);
      popup.add(stopItem);
      popup.add(openMonitor);
      popup.add(exitItem);

      // The icon starts with the stopped image; startMonitor switches it to the running image.
      trayIcon = new TrayIcon(monitorDownImg, "AIMS", popup);
      trayIcon.addActionListener(listener);
      tray.add(trayIcon);
    }
  }

  /**
   * 方法说明: 显示系统托盘的消息
   * 参数 caption, text
   */
  public void displayMessage(String caption, String text, TrayIcon.MessageType messageType)
  {
    // A missing icon is created on demand. If the tray is unsupported, trayIcon stays null and the
    // call below fails.
    if (trayIcon == null) {
      try {
        initTray();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Donnot display SERVICE_START message
    if (!caption.equals("SERVICE_START"))
      trayIcon.displayMessage(caption, text, messageType);
  }

  /**
   * 方法说明: 将icon添加到系统托盘
   */
  public void addToSystemTray() {
    try {
      // Removes and re-adds the same icon to put it back in the tray.
      tray.remove(trayIcon);
      tray.add(trayIcon);
    } catch (AWTException e) {
      e.printStackTrace();
    }
  }

  
  
  /**
   * True only when Cmd.serverstatusinapprun() equals Cmd.RUNNING.
   */
  public boolean statusisruning(){
	  if (Cmd.serverstatusinapprun() == Cmd.RUNNING){
		  return true;
	  }else{
		  return false;
	  }
  }
  public boolean isInApp()
  {
    return inApp;
  }

  public void setInApp(boolean inApp) {
    this.inApp = inApp;
  }

  public void displayMessage(String message)
  {
  }

  /**
   * Does not wait for StartTomcatThread: the menu and icon switch to the running state as soon as
   * the thread is started.
   */
  public void startMonitor(String mark)
  {
    displayMessage("Monitor is starting...", "Please waiting for a moment", TrayIcon.MessageType.INFO);
    StartTomcatThread thread = new StartTomcatThread();
    // As in stopMonitor, a service that does not exist sets application mode, and the start
    // thread is given this flag.
    if (Cmd.serverstatus() == Cmd.NOTEXIST)
    {
      setInApp(true);
    }
    else
    {
      setInApp(false);
    }

    thread.setApp(inApp);
    thread.start();
    setStartStop(false, true);

    trayIcon.setImage(monitorRunImg);
    openMonitor.setEnabled(true);
  }

  public void stopMonitor(String mark)
  {
    // Only the "exit" mark (any case) stops the daemon; every other mark only stops Tomcat.
    if (mark.equalsIgnoreCase("exit")) {
      Cmd.stopDaemon();
      displayMessage("Monitor is exitting...", "Please waiting for a moment", TrayIcon.MessageType.INFO);
    } else {
      displayMessage("Monitor is stopping...", "Please waiting for a moment", TrayIcon.MessageType.INFO);
    }

    StopTomcatThread stop = new StopTomcatThread();
    if (Cmd.serverstatus() == Cmd.NOTEXIST)
    {
      setInApp(true);
    }
    else
    {
      setInApp(false);
    }

    stop.setApp(inApp);
    stop.start();
    // The menu is set to start-enabled and stop-disabled before the outcome is known.
    setStartStop(true, false);
    // Blocks the caller, a thread of the menu's own, in one-second steps until stopping finishes.
    while (!stop.isComplete()) {
      try {
        Thread.sleep(1000L);
      } catch (Exception e) {
      }
    }
    // A result of 1 also disables Open Monitor and shows the stopped icon. With any other result,
    // Open Monitor stays enabled and the running icon stays.
    if (stop.getResult() == 1) {
      startItem.setEnabled(true);
      stopItem.setEnabled(false);
      openMonitor.setEnabled(false);
      trayIcon.setImage(monitorDownImg);
    }
  }

  
/**
 * Sets only the Start and Stop items; Open Monitor and Exit are left unchanged.
 */
public void setStartStop(boolean start, boolean stop)
  {
    startItem.setEnabled(start);
    stopItem.setEnabled(stop);
  }
}
