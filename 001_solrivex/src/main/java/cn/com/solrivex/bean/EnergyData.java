/*
 * Carries the data for three column charts of generated energy: the hours of the current day, the
 * days of the month and the months of the year. Each chart has its own axis title, total and
 * maximum. MonitorService hands it out from a connected device's processor.
 */
package cn.com.solrivex.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 发电量图表数据：当日各小时、本月各天、本年各月。
 */
public class EnergyData {

	private String horizontalTitleH;
	private String horizontalTitleD;
	private String horizontalTitleM;
	/**
	 * energyInD, energyInM and energyInY are totals that the caller sets. They are not computed
	 * here from the lists.
	 */
	private double energyInD;
	private double energyInM;
	private double energyInY;
	/**
	 * The lists start empty rather than null, so callers can add to them or loop over them without
	 * a null check. A setter can still replace a list with null.
	 */
	private List<ColumnChartItem> energyHours = new ArrayList<ColumnChartItem>();
	private List<ColumnChartItem> energyDays = new ArrayList<ColumnChartItem>();
	private List<ColumnChartItem> energyMonths = new ArrayList<ColumnChartItem>();
	/**
	 * maxH, maxD and maxM are not derived from the lists. Each keeps whatever value was last set,
	 * so whoever fills a list must also set its max.
	 */
	private double maxH;
	private double maxD;
	private double maxM;

	public String getHorizontalTitleH() {
		return horizontalTitleH;
	}

	public void setHorizontalTitleH(String horizontalTitleH) {
		this.horizontalTitleH = horizontalTitleH;
	}

	public String getHorizontalTitleD() {
		return horizontalTitleD;
	}

	public void setHorizontalTitleD(String horizontalTitleD) {
		this.horizontalTitleD = horizontalTitleD;
	}

	public String getHorizontalTitleM() {
		return horizontalTitleM;
	}

	public void setHorizontalTitleM(String horizontalTitleM) {
		this.horizontalTitleM = horizontalTitleM;
	}

	public double getEnergyInD() {
		return energyInD;
	}

	public void setEnergyInD(double energyInD) {
		this.energyInD = energyInD;
	}

	public double getEnergyInM() {
		return energyInM;
	}

	public void setEnergyInM(double energyInM) {
		this.energyInM = energyInM;
	}

	public double getEnergyInY() {
		return energyInY;
	}

	public void setEnergyInY(double energyInY) {
		this.energyInY = energyInY;
	}

	public List<ColumnChartItem> getEnergyHours() {
		return energyHours;
	}

	public void setEnergyHours(List<ColumnChartItem> energyHours) {
		this.energyHours = energyHours;
	}

	public List<ColumnChartItem> getEnergyDays() {
		return energyDays;
	}

	public void setEnergyDays(List<ColumnChartItem> energyDays) {
		this.energyDays = energyDays;
	}

	public List<ColumnChartItem> getEnergyMonths() {
		return energyMonths;
	}

	public void setEnergyMonths(List<ColumnChartItem> energyMonths) {
		this.energyMonths = energyMonths;
	}

	public double getMaxH() {
		return maxH;
	}

	public void setMaxH(double maxH) {
		this.maxH = maxH;
	}

	public double getMaxD() {
		return maxD;
	}

	public void setMaxD(double maxD) {
		this.maxD = maxD;
	}

	public double getMaxM() {
		return maxM;
	}

	public void setMaxM(double maxM) {
		this.maxM = maxM;
	}
}
