package com.ixvonia.rjt.receiver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * "SMS_DELIVERED"：对方已收到发消息12，否则发消息13
 */
public class DeliveredReceiver extends SmsStatusReceiver {

	public DeliveredReceiver(Handler handler) {
		super(handler);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any result code other than RESULT_OK counts as not delivered.
		handler.sendEmptyMessage(getResultCode() == Activity.RESULT_OK ? 12 : 13);
	}
}
