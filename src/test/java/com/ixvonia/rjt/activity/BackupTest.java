package com.ixvonia.rjt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvonia.rjt.AppHost;
import com.ixvonia.rjt.R;
import com.ixvonia.rjt.base.AppConfig;
import com.ixvonia.rjt.base.MyApplication;
import com.ixvonia.rjt.db.DBHelper;
import com.ixvonia.rjt.db.bean.ContactBase;
import com.ixvonia.rjt.db.bean.JsonRecoverContactBean;
import com.ixvonia.rjt.db.bean.UserContact;
import com.ixvonia.rjt.util.DeviceInfoUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import phone.PhoneData;
import server.AppServer;

/**
 * Backup and restore of contacts, messages and calls, plus the settings and about screens. setUp
 * leaves the phone with one contact, one call and one message.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private AppServer server;
	private File data;
	private MyApplication app;

	@Before
	public void setUp() throws Exception {
		AppHost.reset();
		app = (MyApplication) AppHost.app();
		data = folder.newFolder();
		server = new AppServer(data).start(18080);
		PhoneData.addContact("张三", "13800138000");
		// Fixed early times (1000 and 2000 ms). Rows added later in a test use 3000 and 4000, so
		// they are newer.
		PhoneData.addCall("13800138000", 1000L, 65, CallLog.Calls.INCOMING_TYPE);
		PhoneData.addSms("13800138000", 2000L, 1, 1, "备份前的短信");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Number of rows at uri. The cursor is closed before returning.
	 */
	private int rows(Uri uri) {
		Cursor c = app.getContentResolver().query(uri, null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	/**
	 * Opens the key dialog, fills key and confirmation, and presses OK. The outcome shows only as
	 * a toast or a saved key.
	 */
	private void setKey(UserSettingBackupActivity backup, String key, String confirm) {
		backup.findViewById(R.id.rl_share_setting).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.et_dialog_backup_recover_input)).setText(key);
		((TextView) dialog.findViewById(R.id.et_dialog_backup_recover_confirm_input)).setText(confirm);
		dialog.findViewById(R.id.b_dialog_backup_recover_key_ok).performClick();
	}

	/** Logs in with a registered account and backs up one category; returns the reporter. */
	private BackupRecoverReporter backUp(int row) throws Exception {
		// Goes through the hub so the backup screen is opened the way the user reaches it.
		UserSettingBackupRecoverActivity hub = AppHost.start(new Intent(app, UserSettingBackupRecoverActivity.class));
		hub.findViewById(R.id.rl_backup_contanct).performClick();
		final UserSettingBackupActivity backup = AppHost.next(hub);
		// The key is asked for only while none is saved, so later calls in the same test reuse
		// "k1".
		if (AppConfig.getAppConfig(app).getString("backupkey", "").isEmpty()) {
			setKey(backup, "k1", "k1");
		}
		backup.findViewById(row).performClick();
		// The upload runs in the background; the reporter screen starting marks its end.
		AppHost.idleUntil(() -> shadowOf(backup).peekNextStartedActivity() != null);
		return AppHost.next(backup);
	}

	@Test
	public void settingsOpenTimedMessagesShortcutsShareAndAbout() throws Exception {
		UserSettingNewActivity settings = AppHost.start(new Intent(app, UserSettingNewActivity.class));
		settings.findViewById(R.id.rl_user_setting_timing_message).performClick();
		assertEquals(TimingMessageListActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		settings.findViewById(R.id.rl_user_setting_desktop_shortcut).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idleUntil(() -> true);
		int installs = 0;
		// Every broadcast the app sent is counted, and exactly three must be shortcut installs.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			installs += "com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction()) ? 1 : 0;
		}
		assertEquals(3, installs);
		settings.findViewById(R.id.rl_user_setting_share_app).performClick();
		Intent share = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		settings.findViewById(R.id.rl_user_setting_about_rjt).performClick();
		assertEquals(AboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aboutShowsTheVersionAgreementFeedbackAndChecksForUpdates() throws Exception {
		AboutActivity about = AppHost.start(new Intent(app, AboutActivity.class));
		assertTrue(((TextView) about.findViewById(R.id.tv_about_version_number)).getText().toString().endsWith("1.0"));
		about.findViewById(R.id.tv_about_permission).performClick();
		UserPermission agreement = AppHost.next(about);
		android.view.ViewGroup page = (android.view.ViewGroup) agreement.findViewById(R.id.tv_perssiom_title).getParent();
		String expected = "", shown = "";
		// The agreement page must list, right after its title, a subtitle and body pair for each
		// of seven sections in this order: 14 views.
		for (String n : new String[] { "one", "two", "three", "four", "five", "six", "seven" }) {
			expected += " tv_perssiom_subtitle_" + n + " tv_perssiom_body_" + n;
		}
		for (int i = page.indexOfChild(agreement.findViewById(R.id.tv_perssiom_title)) + 1; i < page.getChildCount(); i++) {
			shown += " " + app.getResources().getResourceEntryName(page.getChildAt(i).getId());
		}
		assertEquals(expected, shown);
		about.findViewById(R.id.rl_user_setting_about_feedback).performClick();
		UserFeedbackEdit feedback = AppHost.next(about);
		feedback.findViewById(R.id.bt_user_send_feedback).performClick();
		assertEquals("请输入反馈内容", AppHost.toast());
		AppHost.type(feedback, R.id.et_user_feedback_edit, "很好用");
		feedback.findViewById(R.id.bt_user_send_feedback).performClick();
		// Feedback goes out through a chooser; the wrapped intent in EXTRA_INTENT carries the
		// typed text.
		Intent sent = shadowOf(feedback).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("很好用", sent.getStringExtra(Intent.EXTRA_TEXT));

		about.findViewById(R.id.rl_user_setting_about_update).performClick();
		// With no update set on the server, the check must report the current version as the
		// latest.
		AppHost.idleUntil(() -> "已是最新版本".equals(AppHost.toast()));
		server.setUpdate("2.0", "新功能", "http://localhost:18080/rjt.apk");
		about.findViewById(R.id.rl_user_setting_about_update).performClick();
		// Once the server offers 2.0, a dialog appears, and its positive button must open the
		// download address.
		AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idleUntil(() -> true);
		assertEquals(Uri.parse("http://localhost:18080/rjt.apk"), shadowOf(about).getNextStartedActivity().getData());
	}

	@Test
	public void backupKeyIsConfirmedAndEachCategoryIsUploaded() throws Exception {
		UserSettingBackupActivity backup = AppHost.start(new Intent(app, UserSettingBackupActivity.class));
		// The cloud count text is filled only after the server answers, so it is waited for before
		// anything else.
		AppHost.idleUntil(() -> ((TextView) backup.findViewById(R.id.tv_backup_contacts_net_count)).length() > 0);
		assertEquals("1", ((TextView) backup.findViewById(R.id.tv_backup_sms_count)).getText().toString());
		backup.findViewById(R.id.rl_share_setting).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Widths are zero until layout runs, so the dialog is laid out before the inputs are
		// measured.
		AppHost.layout(dialog.getWindow().getDecorView());
		assertTrue(dialog.findViewById(R.id.et_dialog_backup_recover_input).getWidth() > 100);
		assertTrue(dialog.findViewById(R.id.et_dialog_backup_recover_confirm_input).getWidth() > 100);
		// Closed so the next setKey picks up its own dialog as the latest one.
		dialog.dismiss();
		// Mismatch first, then empty, then a matching key, which alone is saved.
		setKey(backup, "k1", "k2");
		assertEquals("两次输入的密钥不一致", AppHost.toast());
		setKey(backup, "", "");
		assertEquals("密钥不能为空", AppHost.toast());
		setKey(backup, "k1", "k1");
		assertEquals("k1", AppConfig.getAppConfig(app).getString("backupkey", ""));

		for (int row : new int[] { R.id.rl_backup_contact, R.id.rl_backup_sms, R.id.rl_backup_callrecord }) {
			BackupRecoverReporter report = backUp(row);
			assertEquals("备份成功", ((TextView) report.findViewById(R.id.tv_backup_status_show)).getText().toString());
		}
		UserSettingBackupActivity again = AppHost.start(new Intent(app, UserSettingBackupActivity.class));
		// After one upload per category the server must report one of each.
		AppHost.idleUntil(() -> ((TextView) again.findViewById(R.id.tv_backup_contacts_net_count)).getText().toString()
				.equals("联系人：1 短信：1 通话记录：1"));
	}

	@Test
	public void messagesAndCallsAreRestoredFromADatedBackupBehindTheKey() throws Exception {
		backUp(R.id.rl_backup_sms);
		backUp(R.id.rl_backup_callrecord);
		// Added after the backups, so a restore must remove them and leave only the backed-up row.
		PhoneData.addSms("10086", 3000L, 1, 0, "备份后的短信");
		PhoneData.addCall("10086", 4000L, 0, CallLog.Calls.MISSED_TYPE);

		UserSettingRecoverActivity recover = AppHost.start(new Intent(app, UserSettingRecoverActivity.class));
		recover.findViewById(R.id.rl_recover_sms).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Restoring asks for the key once; the confirmation field stays hidden.
		assertFalse(dialog.findViewById(R.id.et_dialog_backup_recover_confirm_input).isShown());
		dialog.findViewById(R.id.b_dialog_backup_recover_key_ok).performClick();
		// Empty and wrong keys are refused before a list is opened.
		AppHost.idleUntil(() -> "密钥不能为空".equals(ShadowToast.getTextOfLatestToast()));
		((TextView) dialog.findViewById(R.id.et_dialog_backup_recover_input)).setText("wrong");
		dialog.findViewById(R.id.b_dialog_backup_recover_key_ok).performClick();
		AppHost.idleUntil(() -> "密钥错误".equals(ShadowToast.getTextOfLatestToast()));
		((TextView) dialog.findViewById(R.id.et_dialog_backup_recover_input)).setText("k1");
		dialog.findViewById(R.id.b_dialog_backup_recover_key_ok).performClick();
		restoreNewest(AppHost.next(recover));
		AppHost.idleUntil(() -> rows(PhoneData.SMS) == 1);
		Cursor c = app.getContentResolver().query(PhoneData.SMS, new String[] { "body" }, null, null, null);
		c.moveToFirst();
		assertEquals("备份前的短信", c.getString(0));
		c.close();

		recover.findViewById(R.id.rl_recover_callrecord).performClick();
		dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.et_dialog_backup_recover_input)).setText("k1");
		dialog.findViewById(R.id.b_dialog_backup_recover_key_ok).performClick();
		restoreNewest(AppHost.next(recover));
		AppHost.idleUntil(() -> rows(CallLog.Calls.CONTENT_URI) == 1);
	}

	/** Waits for a backup list, checks its row and restores the newest backup. */
	private void restoreNewest(final android.app.Activity list) throws Exception {
		final ListView lv = (ListView) list.findViewById(R.id.lv_backup_recover);
		AppHost.idleUntil(() -> lv.getAdapter() != null);
		// Exactly one backup per category exists here, and its row must show a count ending in 1.
		assertEquals(1, lv.getAdapter().getCount());
		android.view.View row = lv.getAdapter().getView(0, null, lv);
		assertTrue(((TextView) row.findViewById(R.id.tv_backup_recover_count)).getText().toString().endsWith("1"));
		lv.performItemClick(row, 0, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The restore starts only after this confirmation.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idleUntil(() -> true);
	}

	@Test
	public void aDamagedBackupIsReportedAndThePhonesDataKept() throws Exception {
		// Restores need mounted external storage; the contacts test below sets it too.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Class<?>[] screens = { UserSettingRecoverSmsListActivity.class, UserSettingRecoverCallrecordListActivity.class,
				UserSettingRecoverContactsListActivity.class };
		int[] rows = { R.id.rl_backup_sms, R.id.rl_backup_callrecord, R.id.rl_backup_contact };
		String[] entries = { "sms.des", "callrecord.des", "contacts.des" };
		String[] failures = { "恢复短信失败", "恢复通话记录失败", "恢复联系人失败" };
		Uri[] kept = { PhoneData.SMS, CallLog.Calls.CONTENT_URI, ContactsContract.Contacts.CONTENT_URI };
		for (int i = 0; i < screens.length; i++) {
			backUp(rows[i]);
			// Every stored backup file for this device is overwritten with a zip holding a
			// five-byte entry named like the category's data, so the restore cannot read it.
			for (File dir : new File(data, DeviceInfoUtil.getDviceInfo(app).getDeviceId()).listFiles()) {
				for (File backup : dir.listFiles()) {
					ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(backup));
					zip.putNextEntry(new ZipEntry(entries[i]));
					zip.write(new byte[] { 1, 2, 3, 4, 5 });
					zip.close();
				}
			}
			restoreNewest(AppHost.start(new Intent(app, screens[i])));
			final String failure = failures[i];
			// A damaged file must end in the category's failure toast, a closed progress dialog,
			// and the phone's single row left in place.
			AppHost.idleUntil(() -> failure.equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertEquals(1, rows(kept[i]));
		}
	}

	@Test
	public void contactsOfASecondDeviceAreRestoredFromTheCloud() throws Exception {
		DBHelper db = DBHelper.getIntance(app);
		// A card stored on this phone only, with a key no other card uses.
		ContactBase other = new ContactBase("other-device-key");
		other.setRealName("赵六");
		db.getContactBaseDao().create(other);
		// A session the server does not know, so restoring contacts must fail.
		app.mUserContact = new UserContact();
		app.mUserContact.setAnSessionid("nobody");
		UserSettingRecoverActivity recover = AppHost.start(new Intent(app, UserSettingRecoverActivity.class));
		recover.findViewById(R.id.rl_recover_contact).performClick();
		AppHost.idleUntil(() -> shadowOf(recover).peekNextStartedActivity() != null);
		assertEquals("RECOVER_FALSE", shadowOf(recover).getNextStartedActivity().getAction());

		AppHost.registerAndLogin(server, "13812345678");
		// The card has to reach the server during this run, since it is deleted locally before the
		// next one and must come back from there.
		recover.findViewById(R.id.rl_recover_contact).performClick();
		AppHost.idleUntil(() -> shadowOf(recover).peekNextStartedActivity() != null);
		shadowOf(recover).getNextStartedActivity();
		db.getContactBaseDao().delete(other);
		// The in-memory list is cleared as well, so the restored card must be put back in both the
		// database and the list.
		app.getContactBaseList().clear();

		recover.findViewById(R.id.rl_recover_contact).performClick();
		AppHost.idleUntil(() -> shadowOf(recover).peekNextStartedActivity() != null);
		Intent report = shadowOf(recover).getNextStartedActivity();
		assertEquals("RECOVER_CONTACTS_SUCCESS", report.getAction());
		assertEquals(1, ((JsonRecoverContactBean) report.getSerializableExtra("mJsonRecoverContactBean")).getAddCount());
		assertEquals("赵六", db.getContactBaseDao().queryForEq("bKey", "other-device-key").get(0).getRealName());
		assertEquals("赵六", app.getContactBaseList().get(0).getRealName());

		// With the server down the restore must fail and still close its progress dialog.
		server.stop();
		recover.findViewById(R.id.rl_recover_contact).performClick();
		AppHost.idleUntil(() -> shadowOf(recover).peekNextStartedActivity() != null);
		assertEquals("RECOVER_FALSE", shadowOf(recover).getNextStartedActivity().getAction());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void contactsVcardBackupIsDecryptedAndHandedToTheImporter() throws Exception {
		backUp(R.id.rl_backup_contact);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		UserSettingRecoverContactsListActivity list = AppHost.start(
				new Intent(app, UserSettingRecoverContactsListActivity.class));
		restoreNewest(list);
		AppHost.idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
		Intent importer = shadowOf(list).getNextStartedActivity();
		assertEquals("text/x-vcard", importer.getType());
		// Contacts are not inserted directly; the vCard is handed to an importer as
		// "text/x-vcard".
		assertEquals(0, rows(ContactsContract.Contacts.CONTENT_URI));
		String name = importer.getData().getLastPathSegment();
		// The decrypted file sits under rjt_cache on external storage, named by the last path
		// segment of the importer's data, with CRLF line ends.
		String vcard = new String(java.nio.file.Files.readAllBytes(
				new java.io.File(Environment.getExternalStorageDirectory(), "rjt_cache/" + name).toPath()), "UTF-8");
		assertTrue(vcard.contains("FN:张三\r\n"));
	}
}
