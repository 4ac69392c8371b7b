package cn.com.solrivex.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import cn.com.solrivex.AimsTestSupport;
import cn.com.solrivex.configure.GlobalVariables;
import cn.com.solrivex.db.dao.UserBeanDao;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import org.junit.Test;

public class ContextUtilTest {

	@Test
	public void startUpLoadsSettingsAndCreatesTheDefaultAdmin() throws Exception {
		AimsTestSupport.initConfig();
		ServletContext context = mock(ServletContext.class);
		when(context.getInitParameter("configPath")).thenReturn("/WEB-INF");
		when(context.getRealPath("/WEB-INF")).thenReturn(AimsTestSupport.configFile.getParent());
		File config = new File(AimsTestSupport.configFile.getParent(), "config.properties");
		Files.copy(AimsTestSupport.configFile.toPath(), config.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		config.deleteOnExit();

		new ContextUtil().contextInitialized(new ServletContextEvent(context));

		assertEquals(5, GlobalVariables.globalConfig.getPageRefreshInterval());
		assertTrue(new UserBeanDao().existEmail("admin@aims.local"));
	}
}
