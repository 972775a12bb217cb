package com.ixvonia.rjt;

import com.ixvonia.rjt.base.AppConfig;
import com.ixvonia.rjt.base.GlobalVariable;
import com.ixvonia.rjt.db.DBHelper;

import java.lang.reflect.Field;

/**
 * Clears the app's process-wide singletons, which outlive one Robolectric test's application.
 */
public final class AppTestSupport {

	public static void resetProcessState() throws Exception {
		DBHelper.dbHelper = null;
		Field config = AppConfig.class.getDeclaredField("appConfig");
		config.setAccessible(true);
		config.set(null, null);
		GlobalVariable.sendSmsFromSelf = false;
		GlobalVariable.deleteCallsFromSelf = false;
		GlobalVariable.smsFlag = 0;
	}
}
