/*
 * User-account operations for the application, mostly single calls into a UserBeanDao. Password
 * changes accept only values of six or more characters. findPwd creates an 8-character temporary
 * password, emails it through EmailSendUtil using the SMTP settings in
 * GlobalVariables.emailConfig, and stores it only after the send succeeds.
 */
package cn.com.solrivex.service;

import cn.com.solrivex.bean.EmailInfo;
import cn.com.solrivex.bean.UserBean;
import cn.com.solrivex.configure.GlobalVariables;
import cn.com.solrivex.db.dao.UserBeanDao;
import cn.com.solrivex.mail.EmailSendUtil;

import java.util.List;
import java.util.UUID;

public class AccountService extends ServiceSupport {

	/**
	 * Each AccountService instance creates and keeps its own DAO.
	 */
	private UserBeanDao userBeanDao = new UserBeanDao();

	/**
	 * 判断邮箱是否存在
	 * 
	 * @param email
	 * @return
	 */
	public boolean existEmail(String email) {
		return userBeanDao.existEmail(email);
	}

	/**
	 * 登录
	 * 
	 * @param user
	 * @return
	 */
	public UserBean login(UserBean user) {
		return userBeanDao.login(user);
	}

	/**
	 * 根据用户id获取用户
	 * 
	 * @param userID
	 * @return
	 */
	public UserBean queryUserBeanByID(int userID) {
		return userBeanDao.queryUserBeanByID(userID);
	}

	/**
	 * 根据邮箱地址获取用户
	 * 
	 * @param email
	 * @return
	 */
	public UserBean queryUserBeanByEmail(String email) {
		return userBeanDao.queryUserBeanByEmail(email);
	}

	/**
	 * 忘记密码
	 * 
	 * @param email
	 * @return
	 */
	public boolean findPwd(String email) {
		boolean status = false;
		// An unknown email returns false without sending any mail.
		UserBean user = userBeanDao.queryUserBeanByEmail(email);
		if (user != null) {
			// A random UUID string begins with 8 hex digits and has its first hyphen after them,
			// so the temporary password is 8 hex characters long. That passes the six-character
			// check in updatePasswordByEmail.
			String pwd = UUID.randomUUID().toString().substring(0, 8);// 新的临时密码，不寄出原来的密码
			EmailInfo info = new EmailInfo();
			// Sender account, credentials, port and SMTP host are all copied from the global email
			// configuration at each call.
			info.setAccount(GlobalVariables.emailConfig.getAccount());
			info.setNeedAuth(GlobalVariables.emailConfig.getNeedAuth());
			info.setPassword(GlobalVariables.emailConfig.getPassword());
			info.setPort(GlobalVariables.emailConfig.getPort());
			info.setSender(GlobalVariables.emailConfig.getSender());
			info.setSmtp(GlobalVariables.emailConfig.getSmtp());
			EmailSendUtil emailUtil = new EmailSendUtil(info);
			String subject = GlobalVariables.customerConfig.getSofewareName()
					+ " Forgot Password";
			String content = "Dear (" + email + ") user, your "
					+ "password is: " + pwd
					+ ", please save, we recommend that "
					+ "you immediately change your password!";
			status = emailUtil.sendMail(email, subject, content);
			// The password is changed only after a successful send. The result is false if either
			// the send or the database update fails.
			if (status) {
				status = updatePasswordByEmail(pwd, email);
			}
			return status;
		} else {
			return status;
		}
	}

	/**
	 * 获取用户列表
	 * 
	 * @param email
	 * @return
	 */
	public List<UserBean> queryUserBeanList(String email) {
		return this.userBeanDao.queryUserBeanList(email);
	}

	/**
	 * 添加用户
	 * 
	 * @param userBean
	 * @return
	 */
	public boolean addUserBean(UserBean userBean) {
		return userBeanDao.addUserBean(userBean);
	}

	/**
	 * 删除用户通过id
	 * 
	 * @param userID
	 * @return
	 */
	public boolean deleteUserBean(int userID) {
		return userBeanDao.deleteUserBean(userID);
	}

	/**
	 * 修改用户级别
	 * 
	 * @param level
	 * @param userID
	 * @return
	 */
	public boolean updateUserLevel(int level, int userID) {
		return userBeanDao.updateUserLevel(level, userID);
	}

	/**
	 * 修改用户密码
	 * 
	 * @param newPwd
	 * @param userID
	 * @return
	 */
	public boolean updatePasswordByID(String newPwd, int userID) {
		// A null value or one shorter than six characters is rejected without touching the
		// database. For example, "abc12" returns false and "abc123" is passed on.
		if (newPwd != null && newPwd.length() >= 6) {
			return userBeanDao.updatePasswordByID(newPwd, userID);
		}
		return false;
	}

	/**
	 * 通过邮箱修改密码
	 * 
	 * @param newPwd
	 * @param email
	 * @return
	 */
	public boolean updatePasswordByEmail(String newPwd, String email) {
		// This is the same six-character rule as updatePasswordByID, so the 8-character temporary
		// password from findPwd is accepted.
		if (newPwd != null && newPwd.length() >= 6) {
			return userBeanDao.updatePasswordByEmail(newPwd, email);
		}
		return false;
	}

	/**
	 * 更新用户数据
	 */
	public boolean updateUserBean(UserBean userBean) {
		// The bean is passed straight to the DAO, so which fields are written is decided there.
		return userBeanDao.updateUserBean(userBean);
	}

	/**
	 * 管理员更新用户
	 */
	public boolean updateUserBeanByAdmin(UserBean userBean) {
		// This differs from updateUserBean only in which DAO method is called.
		return userBeanDao.updateUserBeanByAdmin(userBean);
	}

}
