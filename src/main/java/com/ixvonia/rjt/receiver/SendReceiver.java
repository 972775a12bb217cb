package com.ixvonia.rjt.receiver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * "SMS_SENT"：发送成功发消息10，失败发消息11
 */
public class SendReceiver extends SmsStatusReceiver {

	public SendReceiver(Handler handler) {
		super(handler);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any result code other than RESULT_OK sends 11, whatever the failure was.
		handler.sendEmptyMessage(getResultCode() == Activity.RESULT_OK ? 10 : 11);
	}
}
