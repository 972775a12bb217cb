package com.ixvonia.rjt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvonia.rjt.AppHost;
import com.ixvonia.rjt.R;
import com.ixvonia.rjt.base.AppConfig;
import com.ixvonia.rjt.base.MyApplication;
import com.ixvonia.rjt.db.DBHelper;
import com.ixvonia.rjt.db.bean.ContactBase;
import com.ixvonia.rjt.db.bean.ContactC;
import com.ixvonia.rjt.db.bean.UserContact;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;

import server.AppServer;

/**
 * Register, login, logout, the personal centre and the stored user row. Each test starts from
 * AppHost.reset with a server on port 18080 whose data lives in a fresh temporary folder.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private AppServer server;
	private MyApplication app;

	@Before
	public void setUp() throws Exception {
		AppHost.reset();
		app = (MyApplication) AppHost.app();
		// All tests use port 18080, so tearDown must stop this server before the next setUp can
		// start another on it.
		server = new AppServer(folder.newFolder()).start(18080);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void registerCreatesTheAccountAndLogsIn() throws Exception {
		AppHost.registerAndLogin(server, "13812345678");
		assertEquals(1, app.mUserContact.getCode());
		assertEquals("13812345678", app.mUserContact.getMphone());
		assertEquals(app.mUserContact.getAnSessionid(), AppConfig.getAppConfig(app).getString("anSessionid", ""));
	}

	@Test
	public void registerRefusesAWrongCodeAndAMalformedNumber() throws Exception {
		// Submits a code that is never the one the server sent: "111111" if the real code is
		// "000000", otherwise "000000".
		AppHost.submit(AppHost.askCode(server, "13812345678"), "000000".equals(server.smsCodeFor("13812345678")) ? "111111" : "000000");
		AppHost.idleUntil(() -> "验证码错误".equals(AppHost.toast()));
		// A second number gets its own code. The two passwords differ only in letter case, so the
		// mismatch check must be case-sensitive.
		RegisterActivity caseOnly = AppHost.askCode(server, "13812345679");
		AppHost.type(caseOnly, R.id.et_register_get_securitycode, server.smsCodeFor("13812345679"));
		AppHost.type(caseOnly, R.id.et_password_input_register, "abc123");
		AppHost.type(caseOnly, R.id.et_password_input_register_affirm, "ABC123");
		caseOnly.findViewById(R.id.btn_register_affirm).performClick();
		assertEquals("两次密码输入不相同", AppHost.toast());

		RegisterActivity register = AppHost.start(new Intent(app, RegisterActivity.class));
		// Seven digits is too short, so the code button must stay unclickable.
		AppHost.type(register, R.id.et_phonenumber_input_register, "1381234");
		assertFalse(register.findViewById(R.id.btn_get_securitycode).isClickable());
	}

	@Test
	public void userRowUpsertReplacesTheStoredCardsNumbersAndRollsBackAFailure() throws Exception {
		DBHelper db = DBHelper.getIntance(app);
		UserContact user = new UserContact();
		user.setUserId(7);
		user.setAnSessionid("s1");
		// User 7's first card holds one stored number.
		user.setContactbase(card(db, "card-a", "13800000001"));
		db.getUserContactDao().createAndUpdate(user);
		UserContact again = new UserContact();
		again.setUserId(7);
		again.setAnSessionid("s2");
		again.setContactbase(card(db, "card-b", null));
		ContactC number = new ContactC();
		number.setData("13800000002");
		again.getContactbase().setContacts(new ArrayList<ContactC>(Arrays.asList(number)));
		// A second write for the same user id with a new card and one new number. Afterwards
		// exactly one number row exists, so the stored numbers are replaced, not added to.
		db.getUserContactDao().createAndUpdate(again);
		assertEquals("13800000002", db.getContactCDao().queryForAll().get(0).getData());
		assertEquals(1, db.getContactCDao().countOf());

		// a number whose key another contact holds already cannot be written
		ContactC taken = db.getContactCDao().queryForEq("bKey", card(db, "card-c", "13800000003")).get(0);
		again.setAnSessionid("s3");
		again.getContactbase().setContacts(new ArrayList<ContactC>(Arrays.asList(taken)));
		// The write must fail with SQLException. Afterwards no transaction may be left open, the
		// session stays "s2", and both number rows remain (card-b's and card-c's), so nothing of
		// the failed write is kept.
		try {
			db.getUserContactDao().createAndUpdate(again);
			throw new AssertionError("the failed write was reported as done");
		} catch (SQLException expected) {
		}
		assertFalse(db.getWritableDatabase().inTransaction());
		assertEquals("s2", db.getUserContactDao().queryForAll().get(0).getAnSessionid());
		assertEquals(2, db.getContactCDao().countOf());
	}

	/**
	 * Stores a card under the given key and, when number is not null, one number row pointing at
	 * it. With null the card has no numbers.
	 */
	private static ContactBase card(DBHelper db, String key, String number) throws SQLException {
		ContactBase card = new ContactBase(key);
		db.getContactBaseDao().create(card);
		if (number != null) {
			ContactC c = new ContactC();
			c.setbKey(card);
			c.setData(number);
			db.getContactCDao().create(c);
		}
		return card;
	}

	@Test
	public void loginTakesTheOwnCardFromTheServerAndLogoutEndsTheSession() throws Exception {
		AppHost.registerAndLogin(server, "13812345678");
		int userId = app.mUserContact.getUserId();
		app.mUserContact = null;
		// a phone that has not held this account yet
		DBHelper db = DBHelper.getIntance(app);
		db.getContactBaseDao().delete(db.getContactBaseDao().queryForEq("Card", userId));
		db.getUserContactDao().delete(db.getUserContactDao().queryForAll());

		LoginActivity login = AppHost.start(new Intent(app, LoginActivity.class));
		AppHost.type(login, R.id.et_username_input, "13812345678");
		AppHost.type(login, R.id.et_password_input, "wrong1");
		login.findViewById(R.id.btn_login).performClick();
		// A wrong password must be refused before the right one is tried.
		AppHost.idleUntil(() -> "用户名和密码不正确".equals(AppHost.toast()));

		AppHost.type(login, R.id.et_password_input, "abc123");
		login.findViewById(R.id.btn_login).performClick();
		// Code 1 marks a logged-in user, as the first test checks after registering.
		AppHost.idleUntil(() -> app.mUserContact != null && app.mUserContact.getCode() == 1);
		// The own card was deleted locally above, so this single row can only have come from the
		// server.
		assertEquals(1, db.getContactBaseDao().queryForEq("Card", userId).size());

		UserSetting centre = AppHost.start(new Intent(app, UserSetting.class));
		assertEquals("电话:13812345678", ((TextView) centre.findViewById(R.id.tv_setting_phone)).getText().toString());
		centre.findViewById(R.id.rl_card).performClick();
		// The own card opens the editor, whose first number row must show the account's phone.
		android.view.ViewGroup numbers = (android.view.ViewGroup) AppHost.next(centre).findViewById(R.id.ll_contact_add_phone_item);
		assertEquals("13812345678", ((TextView) numbers.getChildAt(0).findViewById(R.id.et_contact_add_item_phone_number))
				.getText().toString());
		// Logging out clears the in-memory user and resets the status text.
		centre.findViewById(R.id.tv_to_login).performClick();
		assertNull(app.mUserContact);
		assertEquals("未登录", ((TextView) centre.findViewById(R.id.tv_login_status_show)).getText().toString());
	}

	@Test
	public void personalCentreAsksToLogInFirstAndItsGridOpensItsScreens() throws Exception {
		UserSetting centre = AppHost.start(new Intent(app, UserSetting.class));
		centre.findViewById(R.id.rl_card).performClick();
		assertEquals("请先登录!", AppHost.toast());
		GridView grid = (GridView) centre.findViewById(R.id.setting_gridview01);
		// Grid positions 0 to 5 in order. Logged out, the last two both lead to the login screen.
		Class<?>[] loggedOut = { NumberQueryActivity.class, TimingMessageListActivity.class,
				OrderCallNumberActivity.class, UserFeedbackEdit.class, LoginActivity.class, LoginActivity.class };
		for (int i = 0; i < loggedOut.length; i++) {
			grid.performItemClick(null, i, i);
			assertEquals(loggedOut[i].getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
		}

		AppHost.registerAndLogin(server, "13812345678");
		centre = AppHost.start(new Intent(app, UserSetting.class));
		grid = (GridView) centre.findViewById(R.id.setting_gridview01);
		// the card marker shows and the six functions keep their room below the card
		AppHost.layout(centre);
		assertTrue(centre.findViewById(R.id.iv_setting_card_is_exist).isShown());
		// Over 200 pixels means the card header has not squeezed the grid.
		assertTrue(grid.getHeight() > 200);
		// Once logged in, positions 4 and 5 open their own screens instead of login.
		grid.performItemClick(null, 4, 4);
		assertEquals(UserSettingBackupRecoverActivity.class.getName(),
				shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
		grid.performItemClick(null, 5, 5);
		assertEquals(MobileTrackerActivity.class.getName(),
				shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
		centre.findViewById(R.id.rl_card).performClick();
		Intent card = shadowOf(centre).getNextStartedActivity();
		// The own card is opened in the contact editor in edit mode through the "edit_card" extra.
		assertTrue(card.getBooleanExtra("edit_card", false));
		assertEquals(ContactAddActivity.class.getName(), card.getComponent().getClassName());
	}

	@Test
	public void ownCardEditReachesTheCentreAndTheServer() throws Exception {
		AppHost.registerAndLogin(server, "13812345678");
		UserSetting centre = AppHost.start(new Intent(app, UserSetting.class));
		centre.findViewById(R.id.rl_card).performClick();
		ContactAddActivity editor = AppHost.next(centre);
		AppHost.type(editor, R.id.et_contact_add_name_item, "我自己");
		editor.findViewById(R.id.ll_contact_add_more).performClick();
		// Item 0 of the "more" dialog adds a phone row, which the next line fills.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AppHost.type(editor, R.id.et_contact_add_item_phone_number, "13900001111");
		editor.findViewById(R.id.btn_title_right).performClick();
		// Saving updates the centre asynchronously, so the test waits for the new name to appear
		// there.
		AppHost.idleUntil(() -> "我自己".equals(((TextView) centre.findViewById(R.id.tv_setting_name)).getText().toString()));

		app.mUserContact = null;
		LoginActivity login = AppHost.start(new Intent(app, LoginActivity.class));
		AppHost.type(login, R.id.et_username_input, "13812345678");
		AppHost.type(login, R.id.et_password_input, "abc123");
		DBHelper db = DBHelper.getIntance(app);
		// Card 1 relies on the account registered above having user id 1.
		db.getContactBaseDao().delete(db.getContactBaseDao().queryForEq("Card", 1));
		db.getUserContactDao().delete(db.getUserContactDao().queryForAll());
		// The local card and user row are removed after typing but before login, so the name and
		// number checked next can only come from the server.
		login.findViewById(R.id.btn_login).performClick();
		AppHost.idleUntil(() -> app.mUserContact != null);
		assertEquals("我自己", app.mUserContact.getContactbase().getRealName());
		UserSetting loggedIn = AppHost.start(new Intent(app, UserSetting.class));
		loggedIn.findViewById(R.id.rl_card).performClick();
		assertEquals("13900001111", ((TextView) AppHost.next(loggedIn).findViewById(R.id.et_contact_add_item_phone_number))
				.getText().toString());
	}
}
