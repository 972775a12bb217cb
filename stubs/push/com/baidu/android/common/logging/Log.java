/*
 * Stand-in for the push SDK's logging class, which no registry reachable here serves.
 * It hands on to android.util.Log.
 */
package com.baidu.android.common.logging;

public class Log {

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
