package com.ixvonia.rjt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.telephony.SmsManager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvonia.rjt.AppHost;
import com.ixvonia.rjt.R;
import com.ixvonia.rjt.base.MyApplication;
import com.ixvonia.rjt.db.DBHelper;
import com.ixvonia.rjt.db.bean.Sms;
import com.ixvonia.rjt.db.bean.TimingMessage;
import com.ixvonia.rjt.receiver.AlarmReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import phone.PhoneData;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	private final long now = System.currentTimeMillis();
	private MyApplication app;
	private MainTabUI main;

	@Before
	public void setUp() throws Exception {
		AppHost.reset();
		app = (MyApplication) AppHost.app();
		PhoneData.addContact("张三", "13800138000");
		PhoneData.addContact("李四", "13902100000");
		PhoneData.addContact("王五", "15320001111", "15320002222");
		// After the time come the SMS type (1 received, 2 sent) and the read flag (0 unread),
		// which the unread checks rely on.
		PhoneData.addSms("13800138000", now - 600000, 1, 0, "晚上吃饭吗[emo5]");
		PhoneData.addSms("13800138000", now - 500000, 2, 1, "好的");
		PhoneData.addSms("10086", now - 900000, 1, 1, "余额提醒");
		main = AppHost.firstRun();
	}

	/**
	 * Switches to the messages tab and drains pending work so the list is loaded.
	 */
	private SmsConversationActivity conversations() throws Exception {
		main.findViewById(R.id.imbtn_mms).performClick();
		AppHost.idleUntil(() -> true);
		return (SmsConversationActivity) main.getCurrentActivity();
	}

	private ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/**
	 * Opens a chat the way the call-record screen does: with a CallRecord holding the number and,
	 * when a stored number matches, its contact. Unmatched numbers such as 10086 get no contact.
	 */
	private SmsContentActivity open(String number) {
		Intent intent = new Intent(app, SmsContentActivity.class).setAction("from_callrecordactivity");
		com.ixvonia.rjt.db.bean.CallRecord record = new com.ixvonia.rjt.db.bean.CallRecord();
		record.setNumber(number);
		for (com.ixvonia.rjt.db.bean.ContactBase cb : app.getContactBaseList()) {
			if (number.equals(cb.getContactC().getData())) {
				record.setContactBase(cb);
			}
		}
		return AppHost.start(intent.putExtra("PUTEXTRA_CALLRECORD", record));
	}

	/**
	 * Counts rows in the phone's SMS provider that match the selection, and closes the cursor
	 * before returning.
	 */
	private int phoneSms(String selection, String... args) {
		Cursor c = app.getContentResolver().query(PhoneData.SMS, null, selection, args, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void conversationListShowsNewestFirstFiltersSearchesAndRefreshes() throws Exception {
		final SmsConversationActivity list = conversations();
		final ListView lv = list(list, R.id.lv_mms_main);
		// 张三's two messages form one row and the 10086 message another. 张三 is first because his
		// newest message (now − 500000) is later than now − 900000.
		assertEquals(2, lv.getAdapter().getCount());
		View first = lv.getAdapter().getView(0, null, lv);
		assertEquals("张三", ((TextView) first.findViewById(R.id.tv_mms_name)).getText().toString());
		// One of 张三's messages has read flag 0, so the unread dot shows. The count "2" is the
		// number of messages in the conversation.
		assertEquals(View.VISIBLE, first.findViewById(R.id.iv_mms_unread).getVisibility());
		assertEquals("2", ((TextView) first.findViewById(R.id.tv_mms_callcount)).getText().toString());

		list.findViewById(R.id.ll_title_popwindow).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_strange).performClick();
		// The stranger filter keeps only the number that has no contact.
		assertEquals(1, lv.getAdapter().getCount());
		list.findViewById(R.id.ll_title_popwindow).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_contacts).performClick();
		assertEquals("13800138000", ((Sms) lv.getAdapter().getItem(0)).getNumber());
		list.findViewById(R.id.ll_title_popwindow).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_all).performClick();

		AppHost.type(list, R.id.et_mms_serach_bar, "余额");
		ListView found = list(list, R.id.lv_mms_search);
		assertEquals(1, found.getAdapter().getCount());
		found.performItemClick(null, 0, 0);
		Intent hit = shadowOf(list).getNextStartedActivity();
		assertEquals("余额", hit.getStringExtra("PUTEXTRA_SMS_KEYWORD"));
		list.findViewById(R.id.iv_mms_serach_close).performClick();

		PhoneData.addSms("13902100000", now, 1, 0, "新来的");
		// A new message from a stored contact adds a third row, which moves to the top because it
		// is newest.
		AppHost.idleUntil(() -> lv.getAdapter().getCount() == 3);
		assertEquals("13902100000", ((Sms) lv.getAdapter().getItem(0)).getNumber());

		assertEquals(null, lv.getOnItemLongClickListener());

		list.findViewById(R.id.btn_title_right).performClick();
		assertEquals(SmsNewActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void replyIsSentStoredAndItsStatusFollowsTheSendResults() throws Exception {
		final SmsContentActivity chat = open("13800138000");
		final ListView lv = list(chat, R.id.lv_mms_content);
		assertEquals(2, lv.getAdapter().getCount());
		chat.findViewById(R.id.btn_mms_send).performClick();
		assertEquals("请输入短信内容", AppHost.toast());

		EditText input = (EditText) chat.findViewById(R.id.et_mms_input);
		input.setText("明天见");
		chat.findViewById(R.id.btn_mms_send).performClick();
		assertEquals("明天见", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		assertEquals(3, lv.getAdapter().getCount());
		// Type and status codes follow Android's Telephony SMS columns: type 4 outbox, 2 sent, 5
		// failed, 3 draft; status 32 pending, 0 complete. A reply stays in the outbox until its
		// send report arrives.
		assertEquals(1, phoneSms("body = ? and type = 4", "明天见"));

		// The ordered broadcast plays the send report, and its result code decides the outcome:
		// RESULT_OK makes the reply sent, while an error code such as generic failure makes it
		// failed.
		app.sendOrderedBroadcast(new Intent("SMS_SENT"), null, null, null, Activity.RESULT_OK, null, null);
		AppHost.idleUntil(() -> phoneSms("body = ? and type = 2", "明天见") == 1);
		app.sendOrderedBroadcast(new Intent("SMS_DELIVERED"), null, null, null, Activity.RESULT_OK, null, null);
		AppHost.idleUntil(() -> phoneSms("body = ? and status = 0", "明天见") == 1);
		AppHost.idleUntil(() -> "已送达".equals(((TextView) lv.getAdapter().getView(2, null, lv)
				.findViewById(R.id.tv_mms_sendstate)).getText().toString()));

		input.setText("发不出去");
		chat.findViewById(R.id.btn_mms_send).performClick();
		app.sendOrderedBroadcast(new Intent("SMS_SENT"), null, null, null, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null, null);
		AppHost.idleUntil(() -> phoneSms("body = ? and type = 5", "发不出去") == 1);
	}

	@Test
	public void messageMenuCopiesForwardsAndDeletesAndTheTitleCallsOrAddsTheNumber() throws Exception {
		// Same body under another number: deleting 张三's "好的" must leave this one, so deletion is
		// limited to the conversation's address.
		PhoneData.addSms("13902100000", now - 400000, 2, 1, "好的");
		// Three conversations means the added message was picked up before the chat opens.
		AppHost.idleUntil(() -> app.getSmsList().size() == 3);
		SmsContentActivity chat = open("13800138000");
		ListView lv = list(chat, R.id.lv_mms_content);
		// Position 1 is the second row, the sent "好的"; row 0 is the received message.
		chat.onContextItemSelected(AppHost.contextItem(R.id.transmit_sms_item, 1));
		SmsNewActivity forward = AppHost.next(chat);
		assertEquals("好的", ((EditText) forward.findViewById(R.id.et_mms_input)).getText().toString());
		chat.onContextItemSelected(AppHost.contextItem(R.id.copy_sms_content, 1));
		android.text.ClipboardManager clip = (android.text.ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("好的", clip.getText().toString());
		chat.onContextItemSelected(AppHost.contextItem(R.id.delete_sms_item, 1));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idleUntil(() -> true);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals(0, phoneSms("address = ? and body = ?", "13800138000", "好的"));
		assertEquals(1, phoneSms("address = ? and body = ?", "13902100000", "好的"));

		chat.findViewById(R.id.btn_title_right).performClick();
		assertEquals("tel:13800138000", shadowOf(chat).getNextStartedActivity().getDataString());
		chat.findViewById(R.id.ll_mms_title).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(ContactDetailsActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());

		// 10086 matches no contact, so the first item of the same title menu adds the number
		// instead of opening details.
		SmsContentActivity stranger = open("10086");
		stranger.findViewById(R.id.ll_mms_title).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent add = shadowOf(stranger).getNextStartedActivity();
		assertEquals("insert_contact", add.getAction());
		assertEquals("10086", add.getStringExtra("PUTEXTRA_NUMBER"));
	}

	@Test
	public void draftIsKeptOnBackAndClearedWhenEmptied() throws Exception {
		SmsContentActivity chat = open("13902100000");
		((EditText) chat.findViewById(R.id.et_mms_input)).setText("还没写完");
		chat.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Backing out with text saves a draft, and the draft counts as a third conversation in the
		// app's list.
		AppHost.idleUntil(() -> app.getSmsList().size() == 3);
		SmsConversationActivity list = conversations();
		ListView rows = list(list, R.id.lv_mms_main);
		View draft = rows.getAdapter().getView(0, null, rows);
		assertEquals("13902100000", ((Sms) rows.getAdapter().getItem(0)).getNumber());
		assertEquals(View.VISIBLE, draft.findViewById(R.id.iv_mms_draft_icon).getVisibility());
		SmsContentActivity again = open("13902100000");
		assertEquals("还没写完", ((EditText) again.findViewById(R.id.et_mms_input)).getText().toString());
		// The draft is not listed as a message.
		assertEquals(0, list(again, R.id.lv_mms_content).getAdapter().getCount());

		((EditText) again.findViewById(R.id.et_mms_input)).setText("");
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Emptying the box and backing out removes the stored draft (type 3).
		assertEquals(0, DBHelper.getIntance(app).getSmsDao().queryBuilder().where().eq("Type", 3).query().size());
	}

	@Test
	public void emoticonPanelInsertsCodesMessagesShowImagesAndEmptyCellsDoNothing() throws Exception {
		SmsContentActivity chat = open("13800138000");
		ListView lv = list(chat, R.id.lv_mms_content);
		TextView received = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_mms_content);
		assertEquals(1, ((Spanned) received.getText()).getSpans(0, received.length(), ImageSpan.class).length);

		chat.findViewById(R.id.iv_mms_extra).performClick();
		com.ixvonia.rjt.view.ContactDetailPopScrollView pages =
				(com.ixvonia.rjt.view.ContactDetailPopScrollView) chat.findViewById(R.id.my_emo_scrollview);
		// Four emoticon pages. The clicks fit code = page × 28 + position + 1: page 0, position 2
		// gives 3, and page 3, position 20 gives 3×28+20+1 = 105. Position 27 on the last page is
		// an empty cell and adds nothing.
		assertEquals(4, pages.getChildCount());
		((GridView) pages.getChildAt(0)).performItemClick(null, 2, 2);
		((GridView) pages.getChildAt(3)).performItemClick(null, 27, 27);
		EditText input = (EditText) chat.findViewById(R.id.et_mms_input);
		assertEquals("[emo3]", input.getText().toString());
		((GridView) pages.getChildAt(3)).performItemClick(null, 20, 20);
		assertEquals("[emo3][emo105]", input.getText().toString());
	}

	@Test
	public void newMessageGoesToEachRecipientAndRefusesBadOrRepeatedOnes() throws Exception {
		final SmsNewActivity compose = AppHost.start(new Intent(app, SmsNewActivity.class));
		compose.findViewById(R.id.btn_mms_send).performClick();
		assertEquals(app.getString(R.string.me_mms_new_empty_contact), AppHost.toast());

		AppHost.type(compose, R.id.et_contact_serach_bar, "abc");
		compose.findViewById(R.id.ll_contact_select).performClick();
		// Text that is not a number is refused as a recipient; adding the same number twice gets
		// its own refusal toast.
		assertEquals(app.getString(R.string.me_sms_new_add_textview_fail), AppHost.toast());
		AppHost.type(compose, R.id.et_contact_serach_bar, "10010");
		compose.findViewById(R.id.ll_contact_select).performClick();
		AppHost.type(compose, R.id.et_contact_serach_bar, "10010");
		compose.findViewById(R.id.ll_contact_select).performClick();
		assertEquals(app.getString(R.string.me_mms_new_addcontact_repeat), AppHost.toast());

		AppHost.type(compose, R.id.et_contact_serach_bar, "zhang");
		final ListView found = list(compose, R.id.lv_mms_new_contact);
		AppHost.idleUntil(() -> found.getAdapter().getCount() == 1);
		found.performItemClick(null, 0, 0);

		GridView common = (GridView) compose.findViewById(R.id.gv_contact_in_newsms);
		for (int i = 0; i < common.getAdapter().getCount(); i++) {
			if ("李四".equals(((com.ixvonia.rjt.db.bean.ContactBase) common.getAdapter().getItem(i)).getRealName())) {
				common.performItemClick(common.getAdapter().getView(i, null, common), i, i);
			}
		}
		((EditText) compose.findViewById(R.id.et_mms_input)).setText("群发");
		compose.findViewById(R.id.btn_mms_send).performClick();
		// Sending closes the screen and writes one phone SMS per recipient: the typed number, the
		// contact found by search and the one picked in the grid.
		assertTrue(compose.isFinishing());
		for (String n : new String[] { "10010", "13800138000", "13902100000" }) {
			assertEquals(n, 1, phoneSms("address = ? and body = ?", n, "群发"));
		}
		// Four conversations: 张三 and 10086 from setUp, plus 10010 and 李四.
		AppHost.idleUntil(() -> app.getSmsList().size() == 4);
		// kept as sent messages; each copy's send result turns it sent, then its delivery result delivered
		assertEquals(3, sent("群发", 4, 32));
		// One report per copy. Each is drained before the next is broadcast, and three reports
		// turn all three copies from outbox to sent.
		for (int i = 0; i < 3; i++) {
			app.sendOrderedBroadcast(new Intent("SMS_SENT"), null, null, null, Activity.RESULT_OK, null, null);
			AppHost.idleUntil(() -> true);
		}
		AppHost.idleUntil(() -> sent("群发", 2, 32) == 3);
		for (int i = 0; i < 3; i++) {
			app.sendOrderedBroadcast(new Intent("SMS_DELIVERED"), null, null, null, Activity.RESULT_OK, null, null);
			AppHost.idleUntil(() -> true);
		}
		AppHost.idleUntil(() -> sent("群发", 2, 0) == 3);

		// the number chosen in the picker for a contact with two
		int receivers = shadowOf(app).getReceiversForIntent(new Intent("SMS_SENT")).size();
		SmsNewActivity again = AppHost.start(new Intent(app, SmsNewActivity.class));
		// The count is unchanged, so opening another compose screen registers no further SMS_SENT
		// receiver.
		assertEquals(receivers, shadowOf(app).getReceiversForIntent(new Intent("SMS_SENT")).size());
		again.findViewById(R.id.iv_skip_to_contacts_choose).performClick();
		Intent pick = shadowOf(again).getNextStartedActivity();
		ContactListActivity picker = AppHost.start(pick);
		final ListView contacts = list(picker, R.id.lv_contact_list_page);
		AppHost.idleUntil(() -> contacts.getAdapter() != null);
		for (int i = 0; i < contacts.getAdapter().getCount(); i++) {
			if ("王五".equals(((com.ixvonia.rjt.db.bean.ContactBase) contacts.getAdapter().getItem(i)).getRealName())) {
				((android.widget.CheckBox) contacts.getAdapter().getView(i, null, contacts)
						.findViewById(R.id.cb_contact_select_list)).setChecked(true);
			}
		}
		// 王五 has two numbers, so checking him opens a number chooser. Item 1 is his second number,
		// 15320002222.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		picker.findViewById(R.id.btn_title_right).performClick();
		shadowOf(again).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		((EditText) again.findViewById(R.id.et_mms_input)).setText("第二个号码");
		again.findViewById(R.id.btn_mms_send).performClick();
		assertEquals(1, phoneSms("address = ? and body = ?", "15320002222", "第二个号码"));
	}

	/**
	 * Counts rows in the app's own SMS table. SQLException becomes a test failure so callers need
	 * no throws clause.
	 */
	private int sent(String body, int type, int status) {
		try {
			return DBHelper.getIntance(app).getSmsDao().queryBuilder().where().eq("Body", body).and().eq("Type", type)
					.and().eq("Status", status).query().size();
		} catch (java.sql.SQLException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void scheduledMessageIsRefusedSavedEditedSentAtItsAlarmAndDeleted() throws Exception {
		TimingMessageListActivity list = AppHost.start(new Intent(app, TimingMessageListActivity.class));
		list.findViewById(R.id.btn_skip_to_timing_message).performClick();
		TimingMessageActivity create = AppHost.next(list);
		// an unknown number leaves the form uncovered
		AppHost.type(create, R.id.et_timing_message_contact, "10010");
		AppHost.idleUntil(() -> true);
		ListView suggested = list(create, R.id.lv_search_contact);
		// Lays the screen out so the zero height comes from an empty suggestion list rather than
		// from a view that was never measured.
		AppHost.layout(create);
		assertEquals(View.VISIBLE, suggested.getVisibility());
		assertEquals(0, suggested.getHeight());
		AppHost.type(create, R.id.et_timing_message_contact, "");
		AppHost.type(create, R.id.tv_date_choose, "2099年01月01日");
		AppHost.type(create, R.id.tv_time_choose, "10时30分");
		create.findViewById(R.id.btn_title_right).performClick();
		assertEquals("联系人或者内容为空请输入！", AppHost.toast());
		AppHost.type(create, R.id.et_timing_message_contact, "13800138000");
		AppHost.type(create, R.id.et_timing_message_content, "新年快乐");
		AppHost.type(create, R.id.tv_date_choose, "2000年01月01日");
		create.findViewById(R.id.btn_title_right).performClick();
		// A past date is refused before anything is saved or scheduled.
		assertEquals("您设置的时间有误", AppHost.toast());
		AppHost.type(create, R.id.tv_date_choose, "2099年01月01日");
		create.findViewById(R.id.btn_title_right).performClick();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		final ListView rows = list(list, R.id.lv_timing_message_list);
		AppHost.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);

		rows.performItemClick(null, 0, 0);
		TimingMessageActivity edit = AppHost.next(list);
		AppHost.type(edit, R.id.et_timing_message_content, "新年好");
		AppHost.type(edit, R.id.tv_date_choose, "2099年01月01日");
		AppHost.type(edit, R.id.tv_time_choose, "10时30分");
		edit.findViewById(R.id.btn_title_right).performClick();
		List<TimingMessage> saved = DBHelper.getIntance(app).getTimingMessageDao().queryForAll();
		assertEquals("新年好", saved.get(0).getBody());

		// Fires the alarm's saved intent through AlarmReceiver. It must send the edited body, set
		// the row's status to "1" and write the message to the phone store.
		Intent fired = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		new AlarmReceiver().onReceive(app, fired);
		assertEquals("新年好", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		assertEquals("1", DBHelper.getIntance(app).getTimingMessageDao().queryForAll().get(0).getStatus());
		assertEquals(1, phoneSms("body = ?", "新年好"));

		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.b_dialog_update_key_ok).performClick();
		assertEquals(0, DBHelper.getIntance(app).getTimingMessageDao().queryForAll().size());

		TimingMessageActivity another = AppHost.start(new Intent(app, TimingMessageActivity.class).setAction("frombutton"));
		another.findViewById(R.id.ll_timing_message_selection).performClick();
		assertEquals(SelectionMessageActivity.class.getName(),
				shadowOf(another).getNextStartedActivity().getComponent().getClassName());
		// picked contacts get the checked number and an alarm each; an edited box gets the typed number
		for (String typed : new String[] { null, "10010" }) {
			TimingMessageActivity picked = AppHost.start(new Intent(app, TimingMessageActivity.class).setAction("frombutton"));
			picked.findViewById(R.id.iv_timing_message_contact_choose).performClick();
			java.util.ArrayList<com.ixvonia.rjt.db.bean.ContactBase> chosen = new java.util.ArrayList<com.ixvonia.rjt.db.bean.ContactBase>();
			for (com.ixvonia.rjt.db.bean.ContactBase cb : app.getContactBaseList()) {
				if ("王五".equals(cb.getRealName()) || "张三".equals(cb.getRealName())) {
					chosen.add(cb);
					cb.setCheckednumber("王五".equals(cb.getRealName()) ? "15320002222" : null);
				}
			}
			// The picker result comes back with code 1, not RESULT_OK. 张三's checked number is
			// null, so his only number, 13800138000, is used.
			shadowOf(picked).receiveResult(shadowOf(picked).getNextStartedActivity(), 1,
					new Intent().putExtra("timingmessage_choosed_contacts", chosen));
			if (typed != null) {
				AppHost.type(picked, R.id.et_timing_message_contact, typed);
			}
			AppHost.type(picked, R.id.et_timing_message_content, typed == null ? "周末见" : "改了号码");
			AppHost.type(picked, R.id.tv_date_choose, "2099年01月01日");
			AppHost.type(picked, R.id.tv_time_choose, "10时30分");
			picked.findViewById(R.id.btn_title_right).performClick();
		}
		String numbers = "";
		for (TimingMessage m : DBHelper.getIntance(app).getTimingMessageDao().queryForAll()) {
			numbers += m.getNumber() + " ";
		}
		// Three rows: 王五's checked number and 张三's single number from the first pass, then the
		// typed 10010, which replaced both picks in the second pass. The order is the order
		// queryForAll returns.
		assertEquals("15320002222 13800138000 10010 ", numbers);
		// One alarm per saved row, so no alarm is left from the message deleted above.
		assertEquals(3, shadowOf(alarms).getScheduledAlarms().size());
	}

	@Test
	public void pushedMessageIsShownAsFormattedJsonOrText() throws Exception {
		Intent json = new Intent("com.baidu.pushdemo.action.MESSAGE").setPackage(app.getPackageName())
				.putExtra("message", "{\"title\":\"你好\"}");
		// Checks that the manifest routes the push action to PushMessageActivity within this
		// package.
		assertEquals(PushMessageActivity.class.getName(),
				app.getPackageManager().resolveActivity(json, 0).activityInfo.name);
		json.setClass(app, PushMessageActivity.class);
		PushMessageActivity shown = AppHost.start(json);
		String text = ((TextView) shown.findViewById(R.id.tv_push_message)).getText().toString();
		// JSON is re-indented: it gains line breaks and a space after each colon.
		assertTrue(text, text.contains("\n") && text.contains("\"title\": \"你好\""));
		Intent plain = new Intent("com.baidu.pushdemo.action.MESSAGE").setClass(app, PushMessageActivity.class)
				.putExtra("message", "纯文本");
		PushMessageActivity plainShown = AppHost.start(plain);
		// Text that is not JSON is shown unchanged.
		assertEquals("纯文本", ((TextView) plainShown.findViewById(R.id.tv_push_message)).getText().toString());
		assertFalse(text.isEmpty());
	}
}
