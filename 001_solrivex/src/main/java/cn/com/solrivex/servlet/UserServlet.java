/*
 * Handles account requests chosen by the "key" parameter. Login, registration and logout forward
 * to JSP pages, check and update actions print "true" or "false", and user lookups print JSON
 * without the password. The logged-in user is kept in the session attribute "UserBean". It is set
 * on login, cleared on logout, refreshed after a successful self-update, and read once per request
 * for the permission checks. Administrator-only keys are rejected by one branch placed ahead of
 * their handlers, so the order of the else-if chain matters.
 */
package cn.com.solrivex.servlet;

import cn.com.solrivex.bean.UserBean;
import cn.com.solrivex.service.AccountService;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;

public class UserServlet extends HttpServlet {

	private static final long serialVersionUID = 6849816287707547478L;
	/** 只有管理员（级别2，如默认admin）可用的操作 */
	private static final List<String> ADMIN_KEYS = Arrays.asList("adduserbeanbyadmin", "updateuserbeanbyadmin",
			"queryuserbeanlist", "deleteuserbean");
	/** 返回给页面的用户数据不含密码 */
	private static final JsonConfig USER_JSON = new JsonConfig();
	static {
		// Applied to every user JSON result below, so the password field is left out of each
		// response; any new user output should pass this config too.
		USER_JSON.setExcludes(new String[] { "password" });
	}

	private static boolean isAdmin(UserBean sessionUser) {
		// A null session user counts as not an administrator, so requests without a login fail
		// every admin check instead of throwing.
		return sessionUser != null && sessionUser.getLevel() == 2;
	}

	/** 管理员可查任何用户，其他登录用户只能查自己 */
	private static boolean maySee(UserBean sessionUser, int userID) {
		// A null session user yields false before getUserID is called, so anonymous requests see
		// no user data.
		return isAdmin(sessionUser) || (sessionUser != null && userID == sessionUser.getUserID());
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		request.setCharacterEncoding("utf-8");
		response.setContentType("text/html;charset=utf-8");
		response.setCharacterEncoding("utf-8");
		
		PrintWriter out = null;
		AccountService service = new AccountService();
		// The key is read outside the try, so a missing key throws to the container instead of
		// producing the 500 status set below.
		String key = request.getParameter("key").toString();
		try {
			out = response.getWriter();
			// Read once before dispatch; branches that change the session (login, logout,
			// updateUserBean) do not update this local copy.
			UserBean sessionUser = (UserBean) request.getSession().getAttribute("UserBean");
			if ("login".equalsIgnoreCase(key)) {
				// An existing session login skips the credential check and goes straight to the
				// home page.
				if (request.getSession().getAttribute("UserBean") == null) {
					try {
						String email = request.getParameter("email").toString();
						String password = request.getParameter("password").toString();
						UserBean user = new UserBean();
						user.setEmail(email);
						user.setPassword(password);
						user.setLevel(2);
						UserBean userBean = service.login(user);
						if (userBean != null) {
							request.getSession().setAttribute("UserBean", userBean);
							request.getRequestDispatcher("/home/index.jsp").forward(request, response);
						} else {
							request.getRequestDispatcher("/login.jsp").forward(request, response);
						}
					} catch (Exception ex) {
						// Any failure here, such as a missing email or password parameter, sends
						// the user back to the login page instead of a 500 status.
						request.getRequestDispatcher("/login.jsp").forward(request, response);
					}
				} else {
					request.getRequestDispatcher("/home/index.jsp").forward(request, response);
				}
			} else if ("regist".equalsIgnoreCase(key)) {
				String email = request.getParameter("email").toString();
				String password = request.getParameter("password").toString();
				if (!service.existEmail(email)) {
					UserBean user = new UserBean();
					user.setEmail(email);
					user.setPassword(password);
					String userName = "";
					try {
						// An email of the form name@domain gives the user name "name". Without an
						// "@", indexOf returns -1 and substring throws, so the name stays empty.
						userName = email.substring(0, email.indexOf("@"));
					} catch (Exception e) {
					}
					user.setUserName(userName);
					boolean result = service.addUserBean(user);
					if (result) {
						request.getRequestDispatcher("/registersuccess.jsp").forward(request, response);
					} else {
						request.getRequestDispatcher("/register.jsp").forward(request, response);
					}
				} else {
					request.getRequestDispatcher("/register.jsp").forward(request, response);
				}
			} else if ("validate".equalsIgnoreCase(key)) {
				String email = request.getParameter("email").toString();
				boolean result = service.existEmail(email);
				out.print(result + "");
				out.flush();
			} else if ("logout".equalsIgnoreCase(key)) {
				request.getSession().removeAttribute("UserBean");
				request.getSession().setAttribute("UserBean", null);
				request.getRequestDispatcher("/login.jsp").forward(request, response);
			} else if ("validateOldPwd".equalsIgnoreCase(key)) {
				String oldPwd = request.getParameter("oldPwd").trim();
				String email = request.getParameter("email").trim();
				UserBean user = new UserBean();
				user.setEmail(email);
				user.setPassword(oldPwd);
				// Reuses the login check to test an email and password pair and prints whether it
				// matched; this key needs no session.
				UserBean bean = service.login(user);
				boolean result = false;
				if (bean != null) {
					result = true;
				}
				out.print(result + "");
				out.flush();
			} else if ("modifyPwd".equalsIgnoreCase(key)) {
				String newPwd = request.getParameter("newPwd").trim();
				String email = request.getParameter("email").trim();
				UserBean user = new UserBean();
				user.setEmail(email);
				user.setPassword(request.getParameter("oldPwd").trim());
				boolean result = false;
				// 只能修改已登录用户自己的密码，并须给出原密码
				if (sessionUser != null && email.equals(sessionUser.getEmail()) && service.login(user) != null) {
					result = service.updatePasswordByEmail(newPwd, email);
				}
				out.print(result + "");
				out.flush();
			} else if ("queryUserBeanByEmail".equalsIgnoreCase(key)) {
				String email = request.getParameter("email").trim();
				UserBean userBean = service.queryUserBeanByEmail(email);
				// The user is fetched first and then hidden if the caller may not see it, so a
				// forbidden lookup prints the same as a null result from the service.
				if (userBean != null && !maySee(sessionUser, userBean.getUserID())) {
					userBean = null;
				}
				JSONObject result = JSONObject.fromObject(userBean, USER_JSON);
				out.print(result);
				out.flush();
			} else if ("findPwd".equalsIgnoreCase(key)) {
				String email = request.getParameter("email").trim();
				boolean result = service.findPwd(email);
				out.print(result + "");
				out.flush();
			} else if ("queryUserBeanByID".equalsIgnoreCase(key)) {
				int userID = Integer.parseInt(request.getParameter("userID").trim());
				UserBean userBean = null;
				// Here the permission check comes before the lookup, so the service is not queried
				// for users the caller may not see.
				if (maySee(sessionUser, userID)) {
					userBean = service.queryUserBeanByID(userID);
				}
				JSONObject result = JSONObject.fromObject(userBean, USER_JSON);
				out.print(result);
				out.flush();
			} else if (ADMIN_KEYS.contains(key.toLowerCase()) && !isAdmin(sessionUser)) {
				out.print("false");
				out.flush();
			} else if ("addUserBeanByAdmin".equalsIgnoreCase(key)) {
				String email = request.getParameter("email").trim();
				String userName = request.getParameter("userName").trim();
				int sex = Integer.parseInt(request.getParameter("sex").trim());
				String working = request.getParameter("working").trim();
				String telNo = request.getParameter("telNo").trim();
				String address = request.getParameter("address").trim();
				String password = request.getParameter("password").trim();
				int level = Integer.parseInt(request.getParameter("level").trim());
				// An existing email prints "emailExist" rather than "false", so the client can
				// tell a duplicate from a false service result.
				if (!service.existEmail(email)) {
					UserBean userBean = new UserBean();
					userBean.setEmail(email);
					userBean.setUserName(userName);
					userBean.setSex(sex);
					userBean.setWorking(working);
					userBean.setTelNo(telNo);
					userBean.setAddress(address);
					userBean.setPassword(password);
					userBean.setLevel(level);

					boolean result = service.addUserBean(userBean);
					out.print(result + "");
					out.flush();
				} else {
					out.print("emailExist");
					out.flush();
				}
			} else if ("updateUserBean".equalsIgnoreCase(key)) {
				int userID = Integer.parseInt(request.getParameter("userID").trim());
				String email = request.getParameter("email").trim();
				String userName = request.getParameter("userName").trim();
				int sex = Integer.parseInt(request.getParameter("sex").trim());
				String working = request.getParameter("working").trim();
				String telNo = request.getParameter("telNo").trim();
				String address = request.getParameter("address").trim();

				UserBean userBean = new UserBean();
				userBean.setUserID(userID);
				userBean.setEmail(email);
				userBean.setUserName(userName);
				userBean.setSex(sex);
				userBean.setWorking(working);
				userBean.setTelNo(telNo);
				userBean.setAddress(address);

				boolean result = false;
				// 只能修改已登录用户自己的资料
				if (sessionUser != null && userID == sessionUser.getUserID()) {
					result = service.updateUserBean(userBean);
				}
				if (result) {
					// The session bean is reloaded after a successful update, so later requests
					// see the new profile instead of the one stored at login.
					request.getSession().setAttribute("UserBean", service.queryUserBeanByID(userID));
				}
				out.print(result + "");
				out.flush();
			} else if ("updateUserBeanByAdmin".equalsIgnoreCase(key)) {
				int userID = Integer.parseInt(request.getParameter("userID").trim());
				String email = request.getParameter("email").trim();
				String userName = request.getParameter("userName").trim();
				int sex = Integer.parseInt(request.getParameter("sex").trim());
				String working = request.getParameter("working").trim();
				String telNo = request.getParameter("telNo").trim();
				String address = request.getParameter("address").trim();
				String password = request.getParameter("password").trim();
				int level = Integer.parseInt(request.getParameter("level").trim());

				UserBean userBean = new UserBean();
				userBean.setUserID(userID);
				userBean.setEmail(email);
				userBean.setUserName(userName);
				userBean.setSex(sex);
				userBean.setWorking(working);
				userBean.setTelNo(telNo);
				userBean.setAddress(address);
				userBean.setPassword(password);
				userBean.setLevel(level);

				// Unlike updateUserBean, this also sets password and level and accepts any userID,
				// limited only by the administrator check above.
				boolean result = service.updateUserBeanByAdmin(userBean);
				out.print(result + "");
				out.flush();
			} else if ("queryUserBeanList".equalsIgnoreCase(key)) {
				String email = request.getParameter("email").trim();
				List<UserBean> lists = service.queryUserBeanList(email);
				// Each list element is serialised with USER_JSON, so passwords are omitted from
				// every user in the array.
				JSONArray result = JSONArray.fromObject(lists, USER_JSON);
				out.print(result);
				out.flush();
			} else if ("deleteUserBean".equalsIgnoreCase(key)) {
				int userID = Integer.parseInt(request.getParameter("userID").trim());
				boolean result = service.deleteUserBean(userID);
				out.print(result + "");
				out.flush();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Forwards in the login, registration and logout branches may already have committed
			// the response, and then this 500 status no longer changes it.
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// Delegating keeps both methods identical, so every key accepts query-string or form-body
		// parameters.
		this.doGet(request, response);
	}
}
