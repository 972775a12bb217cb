package com.ixvonia.rjt.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用配置，保存在SharedPreferences中
 */
public class AppConfig {
	private static AppConfig appConfig;
	private SharedPreferences sp;

	private AppConfig(Context context) {
		// The application context keeps the singleton from holding on to an Activity.
		sp = context.getApplicationContext().getSharedPreferences("rjt_config", Context.MODE_PRIVATE);
	}

	/**
	 * Only the first caller's context is used, and later calls return the same instance.
	 */
	public static synchronized AppConfig getAppConfig(Context context) {
		if (appConfig == null) {
			appConfig = new AppConfig(context);
		}
		return appConfig;
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void saveString(String key, String value) {
		// commit writes to disk at once and blocks the calling thread until it is done.
		sp.edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void saveBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}
}
