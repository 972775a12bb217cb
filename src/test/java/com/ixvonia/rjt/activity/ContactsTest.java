package com.ixvonia.rjt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvonia.rjt.AppHost;
import com.ixvonia.rjt.R;
import com.ixvonia.rjt.base.MyApplication;
import com.ixvonia.rjt.bean.ContactBean;
import com.ixvonia.rjt.db.DBHelper;
import com.ixvonia.rjt.db.bean.ContactBase;
import com.ixvonia.rjt.db.bean.ContactC;
import com.ixvonia.rjt.db.sys.MeContactDao;
import com.ixvonia.rjt.util.ContactBaseComparator;
import com.ixvonia.rjt.util.ToPinYin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import phone.PhoneData;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
	private MyApplication app;
	private ContactActivity contacts;

	@Before
	public void setUp() throws Exception {
		// A fresh host for each test, so earlier test data cannot leak in.
		AppHost.reset();
		app = (MyApplication) AppHost.app();
		PhoneData.addContact("张三", "13800138000");
		PhoneData.addContact("李四", "13902100000", "02088886666");
		PhoneData.addCall("13800138000", System.currentTimeMillis() - 60000, 75, CallLog.Calls.INCOMING_TYPE);
		// The first run imports the phone's contacts. 王五 is added afterwards, directly to the
		// app's store, so he exists only there.
		AppHost.firstRun();
		addContactWithOnlyAnEmail();
		contacts = AppHost.start(new Intent(app, ContactActivity.class));
	}

	/** 王五, saved by the app earlier with an email and no phone number. */
	private void addContactWithOnlyAnEmail() throws Exception {
		// The pinyin has to be set for sorting and searching to place 王五. The in-memory list is
		// sorted again so it matches what a load would give.
		ContactBase wang = new ContactBase("wang-key");
		wang.setRealName("王五");
		ToPinYin.getInstance().setContactName(wang, true);
		ContactC mail = new ContactC();
		mail.setType(2);
		mail.setTypeSub(2);
		mail.setData("ww@example.com");
		mail.setbKey(wang);
		DBHelper.getIntance(app).getContactBaseDao().create(wang);
		DBHelper.getIntance(app).getContactCDao().create(mail);
		wang.setContacts(new java.util.ArrayList<ContactC>(java.util.Collections.singletonList(mail)));
		app.getContactBaseList().add(wang);
		java.util.Collections.sort(app.getContactBaseList(), new ContactBaseComparator());
	}

	private ListView list() {
		return (ListView) contacts.findViewById(R.id.lv_contact_main);
	}

	/**
	 * Names in adapter order, space-separated. Clones repeat the parent's name.
	 */
	private String names(ListView lv) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			sb.append(((ContactBase) lv.getAdapter().getItem(i)).getRealName()).append(' ');
		}
		return sb.toString().trim();
	}

	private int indexOf(String name) {
		return java.util.Arrays.asList(names(list()).split(" ")).indexOf(name);
	}

	private String count() {
		return ((TextView) contacts.findViewById(R.id.tv_contact_general_bar_count)).getText().toString();
	}

	@Test
	public void listIsSortedBySurnameAndUnfoldsFoldsAndSwipes() throws Exception {
		// Sorted by surname pinyin: li, wang, zhang.
		assertEquals("李四 王五 张三", names(list()));
		assertEquals("(3)", count());
		GridView common = (GridView) contacts.findViewById(R.id.gv_contact_main);
		// 张三 is the only contact with a call, so he is the only one in the common grid.
		assertEquals("张三", ((ContactBase) common.getAdapter().getItem(0)).getRealName());
		common.performItemClick(null, 0, 0);
		assertEquals(ContactDetailsActivity.class.getName(),
				shadowOf(contacts).getNextStartedActivity().getComponent().getClassName());
		contacts.findViewById(R.id.ll_contact_common_bar).performClick();
		assertEquals(View.GONE, common.getVisibility());

		list().performItemClick(null, 0, 0);
		// Unfolding 李四 adds one row per number after him: 3 + 2 = 5 rows.
		assertEquals("李四 李四 李四 王五 张三", names(list()));
		list().performItemClick(null, 0, 0);
		assertEquals("李四 王五 张三", names(list()));

		contacts.findViewById(R.id.tv_contact_item_friend).performClick();
		assertEquals("李四 王五 张三", names(list()));

		// entries not loaded yet are read when a swipe needs them
		contact("张三").setContacts(null);
		contact("张三").setContactC(null);
		AppHost.layout(contacts);
		AppHost.swipe(list(), indexOf("张三"), true);
		AppHost.idleUntil(() -> shadowOf(contacts).peekNextStartedActivity() != null);
		assertEquals("tel:13800138000", shadowOf(contacts).getNextStartedActivity().getDataString());
		contact("张三").setContacts(null);
		contact("张三").setContactC(null);
		AppHost.layout(contacts);
		AppHost.swipe(list(), indexOf("张三"), false);
		AppHost.idleUntil(() -> shadowOf(contacts).peekNextStartedActivity() != null);
		Intent sms = shadowOf(contacts).getNextStartedActivity();
		assertEquals("from_contactactivity", sms.getAction());
		assertEquals("13800138000", sms.getStringExtra("PUTEXTRA_NUMBER"));
		AppHost.layout(contacts);
		AppHost.swipe(list(), indexOf("王五"), true);
		// 王五 has only an email, so a call swipe shows an error instead of dialling.
		AppHost.idleUntil(() -> "电话号码有误".equals(AppHost.toast()));
	}

	@Test
	public void alphabetBarJumpsToALetter() throws Exception {
		AppHost.layout(contacts);
		AppHost.idleUntil(() -> true);
		View bar = contacts.findViewById(R.id.fast_scroller);
		// The bar has 27 equal slots. 26.5/27 is the middle of the last one, which must map to Z.
		// For a height of 540, the touch is at y = 530.
		float zY = bar.getHeight() * 26.5f / 27;
		long t = android.os.SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, zY, 0));
		// If the list has no selection, the jump shows up as the first visible position instead.
		assertEquals(indexOf("张三"), list().getSelectedItemPosition() < 0 ? list().getFirstVisiblePosition()
				: list().getSelectedItemPosition());
		assertEquals("Z", ((TextView) contacts.findViewById(R.id.fast_position)).getText().toString());
	}

	@Test
	public void searchFindsByNamePinyinInitialsDigitsAndNumber() throws Exception {
		// "926" is w-a-n on a phone keypad and matches 王五 by pinyin. "0208888" matches by number,
		// and the row then shows that number.
		String[][] cases = { { "四", "李四" }, { "zhang", "张三" }, { "ls", "李四" }, { "926", "王五" },
				{ "0208888", "李四" } };
		for (final String[] c : cases) {
			AppHost.type(contacts, R.id.et_contact_serach_bar, c[0]);
			AppHost.idleUntil(() -> c[1].equals(names(list())));
			assertEquals("(1)", count());
		}
		View row = list().getAdapter().getView(0, null, list());
		assertEquals("02088886666", ((TextView) row.findViewById(R.id.tv_contact_munber)).getText().toString());
		contacts.findViewById(R.id.iv_serach_close).performClick();
		AppHost.idleUntil(() -> "李四 王五 张三".equals(names(list())));
		assertEquals("(3)", count());
	}

	/**
	 * Returns null if no contact has that name.
	 */
	private ContactBase contact(String name) {
		for (ContactBase cb : app.getContactBaseList()) {
			if (name.equals(cb.getRealName())) {
				return cb;
			}
		}
		return null;
	}

	private ContactDetailsActivity details(String name) {
		return AppHost.start(new Intent(app, ContactDetailsActivity.class).putExtra("PUTEXTRA_CONTACTBASE", contact(name)));
	}

	@Test
	public void detailsShowTheContactAndItsNumbersCallMessageAndSwitchSections() throws Exception {
		contact("李四").setAliasName("小李");
		ContactDetailsActivity details = details("李四");
		assertEquals("李四", ((TextView) details.findViewById(R.id.tv_name)).getText().toString());
		String shown = AppHost.allTexts(details.findViewById(R.id.ll_content_communication));
		assertTrue(shown, shown.contains("13902100000") && shown.contains("02088886666") && shown.contains("手机"));
		// The location of a number is filled in asynchronously, after the page opens.
		AppHost.idleUntil(() -> AppHost.allTexts(details.findViewById(R.id.ll_content_communication)).contains("(上海)"));

		details.findViewById(R.id.ibtn_pop).performClick();
		GridView sections = (GridView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.gridview_01);
		assertEquals(2, sections.getAdapter().getCount());
		sections.performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, details.findViewById(R.id.ll_content_base).getVisibility());
		assertTrue(AppHost.allTexts(details.findViewById(R.id.ll_content_base)).contains("小李"));

		View row = ((android.view.ViewGroup) details.findViewById(R.id.ll_content_communication)).findViewById(R.id.ibtn_call);
		row.performClick();
		assertEquals("tel:13902100000", shadowOf(details).getNextStartedActivity().getDataString());
		((android.view.ViewGroup) details.findViewById(R.id.ll_content_communication)).findViewById(R.id.ibtn_mms).performClick();
		assertEquals("from_contactdetailactivity", shadowOf(details).getNextStartedActivity().getAction());
	}

	@Test
	public void aliasToggleNeedsAnAliasAndRenamesTheContactEverywhere() throws Exception {
		ContactDetailsActivity details = details("张三");
		details.findViewById(R.id.tv_name_show).performClick();
		// With no alias set, the toggle refuses and changes nothing.
		assertEquals("联系人未设置别名！", AppHost.toast());

		ContactBase zhang = contact("张三");
		zhang.setAliasName("老张");
		DBHelper.getIntance(app).getContactBaseDao().update(zhang);
		details = details("张三");
		details.findViewById(R.id.tv_name_show).performClick();
		// The switch must be stored in the database. The call record, whose first entry is 张三's
		// only call, picks it up asynchronously.
		assertEquals(1, DBHelper.getIntance(app).getContactBaseDao().queryForEq("bKey", zhang.getbKey()).get(0)
				.getIsShowRealName());
		AppHost.idleUntil(() -> app.getCallRecordList().get(0).getContactBase().getIsShowRealName() == 1);
	}

	private int phoneContacts(String name) {
		Cursor c = app.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, "display_name = ?",
				new String[] { name }, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void addingAContactSavesItEverywhereAndAnEmptyOneIsRefused() throws Exception {
		contacts.findViewById(R.id.btn_title_right).performClick();
		ContactAddActivity add = AppHost.next(contacts);
		add.findViewById(R.id.btn_title_right).performClick();
		assertEquals("姓名不能为空", AppHost.toast());

		AppHost.type(add, R.id.et_contact_add_name_item, "赵六");
		android.view.ViewGroup phones = (android.view.ViewGroup) add.findViewById(R.id.ll_contact_add_phone_item);
		((TextView) phones.getChildAt(0).findViewById(R.id.et_contact_add_item_phone_number)).setText("13600000000");
		// Item 1 of the "more" dialog adds an email field. With the phone number, that makes two
		// stored entries.
		add.findViewById(R.id.ll_contact_add_more).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		android.view.ViewGroup emails = (android.view.ViewGroup) add.findViewById(R.id.ll_contact_add_email_item);
		((TextView) emails.getChildAt(0).findViewById(R.id.et_contact_add_item_email)).setText("zl@example.com");
		add.findViewById(R.id.btn_title_right).performClick();
		AppHost.idleUntil(() -> names(list()).equals("李四 王五 张三 赵六"));
		assertEquals(1, phoneContacts("赵六"));
		ContactBase zhao = contact("赵六");
		assertEquals(2, DBHelper.getIntance(app).getContactCDao().queryForEq("bKey", zhao.getbKey()).size());

		// Opening with insert_contact prefills the first phone row with the given number.
		Intent fromCall = new Intent(app, ContactAddActivity.class).setAction("insert_contact")
				.putExtra("PUTEXTRA_NUMBER", "10086");
		ContactAddActivity prefilled = AppHost.start(fromCall);
		android.view.ViewGroup rows = (android.view.ViewGroup) prefilled.findViewById(R.id.ll_contact_add_phone_item);
		assertEquals("10086", ((TextView) rows.getChildAt(0).findViewById(R.id.et_contact_add_item_phone_number))
				.getText().toString());
	}

	@Test
	public void editingAContactReachesTheListAndAnOpenDetailsPage() throws Exception {
		contact("李四").setAliasName("小李");
		final ContactDetailsActivity details = details("李四");
		showBaseInfo(details);
		details.findViewById(R.id.btn_title_right).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_contact_detaile_btn_edit).performClick();
		ContactAddActivity edit = AppHost.next(details);
		assertEquals("edit_contact", edit.getIntent().getAction());
		AppHost.type(edit, R.id.et_contact_add_name_item, "李小四");
		android.view.ViewGroup phones = (android.view.ViewGroup) edit.findViewById(R.id.ll_contact_add_phone_item);
		// The second of 李四's two numbers is removed, leaving one entry.
		phones.getChildAt(1).findViewById(R.id.iv_contact_add_item_phone_delete).performClick();
		edit.findViewById(R.id.btn_title_right).performClick();
		AppHost.idleUntil(() -> "李小四".equals(((TextView) details.findViewById(R.id.tv_name)).getText().toString()));
		AppHost.idleUntil(() -> names(list()).contains("李小四"));
		assertEquals(1, DBHelper.getIntance(app).getContactCDao().queryForEq("bKey", contact("李小四").getbKey()).size());
		// The alias set before editing must survive the edit.
		showBaseInfo(details);
		assertTrue(AppHost.allTexts(details.findViewById(R.id.ll_content_base)).contains("小李"));
	}

	private static void showBaseInfo(ContactDetailsActivity details) {
		details.findViewById(R.id.ibtn_pop).performClick();
		GridView sections = (GridView) shadowOf(details.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.gridview_01);
		sections.performItemClick(null, 0, 0);
	}

	@Test
	public void sortingIsConsistentForSurnamesStartingWithNonLetters() throws Exception {
		ContactBase one = new ContactBase("k1"), two = new ContactBase("k2"), zhao = new ContactBase("k3");
		one.setSurName("1");
		two.setSurName("2");
		zhao.setSurName("zhao");
		ContactBaseComparator byName = new ContactBaseComparator();
		// The comparator must be antisymmetric for surnames that start with a digit, and digits
		// must sort before letters.
		assertEquals(-Integer.signum(byName.compare(two, one)), Integer.signum(byName.compare(one, two)));
		assertTrue(byName.compare(one, zhao) < 0 && byName.compare(zhao, one) > 0);
		ContactBean first = new ContactBean(), second = new ContactBean();
		first.setSortKey("1");
		second.setSortKey("2");
		assertEquals(-Integer.signum(second.compareTo(first)), Integer.signum(first.compareTo(second)));
	}

	@Test
	public void phoneBookReadsEachContactThatSharesANameAndUntypedEvents() throws Exception {
		// A second 张三 with another number, plus an event row with no type column. Both contacts
		// must be read, not merged by name.
		long raw = PhoneData.addContact("张三", "13700000000");
		android.content.ContentValues birthday = new android.content.ContentValues();
		birthday.put("raw_contact_id", raw);
		birthday.put("mimetype", ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE);
		birthday.put("data1", "1990-01-01");
		app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, birthday);
		String numbers = "";
		for (ContactBean c : MeContactDao.getAllContacts(app)) {
			numbers += c.getCall_number() + " ";
		}
		assertTrue(numbers, numbers.contains("13700000000") && numbers.contains("13800138000"));
		// The three phone contacts. 王五 exists only in the app's store.
		assertEquals(3, MeContactDao.getAllContactDetail(app).size());
	}

	@Test
	public void deletingAContactAfterTheConfirmationTakesItOffTheList() throws Exception {
		ContactDetailsActivity details = details("王五");
		details.findViewById(R.id.btn_title_right).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_contact_detaile_btn_delet).performClick();
		// Deletion happens only after the confirmation, and the details page closes afterwards.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idleUntil(() -> "李四 张三".equals(names(list())));
		assertTrue(details.isFinishing());
	}

	@Test
	public void pickerReturnsSeveralCheckedContactsOrOneForAScheduledCall() throws Exception {
		List<ContactBase> earlier = new java.util.ArrayList<ContactBase>();
		earlier.add(contact("张三"));
		// "secondtime" carries the earlier choice, so 张三 (row 2) starts ticked.
		Intent several = new Intent(app, ContactListActivity.class).setAction("from SmsNewActivity")
				.putExtra("secondtime", (java.io.Serializable) earlier);
		final ContactListActivity picker = AppHost.start(several);
		final ListView lv = (ListView) picker.findViewById(R.id.lv_contact_list_page);
		AppHost.idleUntil(() -> lv.getAdapter() != null);
		View zhang = lv.getAdapter().getView(2, null, lv);
		assertTrue(((CheckBox) zhang.findViewById(R.id.cb_contact_select_list)).isChecked());
		// the ticked row shown again for 王五, who has no phone number, and then with no entries at all
		View recycled = lv.getAdapter().getView(1, zhang, lv);
		assertEquals("未设置号码", ((TextView) recycled.findViewById(R.id.tv_contact_select_list_number)).getText().toString());
		assertTrue(contact("张三").getIschecked());
		contact("王五").setContacts(null);
		View noEntries = lv.getAdapter().getView(1, null, lv);
		assertEquals("未设置号码", ((TextView) noEntries.findViewById(R.id.tv_contact_select_list_number)).getText().toString());
		View li = lv.getAdapter().getView(0, null, lv);
		((CheckBox) li.findViewById(R.id.cb_contact_select_list)).setChecked(true);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AppHost.type(picker, R.id.et_contact_select_serach_bar, "0208888");
		AppHost.idleUntil(() -> lv.getAdapter().getCount() == 1);
		View byNumber = lv.getAdapter().getView(0, null, lv);
		assertEquals("02088886666", ((TextView) byNumber.findViewById(R.id.tv_contact_select_list_number)).getText().toString());
		picker.findViewById(R.id.btn_title_right).performClick();
		Intent result = shadowOf(picker).getResultIntent();
		@SuppressWarnings("unchecked")
		List<ContactBase> chosen = (List<ContactBase>) result.getSerializableExtra("choosed_contacts");
		// 张三 from before plus 李四.
		assertEquals(2, chosen.size());

		Intent one = new Intent(app, ContactListActivity.class).setAction("from ordercallnumbernewactivity");
		final ContactListActivity single = AppHost.start(one);
		final ListView lv2 = (ListView) single.findViewById(R.id.lv_contact_list_page);
		AppHost.idleUntil(() -> lv2.getAdapter() != null);
		// In single-pick mode a row click returns straight away, with no title button needed.
		lv2.performItemClick(null, 2, 2);
		@SuppressWarnings("unchecked")
		List<ContactBase> call = (List<ContactBase>) shadowOf(single).getResultIntent()
				.getSerializableExtra("ordercallnumber_choose_contact");
		assertEquals("张三", call.get(0).getRealName());

		// a phone with no contacts yet: the title button and back do nothing until they load
		app.setContactBaseList(new java.util.ArrayList<ContactBase>());
		ContactListActivity empty = AppHost.start(several);
		empty.findViewById(R.id.btn_title_right).performClick();
		assertEquals(null, shadowOf(empty).getResultIntent());
		empty.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
		empty.finish();
	}
}
