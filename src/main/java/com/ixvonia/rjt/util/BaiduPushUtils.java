package com.ixvonia.rjt.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 推送相关工具
 */
public class BaiduPushUtils {

	/** 读取manifest中application的meta-data，没有时返回null */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			// Without GET_META_DATA, metaData is left null.
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				// Also null when the key is missing or its value is not a string.
				return ai.metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e("BaiduPushUtils", e.toString());
		}
		return null;
	}
}
