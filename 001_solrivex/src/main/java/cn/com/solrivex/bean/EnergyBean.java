/*
 * Holds one energy figure for a period of an hour, a day or a month, with its dates as Calendar
 * objects. EnergyBeanView repeats the same fields but uses Date for page display.
 */
package cn.com.solrivex.bean;

import java.util.Calendar;

/**
 * 一个时段（小时、天或月）的发电量，单位kWh。
 */
public class EnergyBean {

	private double amount;
	private boolean complete;
	/**
	 * The getters return the stored Calendar objects themselves, so a caller that changes a
	 * returned date also changes this bean.
	 */
	private Calendar enddate;
	private int hour;
	private double price;
	private double quantity;
	private String queryperiod;
	private Calendar trandate;
	/**
	 * year and yearmonth are set separately, and nothing here keeps the two consistent.
	 */
	private int year;
	private String yearmonth; // yyyyMM

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public boolean isComplete() {
		return complete;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}

	public Calendar getEnddate() {
		return enddate;
	}

	public void setEnddate(Calendar enddate) {
		this.enddate = enddate;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public String getQueryperiod() {
		return queryperiod;
	}

	public void setQueryperiod(String queryperiod) {
		this.queryperiod = queryperiod;
	}

	public Calendar getTrandate() {
		return trandate;
	}

	public void setTrandate(Calendar trandate) {
		this.trandate = trandate;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public String getYearmonth() {
		return yearmonth;
	}

	public void setYearmonth(String yearmonth) {
		this.yearmonth = yearmonth;
	}
}
