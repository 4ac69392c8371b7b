/*
 * Keeps a set of startup and grid-limit numbers as mutable doubles with plain getters and setters.
 * Each new instance starts from the initializers, and setters change only that instance.
 */
package cn.com.solrivex.bean;

public class DefaultData {
	// 开始电压
	private double startVoltage  = 150;

	// 低电压频率
	private double lowGridF = 47.5;
	// 高电压频率
	private double highGridF = 50.2;
	// 低电压电压
	private double lowGridV = 184;
	// 高电压电压
	private double highGridV = 264;
	
	// 等待时间
	private double gridwaittime = 30;
	
	
	
	/**
	 * The default startVoltage of 150 equals ConfigData's default minPvStartVoltage. The 184 to
	 * 264 grid voltage window lies inside ConfigData's 180 to 300 operating bounds.
	 */
	public double getStartVoltage() {
		return startVoltage;
	}
	public void setStartVoltage(double startVoltage) {
		this.startVoltage = startVoltage;
	}
	public double getLowGridF() {
		return lowGridF;
	}
	public void setLowGridF(double lowGridF) {
		this.lowGridF = lowGridF;
	}
	public double getHighGridF() {
		return highGridF;
	}
	public void setHighGridF(double highGridF) {
		this.highGridF = highGridF;
	}
	public double getLowGridV() {
		return lowGridV;
	}
	public void setLowGridV(double lowGridV) {
		this.lowGridV = lowGridV;
	}
	public double getHighGridV() {
		return highGridV;
	}
	public void setHighGridV(double highGridV) {
		this.highGridV = highGridV;
	}
	public double getGridwaittime() {
		return gridwaittime;
	}
	public void setGridwaittime(double gridwaittime) {
		this.gridwaittime = gridwaittime;
	}
	
	
}
