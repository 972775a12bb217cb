/*
 * Stand-in for the push SDK's PushManager, which no registry reachable here serves.
 * A push service is not rebuilt: startWork only logs that the app asked to start it.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
		android.util.Log.i("PushManager", "startWork (stand-in, no push service) loginType=" + loginType
				+ " apiKey=" + apiKey);
	}
}
