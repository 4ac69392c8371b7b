/*
 * Bean for ConfigureTools; getSection picks its ini section, and null means unsectioned keys.
 */
package cn.com.solrivex.configure;

public interface IConfigBean {

	public String getSection();
}
