/*
 * Covers registration, login, password changes and user management through UserServlet, each
 * through AimsTestSupport.call with the "key" parameter naming the action. Each AimsTestSupport
 * instance keeps its own session and records the page it was forwarded to, so one test can act as
 * two users by using two instances. Class setup makes sure the default admin exists, because the
 * admin-only actions are tried first without a login, then as a plain user, and last as admin.
 */
package cn.com.solrivex.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.solrivex.AimsTestSupport;
import cn.com.solrivex.bean.UserBean;
import cn.com.solrivex.db.dao.UserBeanDao;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;

public class UserServletTest {

	private AimsTestSupport web = new AimsTestSupport();
	private UserServlet servlet = new UserServlet();

	@BeforeClass
	public static void init() throws Exception {
		AimsTestSupport.initConfig();
		// the default admin, as start-up creates it from [customer]
		UserBeanDao users = new UserBeanDao();
		if (!users.existEmail("admin@aims.local")) {
			users.addDefaultUser();
		}
	}

	@Test
	public void registerThenLogInRightAndWrong() throws Exception {
		// A new address forwards to the success page; registering the same address again forwards
		// back to the form.
		web.call(servlet, "key", "regist", "email", "ann@aims.test", "password", "annpass");
		assertEquals("/registersuccess.jsp", web.forwarded);
		web.call(servlet, "key", "regist", "email", "ann@aims.test", "password", "other1");
		assertEquals("/register.jsp", web.forwarded);

		web.call(servlet, "key", "login", "email", "ann@aims.test", "password", "wrong");
		assertEquals("/login.jsp", web.forwarded);
		// A failed login leaves no UserBean in the session.
		assertNull(web.session.get("UserBean"));

		web.call(servlet, "key", "login", "email", "ann@aims.test", "password", "annpass");
		assertEquals("/home/index.jsp", web.forwarded);
		// The stored user name is "ann", the part of the address before @.
		assertEquals("ann", ((UserBean) web.session.get("UserBean")).getUserName());

		web.call(servlet, "key", "logout");
		assertEquals("/login.jsp", web.forwarded);
		assertNull(web.session.get("UserBean"));
	}

	@Test
	public void modifyPasswordOnlyForTheLoggedInUserWithTheOldOne() throws Exception {
		web.call(servlet, "key", "regist", "email", "pat@aims.test", "password", "patpass");
		web.call(servlet, "key", "regist", "email", "sue@aims.test", "password", "suepass");
		// This array is reused three times: without a login, as another user, and finally as pat.
		String[] change = { "key", "modifyPwd", "email", "pat@aims.test", "oldPwd", "patpass", "newPwd", "123456" };
		assertEquals("false", web.call(servlet, change));

		web.call(servlet, "key", "login", "email", "sue@aims.test", "password", "suepass");
		// Logged in as sue, changing pat's password is refused.
		assertEquals("false", web.call(servlet, change));
		web.call(servlet, "key", "logout");

		web.call(servlet, "key", "login", "email", "pat@aims.test", "password", "patpass");
		assertEquals("false", web.call(servlet, "key", "modifyPwd", "email", "pat@aims.test", "oldPwd", "wrong1", "newPwd", "123456"));
		// A five-character new password is refused, while the six-character 123456 is accepted.
		assertEquals("false", web.call(servlet, "key", "modifyPwd", "email", "pat@aims.test", "oldPwd", "patpass", "newPwd", "12345"));
		assertEquals("true", web.call(servlet, change));
		// The new password now passes the old-password check.
		assertEquals("true", web.call(servlet, "key", "validateOldPwd", "email", "pat@aims.test", "oldPwd", "123456"));
	}

	@Test
	public void usersSeeAndUpdateOnlyTheirOwnRecordWithoutPassword() throws Exception {
		// A second instance keeps the admin's session apart from the user session in web.
		AimsTestSupport admin = new AimsTestSupport();
		admin.call(servlet, "key", "login", "email", "admin@aims.local", "password", "admin123");
		String adminID = JSONObject.fromObject(admin.call(servlet, "key", "queryUserBeanByEmail", "email", "admin@aims.local"))
				.getString("userID");

		web.call(servlet, "key", "regist", "email", "max@aims.test", "password", "maxpass");
		// Before logging in, the lookup answers with the text null.
		assertEquals("null", web.call(servlet, "key", "queryUserBeanByEmail", "email", "max@aims.test"));
		web.call(servlet, "key", "login", "email", "max@aims.test", "password", "maxpass");
		JSONObject max = JSONObject.fromObject(web.call(servlet, "key", "queryUserBeanByEmail", "email", "max@aims.test"));
		assertEquals("max", max.getString("userName"));
		assertFalse(max.has("password"));
		// A logged-in user gets null for any other account, whether looked up by email or by ID.
		assertEquals("null", web.call(servlet, "key", "queryUserBeanByEmail", "email", "admin@aims.local"));
		assertEquals("null", web.call(servlet, "key", "queryUserBeanByID", "userID", adminID));

		String[] profile = { "key", "updateUserBean", "userID", adminID, "email", "admin@aims.local", "userName", "taken",
				"sex", "0", "working", "x", "telNo", "1", "address", "x" };
		assertEquals("false", web.call(servlet, profile));
		// Index 3 holds the userID value and index 5 the email value; pointing them at max's own
		// record turns the refused update into an accepted one.
		profile[3] = max.getString("userID");
		profile[5] = "max2@aims.test";
		assertEquals("true", web.call(servlet, profile));
		// The session's UserBean follows the update, and the admin's record is left unchanged.
		assertEquals("max2@aims.test", ((UserBean) web.session.get("UserBean")).getEmail());
		assertEquals("admin", JSONObject.fromObject(admin.call(servlet, "key", "queryUserBeanByID", "userID", adminID))
				.getString("userName"));
	}

	@Test
	public void adminAddsFiltersAndDeletesUsers() throws Exception {
		String[] user = { "key", "addUserBeanByAdmin", "email", "lee@aims.test", "userName", "Lee", "sex", "1",
				"working", "ops", "telNo", "1", "address", "here", "password", "leepass", "level", "1" };
		// Without a login, both adding and listing users are refused.
		assertEquals("false", web.call(servlet, user));
		assertEquals("false", web.call(servlet, "key", "queryUserBeanList", "email", ""));
		web.call(servlet, "key", "regist", "email", "kit@aims.test", "password", "kitpass");
		web.call(servlet, "key", "login", "email", "kit@aims.test", "password", "kitpass");
		// A logged-in plain user is refused as well, and lee was not created.
		assertEquals("false", web.call(servlet, user));
		assertEquals("false", web.call(servlet, "key", "validate", "email", "lee@aims.test"));
		web.call(servlet, "key", "logout");

		web.call(servlet, "key", "login", "email", "admin@aims.local", "password", "admin123");
		assertEquals("true", web.call(servlet, user));
		// Adding the same email again returns emailExist rather than false.
		assertEquals("emailExist", web.call(servlet, user));

		// The filter lee@ matches only the new user; an empty filter lists more than one user,
		// because the admin is also there.
		JSONArray list = JSONArray.fromObject(web.call(servlet, "key", "queryUserBeanList", "email", "lee@"));
		assertEquals(1, list.size());
		JSONObject lee = list.getJSONObject(0);
		assertEquals("Lee", lee.getString("userName"));
		assertFalse(lee.has("password"));
		assertTrue(JSONArray.fromObject(web.call(servlet, "key", "queryUserBeanList", "email", "")).size() > 1);

		assertEquals("true", web.call(servlet, "key", "deleteUserBean", "userID", lee.getString("userID")));
		// After deletion, lee's address checks the same as it did before the add.
		assertEquals("false", web.call(servlet, "key", "validate", "email", "lee@aims.test"));
	}
}
