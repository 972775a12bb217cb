package com.ixvonia.rjt.db.sys;

import android.app.ProgressDialog;
import android.content.Context;

import com.ixvonia.rjt.base.GlobalConstant;

import java.io.File;

/**
 * 系统通话记录的操作
 */
public class MeCallRecordDao {
	/** 备份的列 */
	private static final String[] BACKUP_COLUMNS = { "number", "date", "duration", "type" };

	/**
	 * Deletes every call-log row whose number matches exactly. The number is bound as an argument,
	 * not put into the SQL text.
	 */
	public static void deleteCallRecordByNumber(String number, Context context) {
		context.getContentResolver().delete(GlobalConstant.CALL_URI, "number = ?", new String[] { number });
	}

	public static void deleteCallRecordByNumberAndDate(String numberColumn, String number, String dateColumn,
			String date, Context context) {
		// The column names are joined into the selection text, so callers must pass real column
		// names. Only number and date are bound.
		context.getContentResolver().delete(GlobalConstant.CALL_URI, numberColumn + " = ? and " + dateColumn + " = ?",
				new String[] { number, date });
	}

	/** 把全部通话记录写成备份xml，返回条数 */
	public static int backupCallrecord(Context context, File xml) throws Exception {
		// Only BACKUP_COLUMNS are saved, so a restore brings back only these columns.
		return ProviderBackup.write(context.getContentResolver(), GlobalConstant.CALL_URI, BACKUP_COLUMNS, xml);
	}

	/** 用备份xml中的通话记录替换系统通话记录 */
	public static void restoreCallrecord(Context context, File xml, ProgressDialog pd) throws Exception {
		ProviderBackup.restore(context.getContentResolver(), GlobalConstant.CALL_URI, xml, pd);
	}
}
