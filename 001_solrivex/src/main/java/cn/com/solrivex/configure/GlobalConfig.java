/*
 * Binds the [global] section, which holds one setting: the page refresh interval in seconds.
 */
package cn.com.solrivex.configure;

/**
 * [global] 节：页面刷新间隔（秒）。
 */
public class GlobalConfig implements IConfigBean {

	private int pageRefreshInterval;

	public int getPageRefreshInterval() {
		return pageRefreshInterval;
	}

	public void setPageRefreshInterval(int pageRefreshInterval) {
		this.pageRefreshInterval = pageRefreshInterval;
	}

	public String getSection() {
		return "global";
	}
}
