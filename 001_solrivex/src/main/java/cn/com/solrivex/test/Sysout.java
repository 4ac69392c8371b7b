/*
 * Prints a labelled string for callers such as the polling threads. main prints the current date,
 * formatted yyMMdd, after passing it through MyUtil.toHexString.
 */
package cn.com.solrivex.test;

import cn.com.solrivex.util.DateUtils;
import cn.com.solrivex.util.MyUtil;

import java.util.Calendar;

public class Sysout {

	public void test(String str){
		System.out.println("---------str:" + str);
	}
	public static void main(String[] args){
		Calendar calendar = Calendar.getInstance();
		
		String value = MyUtil.toHexString(DateUtils.getFormatDate(calendar.getTime(), "yyMMdd"));
		
		System.out.println("value:" + value);
	}
}
