package cn.com.solrivex.bean;

/**
 * 历史发电量柱状图的一列。
 */
public class HistoryData {
}
