/*
 * Process-wide static state shared across threads: a stop switch, a stop status, a start-time
 * identifier for device processing, and the energy sync switch.
 */
package cn.com.solrivex.constants;

public class SystemEnv {
	//主线程开关
	public static volatile boolean stopping = false;
	//主程序停止状态
	public static volatile int stoped = 0;

	/*
	 * 将本启用时间作为识别符，
	 * 每计算一次后均更新，
	 * 当具体程序检测到不相符的标识符则停止运行；
	 */
	public static String refreshDeviceProcessor = System.currentTimeMillis() +"";
	

	/*
	 * 能效数据同步开关
	 * 当添加或删除充电桩时，能效数据同步会发现不匹配，从而导致错误；
	 * 当用户有修改充电桩等操作时，该开关修改为false,通过长时间检测没有能效同步操作后，再进行同步操作；
	 */
	public static volatile boolean energySynchroing = false;
	
}
