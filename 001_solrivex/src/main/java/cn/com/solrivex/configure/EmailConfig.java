/*
 * Binds the [email] section: SMTP host, port, sender, account, auth flag and password. It has the
 * same fields as EmailInfo, but it is filled from the config file.
 */
package cn.com.solrivex.configure;

/**
 * [email] 节：邮件服务器设置。
 */
public class EmailConfig implements IConfigBean {

	private String smtp;
	private int port;
	private String sender;
	private String account;
	private boolean needAuth;
	private String password;

	public String getSmtp() {
		return smtp;
	}

	public void setSmtp(String smtp) {
		this.smtp = smtp;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	/**
	 * Named getNeedAuth rather than isNeedAuth, which still works because RunTools.getGetters
	 * accepts either prefix.
	 */
	public boolean getNeedAuth() {
		return needAuth;
	}

	public void setNeedAuth(boolean needAuth) {
		this.needAuth = needAuth;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSection() {
		return "email";
	}
}
