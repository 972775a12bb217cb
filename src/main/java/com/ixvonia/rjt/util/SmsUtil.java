/*
 * Sends text messages through SmsManager and tracks their sent and delivered outcomes. Both send
 * methods split the text with divideMessage and send each part with pending intents that broadcast
 * SMS_SENT and SMS_DELIVERED. sendSMS listens for those broadcasts itself and reports them to an
 * SmsStateCallBack, while sendSms leaves listening to others. updateSmsStatus applies a result
 * code held in Message.what. It updates the stored message whose date equals the send time in both
 * the app database and the system SMS table, then broadcasts refresh notices.
 */
package com.ixvonia.rjt.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.ixvonia.rjt.db.DBHelper;
import com.ixvonia.rjt.db.bean.Sms;
import com.ixvonia.rjt.db.sys.MeSmsDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SmsUtil
{
	
	// 发送短信，发送和送达状态通过SMS_SENT、SMS_DELIVERED广播通知
	public static void sendSms(Context context, String smsNumber, String smsMsg)
	{

		/*******************************************/
		// 创建一个送出SMS成功要执行的PendingIntent对象
		PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, new Intent("SMS_SENT"), 0);

		// 创建一个SMS要送到对方手机时要执行的PendingIntent对象
		PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0, new Intent("SMS_DELIVERED"), 0);

		/*******************************************/
		SmsManager smsManager = SmsManager.getDefault();

		// 短信内容过长时拆分发送
		ArrayList<String> contentList = smsManager.divideMessage(smsMsg);
		for (String content : contentList)
		{
			// Every part shares sentPI and deliveredPI, so a long text produces one identical
			// SMS_SENT and one SMS_DELIVERED broadcast per part.
			smsManager.sendTextMessage(smsNumber, null, content, sentPI, deliveredPI);
		}
	}

	// 根据短信发送/送达结果更新数据库和系统短信表中的状态
	public static void updateSmsStatus(final Context context, final Message msg, final long sendSmsTime, OnSmsStatusChangeListener changeListener)
	{

		if (changeListener != null)
		{
			// The listener runs first, before any storage change, and for every what code,
			// including unhandled ones.
			changeListener.onChange(context, msg, sendSmsTime);
		}

		/*******************************************/
		switch (msg.what)
		{

			// Code 10 sets type 2. For example, sendSmsTime 12345 updates the first app record
			// whose Date is 12345 and the system rows selected by date = "12345".
			case 10:
				try
				{
					// 查询数据库，更改Date值为sendSmsTime的短信记录的type为2
					List<Sms> listSms = DBHelper.getIntance(context).getSmsDao().queryForEq("Date", sendSmsTime);
					// If several records share that Date, only the first returned is changed
					// locally.
					if (listSms != null && listSms.size() > 0)
					{
						listSms.get(0).setType(2);
						DBHelper.getIntance(context).getSmsDao().update(listSms.get(0));

						// 更新系统短信表
						ContentValues values = new ContentValues();
						values.put("type", Integer.valueOf(2));
						MeSmsDao.updateSms(context, values, "date = ?", new String[]
						{ sendSmsTime + "" });

						// 发广播通知改变状态
						Intent iSms = new Intent();
						iSms.setAction("refresh_smscontent_broadcast");
						iSms.putExtra("PUTEXTRA_SMS", listSms.get(0));
						iSms.putExtra("PUTEXTRA_SMS_CONTENT_FLAG", 1);
						context.sendBroadcast(iSms);

						// 通知刷新短信数据
						final Intent intent = new Intent("query_smsdb_broadcast");
						context.sendBroadcast(intent);
					}

				} catch (SQLException e)
				{
					e.printStackTrace();
				}
				break;

			// Code 11 sets type 5 and sends only the query broadcast, not the refresh broadcast
			// carrying the record.
			case 11:

				try
				{
					// 查询数据库，更改Date值为sendSmsTime的短信记录为发送失败（type=5）
					List<Sms> listSms = DBHelper.getIntance(context).getSmsDao().queryForEq("Date", sendSmsTime);
					if (listSms != null && listSms.size() > 0)
					{
						listSms.get(0).setType(5);
						DBHelper.getIntance(context).getSmsDao().update(listSms.get(0));

						// 更新系统短信表
						ContentValues values = new ContentValues();
						values.put("type", Integer.valueOf(5));
						MeSmsDao.updateSms(context, values, "date = ?", new String[]
						{ sendSmsTime + "" });

						// 通知刷新短信数据
						final Intent intent = new Intent("query_smsdb_broadcast");
						context.sendBroadcast(intent);
					}

				} catch (SQLException e)
				{
					e.printStackTrace();
				}
				break;

			// Code 12 changes status rather than type, setting it to 0, then sends both broadcasts
			// as case 10 does.
			case 12:
				try
				{
					// 查询数据库，更改Date值为sendSmsTime的短信记录的status为0
					List<Sms> listSms = DBHelper.getIntance(context).getSmsDao().queryForEq("Date", sendSmsTime);
					if (listSms != null && listSms.size() > 0)
					{
						listSms.get(0).setStatus(0);
						DBHelper.getIntance(context).getSmsDao().update(listSms.get(0));

						// 更新系统短信表
						ContentValues values = new ContentValues();
						values.put("status", Integer.valueOf(0));
						MeSmsDao.updateSms(context, values, "date = ?", new String[]
						{ sendSmsTime + "" });

						// 发广播通知改变状态
						Intent iSms = new Intent();
						iSms.setAction("refresh_smscontent_broadcast");
						iSms.putExtra("PUTEXTRA_SMS", listSms.get(0));
						iSms.putExtra("PUTEXTRA_SMS_CONTENT_FLAG", 1);
						context.sendBroadcast(iSms);

						// 通知刷新短信数据
						final Intent intent = new Intent("query_smsdb_broadcast");
						context.sendBroadcast(intent);
					}

				} catch (SQLException e)
				{
					e.printStackTrace();
				}
				break;

			default:
				break;

		}
	}


	//发送短信
	public static void sendSMS(final Context context, String phoneNumber, String message, final SmsStateCallBack smsStateCallBack) {
		String SENT = "SMS_SENT";
		String DELIVERED = "SMS_DELIVERED";

		PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, new Intent(SENT), 0);
		PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0, new Intent(DELIVERED), 0);

		//---当前SMS 发送时---
		BroadcastReceiver sendReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				// Result codes not listed here fire no callback, but the receiver still
				// unregisters; smsStateCallBack is used without a null check.
				switch (getResultCode()) {
					case Activity.RESULT_OK:
						//发送成功
						Toast.makeText(c, "短信发送成功", Toast.LENGTH_SHORT).show();
						smsStateCallBack.sendSuccess();
						break;
					case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
						Toast.makeText(c, "Generic failure", Toast.LENGTH_SHORT).show();
						smsStateCallBack.sendFail();
						//发送失败
						break;
					case SmsManager.RESULT_ERROR_NO_SERVICE:
						Toast.makeText(c, "No service", Toast.LENGTH_SHORT).show();
						smsStateCallBack.sendFail();
						//未找到服务
						break;
					case SmsManager.RESULT_ERROR_NULL_PDU:
						Toast.makeText(c, "Null PDU", Toast.LENGTH_SHORT).show();
						smsStateCallBack.sendFail();
						//发送失败
						break;
					case SmsManager.RESULT_ERROR_RADIO_OFF:
						Toast.makeText(c, "Radio off", Toast.LENGTH_SHORT).show();
						smsStateCallBack.sendFail();
						//发送失败
						break;
				}
				context.unregisterReceiver(this);
			}
		};

		//---短信到达目的地或者原因未发送成功---
		BroadcastReceiver deliveredReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				switch (getResultCode()) {
					case Activity.RESULT_OK:
						Toast.makeText(c, "短信已送达", Toast.LENGTH_SHORT).show();
						smsStateCallBack.receiveSuccess();
						break;
					// Any other delivery code fires no callback; until some SMS_DELIVERED
					// broadcast arrives, this receiver stays registered.
					case Activity.RESULT_CANCELED:
						Toast.makeText(c, "SMS not delivered", Toast.LENGTH_SHORT).show();
						smsStateCallBack.receiveFail();
						break;
				}
				context.unregisterReceiver(this);
			}
		};
		// Receivers are registered before sending. Because the action strings match, they also
		// catch broadcasts caused by sendSms while registered.
		context.registerReceiver(sendReceiver, new IntentFilter(SENT));
		context.registerReceiver(deliveredReceiver, new IntentFilter(DELIVERED));

		SmsManager smsManager = SmsManager.getDefault();
		//把短信拆分成适合发送的数量来发送
		ArrayList<String> contents = smsManager.divideMessage(message);
		for (String content : contents){
			smsManager.sendTextMessage(phoneNumber, null, content, sentPI, deliveredPI);
		}

	}

	/**
	 * 短信发送成功或送达的回调
	 * **/
	public interface SmsStateCallBack {
		/**
		 * Each sendSMS call triggers at most one of sendSuccess or sendFail and at most one of
		 * receiveSuccess or receiveFail.
		 */
		void sendSuccess();
		void receiveSuccess();

		void sendFail();
		void receiveFail();
	}

	public interface OnSmsStatusChangeListener
	{

		/**
		 * Called by updateSmsStatus with its own arguments before any storage update; msg.what
		 * carries the status code.
		 */
		void onChange(Context context, Message msg, long sendSmsTime);

	}
}
