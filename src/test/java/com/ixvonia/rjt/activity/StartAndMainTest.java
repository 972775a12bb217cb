package com.ixvonia.rjt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.TextView;

import com.ixvonia.rjt.AppHost;
import com.ixvonia.rjt.R;
import com.ixvonia.rjt.base.AppConfig;
import com.ixvonia.rjt.base.MyApplication;
import com.ixvonia.rjt.db.DBHelper;
import com.ixvonia.rjt.db.bean.CallRecord;
import com.ixvonia.rjt.db.bean.ContactBase;
import com.ixvonia.rjt.db.bean.TimingMessage;
import com.ixvonia.rjt.service.LoadContactsService;
import com.ixvonia.rjt.util.CommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;

import phone.PhoneData;

@RunWith(RobolectricTestRunner.class)
public class StartAndMainTest {
	private long now = System.currentTimeMillis();

	@Before
	public void setUp() throws Exception {
		AppHost.reset();
		PhoneData.addContact("张三", "13800138000");
		PhoneData.addContact("李四", "13902100000", "02088886666");
		PhoneData.addCall("13800138000", now - 3600000, 75, CallLog.Calls.INCOMING_TYPE);
		PhoneData.addSms("13800138000", now - 600000, 1, 0, "晚上一起吃饭吗？");
		PhoneData.addSms("13800138000", now - 500000, 1, 0, "回个话");
		PhoneData.addSms("10086", now - 900000, 1, 1, "余额提醒");
	}

	@Test
	public void firstRunImportsThePhoneThenASecondStartOpensTheMainScreen() throws Exception {
		// a second raw contact of 张三, an email without a type, and an empty location file
		long second = PhoneData.addContact("张三", "13700000000");
		ContentValues aggregate = new ContentValues();
		aggregate.put("contact_id", 1);
		// Setting contact_id to 1 joins this raw contact to 张三, who was inserted first. The import
		// must merge them into one ContactBase holding both numbers.
		AppHost.app().getContentResolver().update(RawContacts.CONTENT_URI, aggregate, "_id = " + second, null);
		ContentValues email = new ContentValues();
		// Raw contact 2 is 李四's. The email row has no type set.
		email.put("raw_contact_id", 2);
		email.put("mimetype", CommonDataKinds.Email.CONTENT_ITEM_TYPE);
		email.put("data1", "ls@example.com");
		AppHost.app().getContentResolver().insert(Data.CONTENT_URI, email);
		AppHost.app().getFilesDir().mkdirs();
		new File(AppHost.app().getFilesDir(), "naddress.db").createNewFile();
		Activity syn = AppHost.launch();
		assertTrue(syn instanceof SynDBActivity);
		final View start = syn.findViewById(R.id.tv_start);
		AppHost.idleUntil(() -> start.getVisibility() == View.VISIBLE);

		DBHelper db = DBHelper.getIntance(syn);
		assertEquals(2, db.getContactBaseDao().queryForAll().size());
		// Five detail rows: 张三's two numbers, 李四's two numbers and the email.
		assertEquals(5, db.getContactCDao().queryForAll().size());
		ContactBase zhang = db.getContactBaseDao().queryForEq("Real_Name", "张三").get(0);
		assertEquals(2, db.getContactCDao().queryForEq("bKey", zhang.getbKey()).size());
		assertEquals(0, db.getDeleteLogDao().countOf());
		assertEquals(1, db.getCallRecordDao().queryForAll().size());
		assertEquals(3, db.getSmsDao().queryForAll().size());
		// The empty location file is replaced by one with content.
		assertTrue(new File(syn.getFilesDir(), "naddress.db").length() > 0);
		// The isSynSys flag marks the import as done, and with it set a second launch goes
		// straight to MainTabUI.
		assertTrue(AppConfig.getAppConfig(syn).getBoolean("isSynSys", false));
		start.performClick();
		assertTrue(AppHost.next(syn) instanceof MainTabUI);

		assertTrue(AppHost.launch() instanceof MainTabUI);
	}

	@Test
	public void mainScreenSwitchesTabsCountsUnreadConversationsAndStartsPush() throws Exception {
		MainTabUI main = AppHost.firstRun();
		TextView badge = (TextView) main.findViewById(R.id.tv_main_sms_unread);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// one conversation with two unread messages
		assertEquals("1", badge.getText().toString());
		// Push start is checked only through a log line under the PushManager tag.
		assertFalse(ShadowLog.getLogsForTag("PushManager").isEmpty());

		main.findViewById(R.id.imbtn_contact).performClick();
		assertTrue(main.getCurrentActivity() instanceof ContactActivity);
		main.findViewById(R.id.imbtn_mms).performClick();
		assertTrue(main.getCurrentActivity() instanceof SmsConversationActivity);
		main.findViewById(R.id.imbtn_circle).performClick();
		assertTrue(main.getCurrentActivity() instanceof FriendCicle);
		main.findViewById(R.id.imbtn_setting).performClick();
		assertTrue(main.getCurrentActivity() instanceof UserSetting);
		main.findViewById(R.id.imbtn_call).performClick();
		assertTrue(main.getCurrentActivity() instanceof CallRecordActivity);
	}

	@Test
	public void contactsTabFillsWhenTheServiceHasLoaded() throws Exception {
		AppHost.firstRun();
		MyApplication app = (MyApplication) AppHost.app();
		app.setContactBaseList(new ArrayList<ContactBase>());
		// With the list emptied and the loaded flag cleared, the tab must wait for the service,
		// and the count stays empty until it runs.
		app.isLoadContactBase = false;
		MainTabUI main = AppHost.start(new Intent(app, MainTabUI.class));
		main.getTabHost().setCurrentTab(1);
		final ContactActivity contacts = (ContactActivity) main.getCurrentActivity();
		final TextView count = (TextView) contacts.findViewById(R.id.tv_contact_general_bar_count);
		assertEquals("", count.getText().toString());

		app.startService(new Intent(app, LoadContactsService.class));
		AppHost.startService();
		AppHost.idleUntil(() -> "(2)".equals(count.getText().toString()));
	}

	@Test
	public void runningServicePicksUpNewCallsAndMessages() throws Exception {
		MainTabUI main = AppHost.firstRun();
		final MyApplication app = (MyApplication) main.getApplication();
		// The +86 prefix must not stop the call from matching 李四's stored 13902100000.
		PhoneData.addCall("+8613902100000", now, 20, CallLog.Calls.OUTGOING_TYPE);
		AppHost.idleUntil(() -> app.getCallRecordList().size() == 2);
		for (CallRecord record : app.getCallRecordList()) {
			assertEquals(record.getNumber().equals("13902100000") ? "李四" : "张三", record.getContactBase().getRealName());
		}

		PhoneData.addSms("13902100000", now, 1, 0, "新消息");
		AppHost.idleUntil(() -> app.getSmsList().size() == 3);
		// The local table holds three imported messages plus the new one, while the app list
		// counts conversations (three).
		assertEquals(4, DBHelper.getIntance(main).getSmsDao().queryForAll().size());

		// after two messages are deleted on the phone, the next one is still taken in
		app.getContentResolver().delete(PhoneData.SMS, "address = ?", new String[] { "13800138000" });
		AppHost.idleUntil(() -> true);
		PhoneData.addSms("10086", now + 1000, 1, 0, "又一条");
		// The local count goes from 4 to 5, so deletions on the phone remove no local rows.
		AppHost.idleUntil(() -> count(DBHelper.getIntance(main)) == 5);

		// a second start keeps one pair of send-result receivers, which the service's end releases
		app.startService(new Intent(app, LoadContactsService.class));
		LoadContactsService service = AppHost.startService();
		assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent("SMS_SENT")).size());
		service.onDestroy();
		assertEquals(0, shadowOf(app).getReceiversForIntent(new Intent("SMS_SENT")).size());
	}

	private static long count(DBHelper db) {
		try {
			return db.getSmsDao().countOf();
		} catch (java.sql.SQLException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void serviceSendsOverdueScheduledMessagesAtStart() throws Exception {
		AppHost.firstRun();
		final DBHelper db = DBHelper.getIntance(AppHost.app());
		TimingMessage due = new TimingMessage();
		due.setNumber("13800138000");
		due.setBody("生日快乐");
		due.setTime(now - 60000);
		// A past time with status "2" makes the message overdue, so starting the service sends it
		// and sets status "1". TimeMillis is the key that status() searches by.
		due.setStatus("2");
		due.setTimemillis("12345");
		db.getTimingMessageDao().create(due);

		AppHost.app().startService(new Intent(AppHost.app(), LoadContactsService.class));
		AppHost.startService();
		AppHost.idleUntil(() -> "1".equals(status(db)));
		assertEquals("生日快乐", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
	}

	private static String status(DBHelper db) {
		try {
			return db.getTimingMessageDao().queryForEq("TimeMillis", "12345").get(0).getStatus();
		} catch (java.sql.SQLException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void shortcutsAreBroadcastAndOpenTheirTabFirstInANewProcess() throws Exception {
		// an earlier start imported the phone; this process opens the dial shortcut first
		SynDBActivity syn = AppHost.start(new Intent(AppHost.app(), SynDBActivity.class));
		final View imported = syn.findViewById(R.id.tv_start);
		AppHost.idleUntil(() -> imported.getVisibility() == View.VISIBLE);
		MainTabUI dial = AppHost.start(new Intent(AppHost.app(), MainTadUiShortCut.class));
		assertTrue(dial.getCurrentActivity() instanceof CallRecordActivity);
		// Starts the service that loads the call log; the tab then shows the one call from setUp.
		AppHost.startService();
		final android.widget.ListView log = (android.widget.ListView) dial.getCurrentActivity().findViewById(R.id.lv_callrecord_content);
		AppHost.idleUntil(() -> log.getAdapter().getCount() == 1);

		CommonUtil.addShortCutsms(AppHost.app());
		Intent install = shadowOf(AppHost.app()).getBroadcastIntents().get(
				shadowOf(AppHost.app()).getBroadcastIntents().size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
		Intent target = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(MainTabUIShortCutMms.class.getName(), target.getComponent().getClassName());

		// The target activity is passed as a class name string, and the broadcast intent must
		// still open the call tab.
		CommonUtil.addShortcut(AppHost.app(), "拨号", "MainTadUiShortCut", R.drawable.rjt_shortcut_call);
		Intent named = shadowOf(AppHost.app()).getBroadcastIntents().get(
				shadowOf(AppHost.app()).getBroadcastIntents().size() - 1).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertTrue(((MainTabUI) AppHost.start(named)).getCurrentActivity() instanceof CallRecordActivity);

		MainTabUI mms = AppHost.start(target);
		assertTrue(mms.getCurrentActivity() instanceof SmsConversationActivity);
		Intent contact = new Intent(AppHost.app(), MainTabUIShortCutContact.class);
		assertTrue(((MainTabUI) AppHost.start(contact)).getCurrentActivity() instanceof ContactActivity);
	}

	@Test
	public void circleIntroPagesThroughToItsLastPage() throws Exception {
		final FriendCicle circle = Robolectric.buildActivity(FriendCicle.class).setup().get();
		final View info = circle.findViewById(R.id.tv_show_info);
		assertEquals(View.GONE, info.getVisibility());
		// The intro text starts hidden and appears only after queued work runs.
		AppHost.idleUntil(() -> info.getVisibility() == View.VISIBLE);
		assertNotNull(((TextView) circle.findViewById(R.id.tv_title)).getText());
	}
}
