/*
 * Holds one USERINFO account: a login email and password, an int level, and profile fields for
 * name, sex code, working, phone and address. It implements Serializable so a user can be written
 * out as bytes.
 */
package cn.com.solrivex.bean;

import java.io.Serializable;

/**
 * 用户，对应数据表USERINFO。
 */
public class UserBean implements Serializable {

	/**
	 * Serialized users stay readable by later builds only while this value is unchanged.
	 */
	private static final long serialVersionUID = 3907524722312400853L;

	private int userID;
	private String email;
	private String password;
	/**
	 * The level is a bare int, and this class attaches no meaning to it.
	 */
	private int level;
	private String userName;
	private int sex;
	private String working;
	private String telNo;
	private String address;

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getWorking() {
		return working;
	}

	public void setWorking(String working) {
		this.working = working;
	}

	public String getTelNo() {
		return telNo;
	}

	public void setTelNo(String telNo) {
		this.telNo = telNo;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
