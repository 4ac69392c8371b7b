/*
 * Checked exception that carries a message when talking to a device fails.
 */
package cn.com.solrivex.exception;

/**
 * 与设备通信失败。
 */
public class CommunicateException extends Exception {

	private static final long serialVersionUID = 4387364853720375912L;

	public CommunicateException(String message) {
		super(message);
	}
}
