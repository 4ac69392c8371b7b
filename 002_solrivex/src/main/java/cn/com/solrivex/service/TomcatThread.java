/*
 * Keeps the mode flag, completion flag and result in volatile fields that only the setters change,
 * so a caller on another thread can poll isComplete and then read getResult without locking.
 */
package cn.com.solrivex.service;

/**
 * 启动/停止Tomcat的线程基类：isApp 选择应用内或服务方式，complete 与 result 供调用方轮询结果。
 */
public abstract class TomcatThread extends Thread {

	private volatile boolean app;
	private volatile boolean complete;
	private volatile int result;

	public boolean isApp() {
		return app;
	}

	public void setApp(boolean app) {
		this.app = app;
	}

	public boolean isComplete() {
		return complete;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
}
