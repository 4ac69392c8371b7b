/*
 * Event codes held as four-digit String constants, each equal to the digits of its own name, so
 * compare them with equals. The leading digit gives the severity set out in the group comments: 1
 * for INFO, 2 for WARN and 3 for ERROR. Each group's stated range is filled with no gaps, though
 * some codes are declared out of numeric order.
 */
package cn.com.solrivex.constants;

public class Events {

	// INFO 1001-1025
	public final static String E1001 = "1001"; // 主线程启动,启动成功
	/**
	 * Main thread events span all three levels: start 1001, stop 1002, exit signal 2001 and exit
	 * 3001.
	 */
	public final static String E1002 = "1002"; // 主线程停止
	public final static String E1003 = "1003"; // 申请队列启动，当申请队列启动时同时记录申请队列周期
	public final static String E1004 = "1004"; // 申请队列停止
	public final static String E1005 = "1005"; // 资源区队列启动，当申请队列启动时同时记录申请队列周期
	public final static String E1006 = "1006"; // 资源区队列停止
	public final static String E1007 = "1007"; // 实时处理线程启动，当实时队列启动时同时记录实时队列处理线程数
	public final static String E1008 = "1008"; // 实时处理线程停止
	/**
	 * E1009, E1010, E1013, E1014 and E1020 carry only their code, with no description given.
	 */
	public final static String E1009 = "1009";
	public final static String E1010 = "1010";
	public final static String E1011 = "1011"; // 市场队列启动，当市场队列启动时同时记录市场队列周期
	public final static String E1012 = "1012"; // 市场队列停止
	public final static String E1013 = "1013";
	public final static String E1014 = "1014";

	/**
	 * Codes from here to E1020 report the loading of configuration, pile settings, resources and
	 * stored strategy results.
	 */
	public final static String E1015 = "1015"; // 加载PL300配置成功
	public final static String E1016 = "1016"; // 加载充电桩配置成功，记录配值的充电桩数量，失败则没有该事件
	public final static String E1017 = "1017"; // 从资源管理获取资源成功，需包括，资源总功率，
	public final static String E1018 = "1018"; // 加载本地存储的经济策略结果成功
	public final static String E1019 = "1019"; // 加载本地存储的电站调度策略结果信息成功
	public final static String E1020 = "1020";
	/**
	 * E1021 to E1023 each mark one finished cycle of the application, market or real-time queue.
	 */
	public final static String E1021 = "1021"; // 完成一次申请队列循环,即完成一次经济策略，需要存储申请队列的输出和桩调度指令
	public final static String E1022 = "1022"; // 完成一次市场队列循环，即一次电站调度策略计算
	public final static String E1023 = "1023"; // 完成一次实时队列循环，即一次桩实时状态更新；只显示状态改变的桩
	public final static String E1024 = "1024"; // 连续三次无法获取账户请求握手信息,只存入数据库,不发送
	public final static String E1025 = "1025"; // 账户请求鉴权失败
	// WARN 2001--2030
	public final static String E2001 = "2001"; // 主线程接收退出信号
	public final static String E2002 = "2002"; // 次数应编码-总加组接口超时
	/**
	 * Exit-signal codes 2003 to 2006 cover the same application, resource, real-time and market
	 * queues as ERROR codes 3003 to 3006.
	 */
	public final static String E2003 = "2003"; // 申请队列接收退出信号
	public final static String E2004 = "2004"; // 资源区队列接收退出信号
	public final static String E2005 = "2005"; // 实时线程接收退出信号
	public final static String E2006 = "2006"; // 市场队列接收退出信号
	public final static String E2007 = "2007"; // 接受超大负荷通知
	public final static String E2008 = "2008"; // 接受超大负荷解除通知
	public final static String E2009 = "2009";
	public final static String E2010 = "2010"; // 经济策略队列未处理桩数量
	public final static String E2011 = "2011"; // 经济策略策略超时未处理
	public final static String E2012 = "2012";
	public final static String E2013 = "2013";
	public final static String E2014 = "2014"; // 实时监测桩CT、CP偏差超过限值
	public final static String E2015 = "2015"; // 调度策略队列未处理总加组数量
	public final static String E2016 = "2016"; // 调度策略超时未处理
	public final static String E2017 = "2017";
	public final static String E2018 = "2018"; // 调度策略计算失败：网络错误
	/**
	 * E2021 sits between E2018 and E2030 here; declaration order has no effect on the values.
	 */
	public final static String E2021 = "2021"; // 账户请求鉴权次数过多
	public final static String E2030 = "2030"; // PL300-charse.properties不匹配
	public final static String E2019 = "2019"; // 充电桩版本配置文件与实际注册不匹配 数量过多
	public final static String E2020 = "2020"; // 充电桩版本配置文件与实际注册不匹配 具体的
	// PL300
	public final static String E2022 = "2022"; // 参数配置文件存储失败
	public final static String E2023 = "2023"; // 参数配置文件内容不正确
	public final static String E2024 = "2024"; // 充电桩版本配置文件存储失败（bin/charse.properties****）
	public final static String E2025 = "2025"; // 充电桩版本配置文件内容不正确（bin/charse.properties****）
	public final static String E2026 = "2026"; // 升级包未找到（升级包）
	public final static String E2027 = "2027"; // 升级任务未找到（版本配置文件）
	public final static String E2028 = "2028"; // 升级文件解压失败
	public final static String E2029 = "2029"; // 上传升级包不存在

	// ERROR 3001--3022
	public final static String E3001 = "3001"; // 主线程退出
	public final static String E3002 = "3002"; // 次数应编码-总加组通信异常
	public final static String E3003 = "3003"; // 申请队列退出
	public final static String E3004 = "3004"; // 资源区队列退出
	public final static String E3005 = "3005"; // 实时处理线程退出
	public final static String E3006 = "3006"; // 市场队列退出
	public final static String E3009 = "3009"; // PL300参数加载失败（从PL300上，而非PL300配值文件）
	// 包括PL300通讯异常
	public final static String E3010 = "3010"; // 加载充电桩参数异常（e.g.递增距离值小于0）
	public final static String E3011 = "3011"; // 与资源管理通讯失败
	public final static String E3012 = "3012"; // 从资源管理获取资源异常（e.g.递增距离值小于0等）
	public final static String E3013 = "3013"; // 无法存储资源区信息
	public final static String E3014 = "3014"; // 申请队列异常
	/**
	 * Deadlock codes exist for three queue threads: application 3015, resource 3018 and market
	 * 3019.
	 */
	public final static String E3015 = "3015"; // 申请队列线程死锁
	public final static String E3016 = "3016"; // 申请队列申请列表中桩数量超过充电桩总数量
	public final static String E3017 = "3017"; // 实时监测线程多次发送充电控制异常
	public final static String E3018 = "3018"; // 资源区队列线程死锁；
	public final static String E3019 = "3019"; // 市场队列线程死锁；
	public final static String E3020 = "3020"; // 调度策略与PL300通信异常；调度策略与充电桩通信异常

	public final static String E3021 = "3021"; // 生成调度充电通知单失败
	public final static String E3022 = "3022"; // 无法获取资源区队列输出

	public final static String E3007 = "3007"; // 调度策略计算异常
	public final static String E3008 = "3008"; // 调度策略与PL300通信异常

}
