package com.ixvonia.rjt.receiver;

import android.content.BroadcastReceiver;
import android.os.Handler;

/**
 * 短信发送状态广播的基类，结果交给handler处理
 */
public abstract class SmsStatusReceiver extends BroadcastReceiver {
	/**
	 * Subclasses post their result messages to this handler from onReceive.
	 */
	protected Handler handler;

	public SmsStatusReceiver(Handler handler) {
		this.handler = handler;
	}
}
