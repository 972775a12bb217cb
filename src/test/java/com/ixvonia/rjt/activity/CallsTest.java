package com.ixvonia.rjt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.ToneGenerator;
import android.provider.CallLog;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvonia.rjt.AppHost;
import com.ixvonia.rjt.R;
import com.ixvonia.rjt.adapter.T9Adapter;
import com.ixvonia.rjt.base.MyApplication;
import com.ixvonia.rjt.db.DBHelper;
import com.ixvonia.rjt.db.bean.CallRecord;
import com.ixvonia.rjt.db.bean.ContactBase;
import com.ixvonia.rjt.db.bean.ContactC;
import com.ixvonia.rjt.db.bean.OrderCallNumber;
import com.ixvonia.rjt.db.bean.UserContact;
import com.ixvonia.rjt.receiver.OrderCallReceiver;
import com.ixvonia.rjt.util.CommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToneGenerator;

import java.util.List;

import phone.PhoneData;

@RunWith(RobolectricTestRunner.class)
public class CallsTest {
	private final long now = System.currentTimeMillis();
	private MyApplication app;
	private MainTabUI main;
	private CallRecordActivity calls;

	@Before
	public void setUp() throws Exception {
		// Every test starts from a fresh host so contacts, calls and database rows from an earlier
		// test cannot leak in.
		AppHost.reset();
		app = (MyApplication) AppHost.app();
		PhoneData.addContact("张三", "13800138000");
		PhoneData.addContact("李四", "13902100000", "02088886666");
		// Four calls for three numbers. 13800138000 has two, so it gets one row with a call count
		// of 2. The newest call is the missed one at now - 1000000, so 13902100000 comes first.
		PhoneData.addCall("13800138000", now - 3000000, 75, CallLog.Calls.INCOMING_TYPE);
		PhoneData.addCall("13800138000", now - 2000000, 5, CallLog.Calls.INCOMING_TYPE);
		PhoneData.addCall("13902100000", now - 1000000, 0, CallLog.Calls.MISSED_TYPE);
		PhoneData.addCall("10086", now - 4000000, 300, CallLog.Calls.OUTGOING_TYPE);
		// The phone data has to be in place before the first run, because the call log and
		// contacts are loaded from it at start.
		main = AppHost.firstRun();
		calls = (CallRecordActivity) main.getCurrentActivity();
	}

	/**
	 * This is looked up again on each call, so it never holds on to a list from before a filter
	 * change.
	 */
	private ListView log() {
		return (ListView) calls.findViewById(R.id.lv_callrecord_content);
	}

	/**
	 * The shown numbers, space-separated in adapter order. An empty list gives "".
	 */
	private String numbers() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < log().getAdapter().getCount(); i++) {
			sb.append(((CallRecord) log().getAdapter().getItem(i)).getNumber()).append(' ');
		}
		return sb.toString().trim();
	}

	/**
	 * Returns -1 if the number is not shown. getView(-1, ...) would then fail, so only pass
	 * numbers that are on screen.
	 */
	private int row(String number) {
		return java.util.Arrays.asList(numbers().split(" ")).indexOf(number);
	}

	/**
	 * Reads the popup most recently shown on the application, so call it right after the click
	 * that opens the popup you want.
	 */
	private View popup(int id) {
		PopupWindow window = shadowOf(app).getLatestPopupWindow();
		return window.getContentView().findViewById(id);
	}

	@Test
	public void callLogShowsOneRowANumberNewestFirstAndFiltersAndSorts() throws Exception {
		// One row per number: four calls collapse to three rows.
		AppHost.idleUntil(() -> log().getAdapter().getCount() == 3);
		assertEquals("13902100000 13800138000 10086", numbers());
		View row = log().getAdapter().getView(row("13902100000"), null, log());
		assertEquals("李四", ((TextView) row.findViewById(R.id.tv_callrecord_name)).getText().toString());
		assertEquals("未接来电", ((TextView) row.findViewById(R.id.tv_callrecord_time)).getText().toString());
		final View zhang = log().getAdapter().getView(row("13800138000"), null, log());
		// The location is filled in asynchronously, and this row view was built only once. Either
		// the view or the record showing the city counts as loaded.
		AppHost.idleUntil(() -> "(北京)".equals(((TextView) zhang.findViewById(R.id.tv_callrecord_address)).getText().toString())
				|| "北京".equals(((CallRecord) log().getAdapter().getItem(row("13800138000"))).getAddress()));
		// 13800138000 had two calls, at -3000000 and -2000000.
		assertEquals("2", ((TextView) zhang.findViewById(R.id.tv_callrecord_callcount)).getText().toString());

		calls.findViewById(R.id.ll_title_popwindow).performClick();
		popup(R.id.tv_callrecord_top_popwindow_callin).performClick();
		assertEquals("13800138000", numbers());
		calls.findViewById(R.id.ll_title_popwindow).performClick();
		popup(R.id.tv_callrecord_top_popwindow_callout).performClick();
		assertEquals("10086", numbers());
		calls.findViewById(R.id.ll_title_popwindow).performClick();
		popup(R.id.tv_callrecord_top_popwindow_callmiss).performClick();
		// Unlike the other filters, the missed-call filter settles asynchronously, so it is polled
		// rather than asserted at once.
		AppHost.idleUntil(() -> "13902100000".equals(numbers()));
		calls.findViewById(R.id.ll_title_popwindow).performClick();
		popup(R.id.tv_callrecord_top_popwindow_callall).performClick();
		assertEquals(3, log().getAdapter().getCount());

		calls.findViewById(R.id.btn_title_right).performClick();
		popup(R.id.tv_sort_duration).performClick();
		// Item 1 of the sort dialog. For duration it puts 10086 (300 s) ahead of 13800138000 (75 +
		// 5 s) and the missed call (0 s).
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("10086 13800138000 13902100000", numbers());
		calls.findViewById(R.id.btn_title_right).performClick();
		popup(R.id.tv_sort_times).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("13800138000", numbers().split(" ")[0]);
		calls.findViewById(R.id.btn_title_right).performClick();
		popup(R.id.tv_sort_default).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// After the default sort, the expected order matches the duration order, not the
		// newest-first order of the first load.
		assertEquals("10086 13800138000 13902100000", numbers());

		// the phone marking the missed call seen adds no row
		android.content.ContentValues seen = new android.content.ContentValues();
		seen.put("new", 0);
		app.getContentResolver().update(CallLog.Calls.CONTENT_URI, seen, "number = ?", new String[] { "13902100000" });
		// The condition is already true, so this call is only here for its idling. That lets the
		// change from the content resolver be handled before the DAO is read.
		AppHost.idleUntil(() -> true);
		// Marking the call as seen must update the existing record, not insert a second one for
		// the same number.
		assertEquals(1, DBHelper.getIntance(app).getCallRecordDao().queryForEq("Number", "13902100000").size());
		// a later missed call, from +86, shows first and under the missed filter
		PhoneData.addCall("+8610086", now, 0, CallLog.Calls.MISSED_TYPE);
		AppHost.idleUntil(() -> "10086".equals(app.getCallRecordList().get(0).getNumber()));
		calls.findViewById(R.id.ll_title_popwindow).performClick();
		popup(R.id.tv_callrecord_top_popwindow_callmiss).performClick();
		AppHost.idleUntil(() -> "10086 13902100000".equals(numbers()));
	}

	@Test
	public void rowMenuCallsMessagesCopiesAndLongPressOpensDetails() throws Exception {
		// A plain item click opens the row menu popup. Each menu action needs a fresh click
		// because the popup closes after one use.
		log().performItemClick(log().getAdapter().getView(row("13800138000"), null, log()), row("13800138000"), 1);
		popup(R.id.iv_navar_menu_call).performClick();
		Intent call = shadowOf(calls).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800138000", call.getDataString());
		log().performItemClick(log().getAdapter().getView(row("13800138000"), null, log()), row("13800138000"), 1);
		popup(R.id.iv_navar_menu_sms).performClick();
		assertEquals("from_callrecordactivity", shadowOf(calls).getNextStartedActivity().getAction());
		log().performItemClick(log().getAdapter().getView(row("13800138000"), null, log()), row("13800138000"), 1);
		popup(R.id.iv_navar_menu_copy).performClick();
		android.text.ClipboardManager clip = (android.text.ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("13800138000", clip.getText().toString());

		// The view argument is null, so the long-press listener must work from the position alone.
		log().getOnItemLongClickListener().onItemLongClick(log(), null, row("13800138000"), 1);
		assertEquals(CallRecordDetailActivity.class.getName(),
				shadowOf(calls).getNextStartedActivity().getComponent().getClassName());

		View known = log().getAdapter().getView(row("13800138000"), null, log());
		known.findViewById(R.id.head_default_translucence).performClick();
		assertEquals(ContactDetailsActivity.class.getName(),
				shadowOf(calls).getNextStartedActivity().getComponent().getClassName());

		// Rows need a layout pass before a swipe can hit them. The layout is redone before each
		// swipe because the previous one may have changed the list.
		AppHost.layout(calls);
		// A swipe one way places a call and the other way opens messaging. The activity starts
		// asynchronously, so the test waits with peek before taking it.
		AppHost.swipe(log(), row("13800138000"), true);
		AppHost.idleUntil(() -> shadowOf(calls).peekNextStartedActivity() != null);
		assertEquals("tel:13800138000", shadowOf(calls).getNextStartedActivity().getDataString());
		AppHost.layout(calls);
		AppHost.swipe(log(), row("13800138000"), false);
		AppHost.idleUntil(() -> shadowOf(calls).peekNextStartedActivity() != null);
		assertEquals("from_callrecordactivity", shadowOf(calls).getNextStartedActivity().getAction());

		// A number with no contact opens contact creation, prefilled with that number, instead of
		// the contact details page.
		View stranger = log().getAdapter().getView(row("10086"), null, log());
		stranger.findViewById(R.id.head_default_translucence).performClick();
		Intent add = shadowOf(calls).getNextStartedActivity();
		assertEquals("insert_contact", add.getAction());
		assertEquals("10086", add.getStringExtra("PUTEXTRA_NUMBER"));
	}

	@Test
	public void dialPadTypesPlaysTonesAndCalls() throws Exception {
		// Keys 1, 0, *, then the key with id iv_serach, which types '#'.
		for (int key : new int[] { R.id.iv_number_1, R.id.iv_number_0, R.id.iv_star, R.id.iv_serach }) {
			calls.findViewById(key).performClick();
		}
		assertEquals("10*#", ((TextView) calls.findViewById(R.id.et_number_input)).getText().toString());
		List<ShadowToneGenerator.Tone> tones = ShadowToneGenerator.getPlayedTones();
		// Tone 1 is for '0' and is not checked. Tones 2 and 3 are the DTMF star and pound tones.
		assertEquals(ToneGenerator.TONE_DTMF_1, tones.get(0).type());
		assertEquals(ToneGenerator.TONE_DTMF_S, tones.get(2).type());
		assertEquals(ToneGenerator.TONE_DTMF_P, tones.get(3).type());
		// Delete removes only the last character, so "10*#" becomes "10*" and that is what gets
		// dialled.
		calls.findViewById(R.id.iv_delete_number).performClick();
		calls.findViewById(R.id.iv_call).performClick();
		assertEquals("tel:10*", shadowOf(calls).getNextStartedActivity().getDataString());
	}

	@Test
	public void t9FindsContactsAndFoldAfterUnfoldKeepsTheParent() throws Exception {
		final ListView found = (ListView) calls.findViewById(R.id.lv_serach_contact);
		// On a phone keypad, 5 then 4 spells the pinyin "li". Only 李四 should match.
		calls.findViewById(R.id.iv_number_5).performClick();
		calls.findViewById(R.id.iv_number_4).performClick();
		AppHost.idleUntil(() -> found.getAdapter().getCount() == 1);
		ContactBase li = (ContactBase) found.getAdapter().getItem(0);
		assertEquals("李四", li.getRealName());
		View row = found.getAdapter().getView(0, null, found);
		// A Spanned name means the matched part is highlighted.
		assertTrue(((TextView) row.findViewById(R.id.tv_contact_name)).getText() instanceof android.text.Spanned);

		// The test waits for the parent's location before unfolding, so the clones start from a
		// filled-in parent.
		AppHost.idleUntil(() -> "上海".equals(li.getAddress()));
		found.performItemClick(row, 0, 0);
		// Unfolding adds one row per number of 李四 after the parent: 1 + 2 = 3.
		assertEquals(3, found.getAdapter().getCount());
		assertTrue(((ContactBase) found.getAdapter().getItem(1)).isClone);
		// each unfolded number shows its own location
		final ContactBase other = (ContactBase) found.getAdapter().getItem(2);
		found.getAdapter().getView(2, null, found);
		AppHost.idleUntil(() -> other.getAddress() != null);
		View otherRow = found.getAdapter().getView(2, null, found);
		assertEquals("(广州)", ((TextView) otherRow.findViewById(R.id.tv_contact_address)).getText().toString());
		// The fold is done with the parent row, and afterwards the same parent object must be
		// back, not a clone.
		found.performItemClick(row, 0, 0);
		assertEquals(1, found.getAdapter().getCount());
		assertSame(li, found.getAdapter().getItem(0));

		((TextView) calls.findViewById(R.id.et_number_input)).setText("");
		calls.findViewById(R.id.iv_number_0).performClick();
		calls.findViewById(R.id.iv_number_2).performClick();
		calls.findViewById(R.id.iv_number_0).performClick();
		AppHost.idleUntil(() -> found.getAdapter().getCount() == 1
				&& "02088886666".equals(((ContactBase) found.getAdapter().getItem(0)).getResult()));
	}

	@Test
	public void detailsListCallsAndDeletesInBothStoresAndShowsANewCall() throws Exception {
		CallRecord zhang = (CallRecord) log().getAdapter().getItem(row("13800138000"));
		Intent open = new Intent(app, CallRecordDetailActivity.class).putExtra("PUTEXTRA_CALLRECORD", zhang);
		final CallRecordDetailActivity details = AppHost.start(open);
		final ListView list = (ListView) details.findViewById(R.id.lv_callrecord_detail);
		// One row for each of 13800138000's two calls from setUp.
		assertEquals(2, list.getAdapter().getCount());
		details.findViewById(R.id.iv_callrecord_detail_call).performClick();
		assertEquals("tel:13800138000", shadowOf(details).getNextStartedActivity().getDataString());
		details.findViewById(R.id.iv_callrecord_detail_sms).performClick();
		assertEquals("from_callrecordactivity", shadowOf(details).getNextStartedActivity().getAction());

		PhoneData.addCall("13800138000", now, 12, CallLog.Calls.OUTGOING_TYPE);
		// A call added while the page is open must show up without reopening it.
		AppHost.idleUntil(() -> list.getAdapter().getCount() == 3);

		details.openContextMenu(list);
		CallRecord first = (CallRecord) list.getAdapter().getItem(0);
		// Deleting item 0 removes the newest call. It must also be gone from the phone's call log,
		// matched by its date.
		details.onContextItemSelected(AppHost.contextItem(R.id.delete_callrecord_item, 0));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(0, phoneCalls("13800138000 and date = " + first.getDate()));

		details.findViewById(R.id.ll_callrecord_detail_remove).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.b_dialog_update_key_ok).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, phoneCalls("13800138000"));
		// Removing all calls must clear the phone log and the app's own records for the number.
		assertEquals(0, DBHelper.getIntance(app).getCallRecordDao().queryForEq("Number", "13800138000").size());
	}

	/**
	 * Splits off the first " and ". The number is bound as an argument and the rest is added to
	 * the query as written. For example, "13800138000 and date = 5" becomes "number = ? and date =
	 * 5".
	 */
	private int phoneCalls(String numberAndMore) {
		String[] parts = numberAndMore.split(" and ", 2);
		Cursor c = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null,
				"number = ?" + (parts.length > 1 ? " and " + parts[1] : ""), new String[] { parts[0] }, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void commonNumbersShowEightCategoriesAndDialAnEntry() throws Exception {
		calls.findViewById(R.id.iv_publicnumber).performClick();
		AppHost.idleUntil(() -> shadowOf(calls).peekNextStartedActivity() != null);
		CommonNumberActivity common = AppHost.next(calls);
		ListView groups = (ListView) common.findViewById(R.id.lv_common_number);
		// Eight groups. Index 1 is the one opened below.
		assertEquals(8, groups.getAdapter().getCount());
		assertEquals("公共服务", groups.getAdapter().getItem(1));
		groups.performItemClick(null, 1, 1);
		CommonNumberChildListActivity child = AppHost.next(common);
		assertEquals("公共服务", ((TextView) child.findViewById(R.id.tv_title)).getText().toString());
		ListView numbers = (ListView) child.findViewById(R.id.lv_common_number_child);
		assertEquals("报警-110", numbers.getAdapter().getItem(0));
		numbers.performItemClick(null, 0, 0);
		assertEquals("tel:110", shadowOf(child).getNextStartedActivity().getDataString());
	}

	@Test
	public void numberQueryFindsMobileCityAreaCodesLocalAndUnknownNumbers() throws Exception {
		NumberQueryActivity query = AppHost.start(new Intent(app, NumberQueryActivity.class));
		TextView city = (TextView) query.findViewById(R.id.tv_number_address_query_info);
		TextView card = (TextView) query.findViewById(R.id.tv_number_cardtype_query_info);
		AppHost.type(query, R.id.et_number_address_query, "13800138000");
		assertEquals("北京", city.getText().toString());
		assertEquals("中国移动", card.getText().toString());
		// A number starting with an area code is looked up by that code, not as a mobile prefix.
		AppHost.type(query, R.id.et_number_address_query, "079188886666");
		assertEquals("南昌", city.getText().toString());
		AppHost.type(query, R.id.et_number_address_query, "02188886666");
		assertEquals("上海", city.getText().toString());
		// Eight digits with no area code count as local.
		AppHost.type(query, R.id.et_number_address_query, "88886666");
		assertEquals("本地号码", city.getText().toString());
		AppHost.type(query, R.id.et_number_address_query, "19999999999");
		assertEquals("未知", city.getText().toString());
		// Too short to look up: the city field is left empty, not set to unknown.
		AppHost.type(query, R.id.et_number_address_query, "123");
		assertEquals("", city.getText().toString());
	}

	@Test
	public void scheduledCallIsRefusedInThePastOrEmptyThenDialledAtItsAlarmAndDeleted() throws Exception {
		OrderCallNumberActivity list = AppHost.start(new Intent(app, OrderCallNumberActivity.class));
		list.findViewById(R.id.btn_skip_to_order_call).performClick();
		OrderCallNumberNewActivity create = AppHost.next(list);
		// A date in the past is refused before the number is checked. The date is then moved ahead
		// so the empty number is refused next.
		AppHost.type(create, R.id.tv_order_date, "2000年01月01日");
		AppHost.type(create, R.id.tv_order_time, "10时30分");
		AppHost.type(create, R.id.order_number_input, "13800138000");
		create.findViewById(R.id.btn_title_right).performClick();
		assertEquals("您设置的时间有误", AppHost.toast());
		AppHost.type(create, R.id.tv_order_date, "2099年01月01日");
		AppHost.type(create, R.id.order_number_input, "");
		create.findViewById(R.id.btn_title_right).performClick();
		assertEquals("联系人为空请输入！", AppHost.toast());
		// "54" is typed on the keypad and matches 李四. Picking the suggestion fills in his first
		// number.
		AppHost.type(create, R.id.order_number_input, "54");
		final ListView suggested = (ListView) create.findViewById(R.id.lv_order_call_number_contact);
		AppHost.idleUntil(() -> suggested.getAdapter() != null && suggested.getAdapter().getCount() == 1);
		suggested.performItemClick(null, 0, 0);
		assertEquals("13902100000", ((TextView) create.findViewById(R.id.order_number_input)).getText().toString());
		// a contact with no phone number leaves the box as it is
		ContactBase mailOnly = new ContactBase("mail-only");
		ContactC mail = new ContactC();
		mail.setType(2);
		mail.setData("ww@example.com");
		mailOnly.setContacts(new java.util.ArrayList<ContactC>(java.util.Arrays.asList(mail)));
		// Both list elements are evaluated before the loop body runs. So the loop first tries an
		// empty entry list, then the email-only list, and the box must stay unchanged both times.
		for (java.util.List<ContactC> entries : java.util.Arrays.asList(new java.util.ArrayList<ContactC>(), mailOnly.getContacts())) {
			mailOnly.setContacts(entries);
			create.findViewById(R.id.iv_order_contact_to_contact).performClick();
			// Request code 10 is the one the screen answers for contact picking here.
			shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), 10, new Intent()
					.putExtra("ordercallnumber_choose_contact", new java.util.ArrayList<ContactBase>(java.util.Arrays.asList(mailOnly))));
			assertEquals("13902100000", ((TextView) create.findViewById(R.id.order_number_input)).getText().toString());
		}
		create.findViewById(R.id.iv_order_contact_to_contact).performClick();
		Intent pick = shadowOf(create).getNextStartedActivity();
		assertEquals("from ordercallnumbernewactivity", pick.getAction());
		java.util.ArrayList<ContactBase> picked = new java.util.ArrayList<ContactBase>();
		for (ContactBase cb : app.getContactBaseList()) {
			if ("张三".equals(cb.getRealName())) {
				picked.add(cb);
			}
		}
		shadowOf(create).receiveResult(pick, 10, new Intent().putExtra("ordercallnumber_choose_contact", picked));
		assertEquals("13800138000", ((TextView) create.findViewById(R.id.order_number_input)).getText().toString());
		create.findViewById(R.id.btn_title_right).performClick();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Saving schedules exactly one alarm. The list screen below picks up the new entry
		// asynchronously.
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		AppHost.idleUntil(() -> ((ListView) list.findViewById(R.id.lv_order_call_number_list)).getAdapter().getCount() == 1);

		Intent fired = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		// Delivering the saved alarm intent by hand stands in for the alarm firing. It must dial
		// the number and set the record's status to "1".
		new OrderCallReceiver().onReceive(app, fired);
		assertEquals("tel:13800138000", shadowOf(app).getNextStartedActivity().getDataString());
		OrderCallNumber row = DBHelper.getIntance(app).getOrderCallNumberDao().queryForAll().get(0);
		assertEquals("1", row.getStatus());

		ListView rows = (ListView) list.findViewById(R.id.lv_order_call_number_list);
		// Long-pressing and confirming deletes the scheduled call from the database as well as
		// from the list.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.b_dialog_update_key_ok).performClick();
		assertEquals(0, DBHelper.getIntance(app).getOrderCallNumberDao().queryForAll().size());
	}

	@Test
	public void harassmentScreenPagesAndSwitches() throws Exception {
		final HarassInterceptAtivity harass = AppHost.start(new Intent(app, HarassInterceptAtivity.class));
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) harass.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		AppHost.layout(harass);
		// The pager must get real height after layout, not collapse to its tabs.
		assertTrue(pager.getHeight() > 400);
		// The third tab moves the pager to index 2. The test then waits until that page's views
		// exist before using its toggle.
		harass.findViewById(R.id.rl_viewpager_03).performClick();
		assertEquals(2, pager.getCurrentItem());
		AppHost.idleUntil(() -> harass.findViewById(R.id.iv_on_off_01) != null);
		View toggle = harass.findViewById(R.id.iv_on_off_01);
		// Each click flips between the two backgrounds.
		toggle.performClick();
		assertEquals(R.drawable.on_off_bg1, shadowOf(toggle.getBackground()).getCreatedFromResId());
		toggle.performClick();
		assertEquals(R.drawable.on_off_bg2, shadowOf(toggle.getBackground()).getCreatedFromResId());
	}

	@Test
	public void dataSecurityNeedsALoginAndItsLinkOpensTheBrowser() throws Exception {
		UserSetting centre = AppHost.start(new Intent(app, UserSetting.class));
		android.widget.GridView grid = (android.widget.GridView) centre.findViewById(R.id.setting_gridview01);
		// Grid item 5 sends the user to login while mUserContact is null. Setting mUserContact
		// counts as logged in here.
		grid.performItemClick(null, 5, 5);
		assertEquals(LoginActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
		app.mUserContact = new UserContact();
		grid.performItemClick(null, 5, 5);
		MobileTrackerActivity tracker = AppHost.next(centre);
		// The page text must have its placeholder filled in.
		assertFalse(((TextView) tracker.findViewById(R.id.tv_mobile_show)).getText().toString().contains("%s"));
		tracker.findViewById(R.id.tv_mobile_show).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(tracker).getNextStartedActivity().getAction());
	}
}
