/*
 * Starts the web application through AimsTestSupport and checks what start-up leaves behind: the
 * page refresh interval from the settings, the default admin account, and the status that Cmd
 * reports while the context is up and after contextDestroyed, which is called with null for the
 * event.
 */
package cn.com.solrivex.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.solrivex.AimsTestSupport;
import cn.com.solrivex.cmd.Cmd;
import cn.com.solrivex.configure.GlobalVariables;
import cn.com.solrivex.db.dao.UserBeanDao;

import org.junit.Test;

public class ContextUtilTest {

	@Test
	public void startUpLoadsSettingsAndCreatesTheDefaultAdmin() throws Exception {
		AimsTestSupport.startApplication();

		assertEquals(5, GlobalVariables.globalConfig.getPageRefreshInterval());
		assertTrue(new UserBeanDao().existEmail("admin@aims.local"));
	}

	@Test
	public void theConsoleIsAnsweredWhileTheContextIsUp() throws Exception {
		AimsTestSupport.startApplication();
		assertEquals(Cmd.RUNNING, Cmd.serverstatusinapprun());

		AimsTestSupport.application.contextDestroyed(null);
		assertEquals(Cmd.STOPPED, Cmd.serverstatusinapprun());
	}
}
