package com.ixvonia.rjt.db.sys;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import phone.PhoneData;

@RunWith(RobolectricTestRunner.class)
public class ProviderBackupTest {
	private Context ctx;

	@Before
	public void setUp() {
		PhoneData.register();
		ctx = RuntimeEnvironment.getApplication();
	}

	private String dump(Uri uri, String columns) {
		StringBuilder sb = new StringBuilder();
		Cursor c = ctx.getContentResolver().query(uri, columns.split(","), null, null, "date ASC");
		while (c.moveToNext()) {
			for (int i = 0; i < c.getColumnCount(); i++) {
				sb.append(c.getString(i)).append('|');
			}
			sb.append('\n');
		}
		c.close();
		return sb.toString();
	}

	@Test
	public void smsBackupRestoresUnchanged() throws Exception {
		PhoneData.addSms("13800138000", 1000L, 1, 0, "你好 <b>&amp;");
		PhoneData.addSms("10086", 2000L, 2, 1, "第二条\n两行");
		String before = dump(PhoneData.SMS, "address,date,type,body,read");
		File xml = new File(ctx.getCacheDir(), "sms.xml");

		assertEquals(2, MeSmsDao.backupSms(ctx, xml));
		MeSmsDao.deleteAllSms(ctx);
		assertEquals("", dump(PhoneData.SMS, "address"));
		MeSmsDao.restoreSms(ctx, xml, null);

		assertEquals(before, dump(PhoneData.SMS, "address,date,type,body,read"));
	}

	@Test
	public void callBackupRestoresUnchanged() throws Exception {
		PhoneData.addCall("13800138000", 1000L, 65, CallLog.Calls.INCOMING_TYPE);
		PhoneData.addCall("02088886666", 3000L, 0, CallLog.Calls.MISSED_TYPE);
		String before = dump(CallLog.Calls.CONTENT_URI, "number,date,duration,type");
		File xml = new File(ctx.getCacheDir(), "calls.xml");

		assertEquals(2, MeCallRecordDao.backupCallrecord(ctx, xml));
		MeCallRecordDao.deleteAllCallRecord(ctx);
		MeCallRecordDao.restoreCallrecord(ctx, xml, null);

		assertEquals(before, dump(CallLog.Calls.CONTENT_URI, "number,date,duration,type"));
	}
}
