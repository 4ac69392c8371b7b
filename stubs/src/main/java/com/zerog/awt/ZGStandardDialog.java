// Stand-in for the InstallAnywhere dialog class of the same name: a modal dialog with a title,
// a message, its details and an OK button that disposes it.
package com.zerog.awt;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;

public class ZGStandardDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	public ZGStandardDialog(String title, String message, String details) {
		setTitle(title);
		setModal(true);
		JTextArea text = new JTextArea(details, 3, 40);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		text.setEditable(false);
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> dispose());
		add(new JLabel(message), BorderLayout.NORTH);
		add(text, BorderLayout.CENTER);
		add(ok, BorderLayout.SOUTH);
		pack();
	}
}
