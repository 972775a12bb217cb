package com.ixvonia.rjt.base;

import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

/**
 * 全局常量
 */
public class GlobalConstant {
	/** 短信 */
	public static final Uri CONTENT_URI = Uri.parse("content://sms");
	/** 通话记录 */
	public static final Uri CALL_URI = CallLog.Calls.CONTENT_URI;
	/** 只有本应用（同签名）能发送的广播所需的权限 */
	public static final String BROADCAST_PERMISSION = "com.ixvonia.rjt.permission.BROADCAST";
	/** 通话记录查询列：1日期 2时长 3类型 4号码 */
	public static final String[] CALLRECORD_PROJECTION = { CallLog.Calls._ID, CallLog.Calls.DATE,
			CallLog.Calls.DURATION, CallLog.Calls.TYPE, CallLog.Calls.NUMBER };
	/**
	 * Raw contacts are rows tied to a single account, not the merged contacts that the contacts
	 * app shows.
	 */
	public static final Uri RAW_CONTACTS_URI = ContactsContract.RawContacts.CONTENT_URI;
	/** 恢复通话记录时置为false */
	public static boolean START_QUERY_CALLRECORD = true;
	/** 恢复短信时置为false */
	public static boolean SEND_SMS_AND_DELETED_RAFT = true;
}
