/*
 * Static holder for the loaded config file and the three section objects built from it.
 */
package cn.com.solrivex.configure;

/**
 * 全局配置：config.properties 及其各节对应的配置对象。
 */
public class GlobalVariables {

	public static IniProperties properties;
	public static CustomerConfig customerConfig;
	public static EmailConfig emailConfig;
	public static GlobalConfig globalConfig;

	/**
	 * Must run before anything reads these fields. properties is loaded first because each section
	 * object is filled from it right after it is created.
	 */
	public static void initConfig(String path) throws Exception {
		properties = new IniProperties(path);
		customerConfig = new CustomerConfig();
		ConfigureTools.wrapProperties(customerConfig);
		emailConfig = new EmailConfig();
		ConfigureTools.wrapProperties(emailConfig);
		globalConfig = new GlobalConfig();
		ConfigureTools.wrapProperties(globalConfig);
	}
}
