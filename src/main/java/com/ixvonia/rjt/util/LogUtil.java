package com.ixvonia.rjt.util;

import android.util.Log;

/**
 * 日志工具，msg可以为null
 */
public class LogUtil {
	/**
	 * Tag used by the methods that take only a message.
	 */
	private static final String TAG = "rjt";

	public static void d(String tag, String msg) {
		// String.valueOf turns a null msg into the text "null", so Log never receives null.
		Log.d(tag, String.valueOf(msg));
	}

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	/** 跟踪流程用 */
	public static void t(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void v(String msg) {
		Log.v(TAG, String.valueOf(msg));
	}
}
