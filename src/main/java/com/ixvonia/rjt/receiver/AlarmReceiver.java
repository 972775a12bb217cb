package com.ixvonia.rjt.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.ixvonia.rjt.base.GlobalVariable;
import com.ixvonia.rjt.db.DBHelper;
import com.ixvonia.rjt.db.bean.Sms;
import com.ixvonia.rjt.db.bean.TimingMessage;
import com.ixvonia.rjt.db.sys.MeSmsDao;
import com.ixvonia.rjt.util.LogUtil;
import com.ixvonia.rjt.util.SmsUtil;

import java.sql.SQLException;
import java.util.List;

/**
 * 定时短信到时：发送短信，标记为已发送，并保存到本地和系统短信库
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The alarm intent carries the whole TimingMessage under this key.
		TimingMessage message = (TimingMessage) intent.getSerializableExtra("PUTEXTRA_TIMING_MMS_LIST_KEYWORD");
		// Set before sending so the send is marked as the app's own.
		GlobalVariable.sendSmsFromSelf = true;
		SmsUtil.sendSms(context, message.getNumber(), message.getBody());
		try {
			DBHelper helper = DBHelper.getIntance(context);
			// Every timing message with the same TimeMillis is marked sent, not only this one.
			List<TimingMessage> messages = helper.getTimingMessageDao().queryForEq("TimeMillis",
					message.getTimemillis());
			for (TimingMessage tm : messages) {
				tm.setStatus("1");
				helper.getTimingMessageDao().update(tm);
			}
			Sms sms = new Sms();
			sms.setBody(message.getBody());
			sms.setNumber(message.getNumber());
			// The same date is used for the local row and the system row, so the two copies match.
			sms.setDate(System.currentTimeMillis());
			sms.setRead(1);
			sms.setStatus(32);
			sms.setType(4);
			helper.getSmsDao().create(sms);

			ContentValues values = new ContentValues();
			values.put("address", message.getNumber());
			values.put("date", sms.getDate());
			// type and status here match the local Sms row above.
			values.put("type", 4);
			values.put("status", 32);
			values.put("body", message.getBody());
			MeSmsDao.insertSms(context, values);
		} catch (SQLException e) {
			// A database error is only logged. The message has already been sent, and both
			// broadcasts below still go out.
			LogUtil.e("AlarmReceiver", e.toString());
		}
		context.sendBroadcast(new Intent("query_smsdb_broadcast"));
		context.sendBroadcast(new Intent("timingMssageUpdateBraodCast"));
	}
}
