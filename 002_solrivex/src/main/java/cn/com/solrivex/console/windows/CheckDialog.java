/*
 * Shows a fixed-size, always-on-top window with a label and an OK button, centred on screen.
 * Pressing OK or closing the window both call stopMonitor. stopMonitor stops the daemon through
 * Cmd, then stops Tomcat on a StopTomcatThread and waits for it to finish. After that it ends the
 * whole process, whatever the result of the stop.
 */
package cn.com.solrivex.console.windows;

import cn.com.solrivex.cmd.Cmd;
import cn.com.solrivex.service.windows.StopTomcatThread;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 提示信息框。确认或关闭时停止守护进程和Tomcat服务，等待完成后退出程序。
 */
public class CheckDialog extends JFrame {

	private static final long serialVersionUID = -375531650788453905L;

	public CheckDialog() {
		initComponents();
		this.setTitle("Check");
		this.setResizable(false);
		this.setAlwaysOnTop(true);
		this.setLocationRelativeTo(null);
		this.setVisible(true);
	}

	/**
	 * Application mode is chosen only when Cmd.serverstatus() returns 1060, and the stop thread is
	 * told this before it starts.
	 */
	public void stopMonitor() {
		Cmd.stopDaemon();
		
		boolean isApp = false;
		StopTomcatThread stop = new StopTomcatThread();

		if (Cmd.serverstatus() == 1060) {
			isApp = true;
		} else {
			isApp = false;
		}
		stop.setApp(isApp);
		stop.start();
		// Polls once a second; the listeners call this on the Swing event thread, so the window
		// stays unresponsive until stopping completes.
		while (!stop.isComplete()) {
			try {
				Thread.sleep(1000L);
			} catch (Exception localException) {
			}
		}

		// Runs even if stopping failed, because the thread's result is never read.
		System.exit(0);
	}

	private void initComponents() {
		this.mainPanel = new JPanel();
		this.tipLabel = new JLabel();
		this.okButton = new JButton();

		// 2 is DISPOSE_ON_CLOSE, but windowClosing runs stopMonitor first, and that call exits the
		// JVM.
		setDefaultCloseOperation(2);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				CheckDialog.this.stopMonitor();
			}
		});
		this.okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				CheckDialog.this.stopMonitor();
			}
		});
		this.tipLabel.setText("tip xxx");
		this.okButton.setText("OK");

		GroupLayout mainPanelLayout = new GroupLayout(this.mainPanel);
		this.mainPanel.setLayout(mainPanelLayout);
		// The label is indented 48 pixels and the button 185 pixels, with a trailing gap that can
		// grow from 52 to 32767.
		mainPanelLayout.setHorizontalGroup(mainPanelLayout
				.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
						mainPanelLayout
								.createSequentialGroup()
								.addGroup(
										mainPanelLayout
												.createParallelGroup(
														GroupLayout.Alignment.LEADING)
												.addGroup(
														mainPanelLayout
																.createSequentialGroup()
																.addGap(48,
																		48, 48)
																.addComponent(
																		this.tipLabel))
												.addGroup(
														mainPanelLayout
																.createSequentialGroup()
																.addGap(185,
																		185, 185)
																.addComponent(
																		this.okButton)))
								.addContainerGap(52, 32767)));

		mainPanelLayout.setVerticalGroup(mainPanelLayout
				.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
						mainPanelLayout
								.createSequentialGroup()
								.addGap(74, 74, 74)
								.addComponent(this.tipLabel)
								.addGap(93, 93, 93)
								.addComponent(this.okButton)
								.addContainerGap(95, 32767)));

		getContentPane().add(this.mainPanel, "Center");
		pack();
	}

	private JPanel mainPanel;
	private JButton okButton;
	private JLabel tipLabel;
}
