package com.ixvonia.rjt.base;

/**
 * 全局变量
 */
public class GlobalVariable {
	/** 本应用自己发送或删除了短信 */
	public static boolean sendSmsFromSelf = false;
	/** 本应用自己删除了通话记录 */
	public static boolean deleteCallsFromSelf = false;
	/** 返回删除短信标记 */
	public static int smsFlag = 0;
}
