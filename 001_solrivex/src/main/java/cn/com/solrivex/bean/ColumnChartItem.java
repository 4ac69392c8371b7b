/*
 * Carries one chart column as three strings: a display name, a horizontal value and a vertical
 * value, all kept as text.
 */
package cn.com.solrivex.bean;

public class ColumnChartItem {
	private String showName = "";
	private String horizontalValue = "";
	private String verticalValue = "";
	
	/**
	 * The constructor overwrites all three empty-string defaults, so a null argument is stored as
	 * null.
	 */
	public ColumnChartItem(String sn, String hv, String vv) {
		showName = sn;
		horizontalValue = hv;
		verticalValue = vv;
	}
	
	public String getShowName() {
		return showName;
	}
	public void setShowName(String showName) {
		this.showName = showName;
	}
	public String getHorizontalValue() {
		return horizontalValue;
	}
	public void setHorizontalValue(String horizontalValue) {
		this.horizontalValue = horizontalValue;
	}
	public String getVerticalValue() {
		return verticalValue;
	}
	public void setVerticalValue(String verticalValue) {
		this.verticalValue = verticalValue;
	}
	
	
}
