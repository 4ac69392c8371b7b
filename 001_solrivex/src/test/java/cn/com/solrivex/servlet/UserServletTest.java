package cn.com.solrivex.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.solrivex.AimsTestSupport;
import cn.com.solrivex.bean.UserBean;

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
	}

	@Test
	public void registerThenLogInRightAndWrong() throws Exception {
		web.call(servlet, "key", "regist", "email", "ann@aims.test", "password", "annpass");
		assertEquals("/registersuccess.jsp", web.forwarded);
		web.call(servlet, "key", "regist", "email", "ann@aims.test", "password", "other1");
		assertEquals("/register.jsp", web.forwarded);

		web.call(servlet, "key", "login", "email", "ann@aims.test", "password", "wrong");
		assertEquals("/login.jsp", web.forwarded);
		assertNull(web.session.get("UserBean"));

		web.call(servlet, "key", "login", "email", "ann@aims.test", "password", "annpass");
		assertEquals("/home/index.jsp", web.forwarded);
		assertEquals("ann", ((UserBean) web.session.get("UserBean")).getUserName());

		web.call(servlet, "key", "logout");
		assertEquals("/login.jsp", web.forwarded);
		assertNull(web.session.get("UserBean"));
	}

	@Test
	public void modifyPasswordRefusesShortOnes() throws Exception {
		web.call(servlet, "key", "regist", "email", "pat@aims.test", "password", "patpass");
		assertEquals("false", web.call(servlet, "key", "modifyPwd", "email", "pat@aims.test", "newPwd", "12345"));
		assertEquals("true", web.call(servlet, "key", "modifyPwd", "email", "pat@aims.test", "newPwd", "123456"));
		assertEquals("true", web.call(servlet, "key", "validateOldPwd", "email", "pat@aims.test", "oldPwd", "123456"));
	}

	@Test
	public void adminAddsFiltersAndDeletesUsers() throws Exception {
		String[] user = { "key", "addUserBeanByAdmin", "email", "lee@aims.test", "userName", "Lee", "sex", "1",
				"working", "ops", "telNo", "1", "address", "here", "password", "leepass", "level", "1" };
		assertEquals("true", web.call(servlet, user));
		assertEquals("emailExist", web.call(servlet, user));

		JSONArray list = JSONArray.fromObject(web.call(servlet, "key", "queryUserBeanList", "email", "lee@"));
		assertEquals(1, list.size());
		JSONObject lee = list.getJSONObject(0);
		assertEquals("Lee", lee.getString("userName"));
		assertTrue(JSONArray.fromObject(web.call(servlet, "key", "queryUserBeanList", "email", "")).size() > 1);

		assertEquals("true", web.call(servlet, "key", "deleteUserBean", "userID", lee.getString("userID")));
		assertEquals("false", web.call(servlet, "key", "validate", "email", "lee@aims.test"));
	}
}
