/*
 * Binds the [customer] section: the default admin user name and password and the software name.
 * getSection returns the section name, and RunTools leaves it out of the getter list.
 */
package cn.com.solrivex.configure;

/**
 * [customer] 节：默认管理员账号和软件名称。
 */
public class CustomerConfig implements IConfigBean {

	private String userName;
	private String userPassword;
	private String sofewareName;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public String getSofewareName() {
		return sofewareName;
	}

	public void setSofewareName(String sofewareName) {
		this.sofewareName = sofewareName;
	}

	public String getSection() {
		return "customer";
	}
}
