package com.ixvonia.rjt.db.sys;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;

import com.ixvonia.rjt.base.GlobalConstant;

import java.io.File;

/**
 * 系统短信库的操作
 */
public class MeSmsDao {
	/** 备份的列 */
	private static final String[] BACKUP_COLUMNS = { "address", "date", "read", "type", "body", "status" };

	public static void insertSms(Context context, ContentValues values) {
		// Writes into the system SMS provider at CONTENT_URI.
		context.getContentResolver().insert(GlobalConstant.CONTENT_URI, values);
	}

	public static void updateSms(Context context, ContentValues values, String where, String[] selectionArgs) {
		// where and selectionArgs go to the provider unchanged. A null where updates every
		// message.
		context.getContentResolver().update(GlobalConstant.CONTENT_URI, values, where, selectionArgs);
	}

	public static void deleteSmsBySelection(Context context, String where, String[] selectionArgs) {
		// A null where deletes every message.
		context.getContentResolver().delete(GlobalConstant.CONTENT_URI, where, selectionArgs);
	}

	/** 把全部短信写成备份xml，返回条数 */
	public static int backupSms(Context context, File xml) throws Exception {
		// Only BACKUP_COLUMNS are saved. Any other column is lost when the backup is restored.
		return ProviderBackup.write(context.getContentResolver(), GlobalConstant.CONTENT_URI, BACKUP_COLUMNS, xml);
	}

	/** 用备份xml中的短信替换系统短信库的短信 */
	public static void restoreSms(Context context, File xml, ProgressDialog pd) throws Exception {
		// All current messages are deleted before the backup rows are inserted.
		ProviderBackup.restore(context.getContentResolver(), GlobalConstant.CONTENT_URI, xml, pd);
	}
}
