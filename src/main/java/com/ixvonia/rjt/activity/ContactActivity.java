/*
 * Shows the app's contact list with a search bar, a row of category tabs, a grid of common
 * contacts, and per-row SMS and call actions. initView looks up the views and builds the adapters,
 * and initListener and refresh attach the handlers. loadContactBase fills the list and grid from
 * app.getContactBaseList(), either during refresh or when the refresh_contacts_broadcast arrives.
 * Typing in the search bar runs queryContact, which swaps the T9Adapter between the full list and
 * its filtered results. Rows with several entries expand in place, and tempUnfoldCB and tempAddHM
 * record those expansions so they can be handed to CommonUtil.combineContact before a new search
 * or when the screen resumes.
 */
package com.ixvonia.rjt.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.ixvonia.rjt.R;
import com.ixvonia.rjt.adapter.CommonContactAdapter;
import com.ixvonia.rjt.adapter.T9Adapter;
import com.ixvonia.rjt.base.BaseActivity;
import com.ixvonia.rjt.db.DBHelper;
import com.ixvonia.rjt.db.bean.ContactBase;
import com.ixvonia.rjt.db.bean.ContactC;
import com.ixvonia.rjt.util.CommonUtil;
import com.ixvonia.rjt.util.DialogUtil;
import com.ixvonia.rjt.util.LogUtil;
import com.ixvonia.rjt.util.ViewScroll;
import com.ixvonia.rjt.view.ContactQuickAlphaView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ContactActivity extends BaseActivity {

	public static final String TAG = "ContactActivity";
	public ListView lv_contact_main;
	public T9Adapter t9Adapter;
	public ImageView iv_listview_contact_empty;
	public TextView tv_title;
	public Button btn_title_left;
	public Button btn_title_right;
	public RelativeLayout rl_contact_extrabar;
	public LinearLayout ll_contact_item_content;
	public TextView tv_contact_item_all;
	public TextView tv_contact_item_add;
	public ContactQuickAlphaView quickAlphaView;
	public TextView fast_position;

	// TODO 橙色条目
	public TextView tv_contact_item_friend;
	public TextView tv_contact_item_colleague;
	public TextView tv_contact_item_schoolmate;
	public TextView tv_contact_item_relative;
	public ImageView iv_contact_common_updown;
	/**
	 * True while the common contacts grid is collapsed. The common bar click flips it, and the
	 * category tabs set it.
	 */
	public boolean common_contact_barFlag = false;
	public GridView gv_contact_main;
	public LinearLayout ll_contact_common_bar;
	public CommonContactAdapter mCommonContactAdapter;
	/**
	 * Holds every tab of the category bar. changeItem walks it to reset the highlight of whichever
	 * tab itemTextViewFlag points at.
	 */
	public List<TextView> itemTextViewsBar = new ArrayList<TextView>();
	// new feature for search bar
	public EditText et_contact_serach_bar;
	public TextView tv_contact_general_bar_count;
	public ImageView iv_serach_close;
	public View serach_item;
	// sub bar
	public TextView itemTextViewFlag;
	public static final int FLUSH = 1;
	public static final int BIND_CONTACT_FINISH = 2;
	public Scroller scroller;
	/**
	 * Maps a contact's bKey to the sub rows inserted below it when it was expanded, so collapsing
	 * can remove exactly those rows.
	 */
	public Map<String, List<ContactBase>> tempAddHM = new HashMap<String, List<ContactBase>>();
	/**
	 * The contacts whose rows are currently expanded, kept in step with tempAddHM by the list
	 * click handler.
	 */
	public List<ContactBase> tempUnfoldCB = new ArrayList<ContactBase>();
	public RefreshContactsBroadcast refreshContactsBroadcast;
	public ProgressDialog pd;
	private MyOnGlobalLayoutListener myOnGlobalLayoutListener;

	/**
	 * Keeps scrolling the item bar until the scroller finishes.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LogUtil.t(TAG, "handleMessage");

			switch (msg.what) {
			case FLUSH:

				// computeScrollOffset advances the scroller and returns false once the scroll is
				// done. Each message therefore moves the bar one step and posts the next, until
				// the scroll finishes. scroller is created in refresh and must exist before the
				// first FLUSH is sent.
				if (scroller.computeScrollOffset()) {

					ll_contact_item_content.scrollTo(scroller.getCurrX(), 0);
					handler.sendEmptyMessage(FLUSH);
				}

				break;
			}
		}
	};

	@Override
	protected void initView() {

		setContentView(R.layout.me_contact_main);
		serach_item = View.inflate(this, R.layout.me_serach_contact_item, null);
		iv_listview_contact_empty = (ImageView) findViewById(R.id.iv_listview_contact_empty);
		gv_contact_main = (GridView) findViewById(R.id.gv_contact_main);
		lv_contact_main = (ListView) findViewById(R.id.lv_contact_main);
		// The empty image takes the list's place whenever the adapter has no rows.
		lv_contact_main.setEmptyView(iv_listview_contact_empty);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_title_left = (Button) findViewById(R.id.btn_title_left);
		btn_title_right = (Button) findViewById(R.id.btn_title_right);
		ll_contact_item_content = (LinearLayout) findViewById(R.id.ll_contact_item_content);
		tv_contact_item_all = (TextView) findViewById(R.id.tv_contact_item_all);
		tv_contact_item_add = (TextView) findViewById(R.id.tv_contact_item_add);

		// TODO 橙色
		tv_contact_item_friend = (TextView) findViewById(R.id.tv_contact_item_friend);
		tv_contact_item_colleague = (TextView) findViewById(R.id.tv_contact_item_colleague);
		tv_contact_item_schoolmate = (TextView) findViewById(R.id.tv_contact_item_schoolmate);
		tv_contact_item_relative = (TextView) findViewById(R.id.tv_contact_item_relative);
		iv_contact_common_updown = (ImageView) findViewById(R.id.iv_contact_common_updown);
		ll_contact_common_bar = (LinearLayout) findViewById(R.id.ll_contact_common_bar);
		rl_contact_extrabar = (RelativeLayout) findViewById(R.id.rl_contact_extrabar);
		// new here for search bar
		et_contact_serach_bar = (EditText) findViewById(R.id.et_contact_serach_bar);
		tv_contact_general_bar_count = (TextView) findViewById(R.id.tv_contact_general_bar_count);
		iv_serach_close = (ImageView) findViewById(R.id.iv_serach_close);
		quickAlphaView = (ContactQuickAlphaView) findViewById(R.id.fast_scroller);
		fast_position = (TextView) findViewById(R.id.fast_position);
		// bg default
		itemTextViewFlag = tv_contact_item_all;
		// "All" starts as the selected tab, matching the highlighted background refresh gives it.
		// A tab missing from this list would never have its highlight reset by changeItem.
		itemTextViewsBar.add(tv_contact_item_all);
		itemTextViewsBar.add(tv_contact_item_relative);
		itemTextViewsBar.add(tv_contact_item_friend);
		itemTextViewsBar.add(tv_contact_item_colleague);
		itemTextViewsBar.add(tv_contact_item_schoolmate);
		itemTextViewsBar.add(tv_contact_item_add);

		// loading
		pd = new ProgressDialog(this);

		// t9adapter set
		t9Adapter = new T9Adapter(this, lv_contact_main);
		lv_contact_main.setAdapter(t9Adapter);
		// The common contacts adapter is built here but only attached to the grid in
		// loadContactBase; the 10 is passed through as given.
		mCommonContactAdapter = new CommonContactAdapter(this, Long.valueOf(10));

		// The listener is created here but only attached to the list in refresh.
		myOnGlobalLayoutListener = new MyOnGlobalLayoutListener();

	}

	@Override
	protected void initListener() {

		btn_title_left.setOnClickListener(this);
		btn_title_right.setOnClickListener(this);
		tv_contact_item_all.setOnClickListener(this);
		tv_contact_item_add.setOnClickListener(this);
		// TODO 橙色
		tv_contact_item_colleague.setOnClickListener(this);
		tv_contact_item_friend.setOnClickListener(this);
		tv_contact_item_relative.setOnClickListener(this);
		tv_contact_item_schoolmate.setOnClickListener(this);
		ll_contact_common_bar.setOnClickListener(this);
		// for search close bar
		iv_serach_close.setOnClickListener(this);

	}

	@Override
	protected void initData() {

	}

	// here for search
	private void queryContact(CharSequence s) {
		LogUtil.d(TAG, "监听搜索条事件");
		// notyfy data set changed
		CommonUtil.combineContact(tempUnfoldCB, tempAddHM, t9Adapter);
		// With no loaded contacts there is nothing to search, so the query is dropped after the
		// expansion records are passed on.
		if (app.getContactBaseList() == null
				|| app.getContactBaseList().size() <= 0) {
			return;
		}
		if (t9Adapter == null) {
			t9Adapter = new T9Adapter(this, lv_contact_main);
		}
		// An empty query puts back the whole list and the fast-scroll alphabet, which stays hidden
		// while results are filtered.
		if ("".equals(s.toString())) {
			quickAlphaView.setVisibility(View.VISIBLE);
			t9Adapter.setList(app.getContactBaseList());
			// isClear is true only while the adapter shows the full list, and false while a query
			// is active.
			t9Adapter.isClear = true;
			t9Adapter.notifyDataSetChanged();
			tv_contact_general_bar_count.setText("("
					+ app.getContactBaseList().size() + ")");

			LogUtil.d(TAG, "清空Edittext");

		} else {
			quickAlphaView.setVisibility(View.GONE);
			t9Adapter.isClear = false;
			// sPre keeps the query text as it was when the filter started. The s from the
			// TextWatcher is the live Editable, so by the time the filter finishes its text may
			// have changed.
			final String sPre = s.toString();
			LogUtil.d(TAG, "过滤前S值=" + s.toString());

			t9Adapter.getFilter(app.getContactBaseList()).filter(s.toString(),
					new Filter.FilterListener() {
						@Override
						public void onFilterComplete(int count) {
							// Handles a filter that finishes after the bar was cleared. For
							// example, typing "2" then deleting it runs the empty branch first,
							// and then the results for "2" arrive. Because the bar is empty and
							// the adapter count differs from the full size, the full list is put
							// back instead of the stale results.
							if (("".equals(et_contact_serach_bar.getText()
									.toString()))
									&& (t9Adapter.getCount() != app
											.getContactBaseList().size())) {
								quickAlphaView
										.setVisibility(View.VISIBLE);
								t9Adapter.setList(app.getContactBaseList());
								t9Adapter.isClear = true;
								t9Adapter.notifyDataSetChanged();
								tv_contact_general_bar_count.setText("("
										+ app.getContactBaseList().size() + ")");
							} else if (sPre.equals(s.toString())) {
								// Results are shown only if the query is unchanged since the
								// filter started; results for an older query are dropped, since
								// the newer filter's callback shows its own. When called from
								// onStart, s is a String, so this always holds.
								t9Adapter.setList(t9Adapter.tempList);
								t9Adapter.notifyDataSetChanged();
								tv_contact_general_bar_count.setText("("
										+ t9Adapter.getCount() + ")");
							}

						}

					});

		}

	}

	@Override
	protected void refresh() {
		LogUtil.t(TAG, "processLogic");
		// A new Scroller is made on each refresh, and both the FLUSH handler and the left title
		// button use it.
		scroller = new Scroller(this);
		// Highlights the default "all" tab, matching the initial itemTextViewFlag.
		tv_contact_item_all.setBackgroundResource(R.drawable.me_item_2);
		tv_title.setText("联系人");
		btn_title_left.setBackgroundResource(R.drawable.me_title_extra);
		// TODO search bar hide
		btn_title_right
				.setBackgroundResource(R.drawable.me_title_addcontact_selector);
		// The left button, which toggles the extra bar, starts hidden.
		btn_title_left.setVisibility(View.GONE);
		btn_title_right.setVisibility(View.VISIBLE);

		// grid item click
		gv_contact_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ContactBase selectedContactBase = (ContactBase) gv_contact_main
						.getItemAtPosition(position);
				try {
					// A grid contact may not have its entries loaded yet. When both are null, the
					// entries are queried by bKey, and the first entry of type 1 becomes the
					// contact's main entry before the details screen opens.
					if (selectedContactBase.getContacts() == null
							&& selectedContactBase.getContactC() == null) {
						List<ContactC> contacts = DBHelper
								.getIntance(ContactActivity.this)
								.getContactCDao()
								.queryForEq(
										"bKey",
										selectedContactBase.getbKey());
						selectedContactBase.setContacts(contacts);

						for (ContactC contactC : contacts) {
							if (contactC.getType() == 1) {
								selectedContactBase.setContactC(contactC);
								break;
							}
						}
					}
					Intent intent = new Intent(ContactActivity.this,
							ContactDetailsActivity.class);
					intent.putExtra("PUTEXTRA_CONTACTBASE",
							selectedContactBase);
					startActivity(intent);
				} catch (SQLException e) {
					// On a database error the details screen is not opened.
					e.printStackTrace();
				}
			}
		});

		// Fills the list only when the app reports contacts as loaded and the list is non-empty.
		// Otherwise the list waits for the refresh broadcast, whose receiver calls
		// loadContactBase.
		if (app.isLoadContactBase) {
			if (app.getContactBaseList() != null
					&& app.getContactBaseList().size() != 0) {
				loadContactBase();
			}
			progressView.dismissProgress();
		}

		// The layout listener fires after the list has been measured, so the alphabet view can be
		// given the list's real height.
		lv_contact_main.getViewTreeObserver().addOnGlobalLayoutListener(
				myOnGlobalLayoutListener);

		et_contact_serach_bar.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Every edit re-runs the search, including the clearing done by the close icon.
				queryContact(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		/***
		 * listview 中的联系人条目的点击
		 */
		lv_contact_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ContactBase selectedBase = (ContactBase) lv_contact_main
						.getItemAtPosition(position);
				// Only contacts with more than one entry expand; tapping any other row does
				// nothing.
				if (selectedBase.getContacts() != null
						&& selectedBase.getContacts().size() > 1) {
					// Expanding inserts the sub rows just after the tapped row. For example, at
					// position 3 with three rows returned, they take positions 4 to 6 and the rows
					// below shift down by three. The inserted list is stored under the contact's
					// bKey so collapsing can find it.
					if (!selectedBase.isExtraShow()) {
						// 展开list扩展
						tempUnfoldCB.add(selectedBase);
						selectedBase.setExtraShow(true);
						// add subItems
						List<ContactBase> tempAddList = t9Adapter
								.addBaseByContactC(selectedBase);
						t9Adapter.getList().addAll(position + 1, tempAddList);
						// record for combine
						tempAddHM.put(selectedBase.getbKey(), tempAddList);

					} else {
						// 关闭list扩展
						tempUnfoldCB.remove(selectedBase);
						// remove
						selectedBase.setExtraShow(false);
						// Collapsing removes the recorded rows with removeAll, so it relies on the
						// rows' equality. If no rows were recorded for this bKey, only the flag is
						// cleared.
						if ((tempAddHM.get(selectedBase.getbKey()) != null)
								&& (tempAddHM.get(selectedBase.getbKey()).size() > 0)) {
							t9Adapter.getList().removeAll(
									tempAddHM.get(selectedBase.getbKey()));
							tempAddHM.remove(selectedBase.getbKey());
						}

					}
					// A single notify covers both branches, because the adapter's list is changed
					// in place.
					t9Adapter.notifyDataSetChanged();
				}
			}
		});

		// 全类型联系人中的 发信息 打电话按钮点击
		lv_contact_main.setOnTouchListener(new ViewScroll(this,
				new ViewScroll.ActionListener() {

					@Override
					public void onActionSms(int pos) {
						ContactBase selectContactBase = (ContactBase) lv_contact_main
								.getItemAtPosition(pos);
						// With no main entry set, the candidate numbers come from the contact's
						// entries of type 1, loaded through contactsOf if needed. Several numbers
						// open a picker, one goes straight to the SMS screen, and none shows the
						// error toast.
						if (selectContactBase.getContactC() == null) {

							List<String> temp = new ArrayList<String>();
							for (ContactC contactC : contactsOf(selectContactBase)) {
								if (contactC.getType() == 1) {
									temp.add(contactC.getData());
								}
							}
							if (temp.size() > 1) {

								final String items[] = new String[temp.size()];
								for (int i = 0; i < temp.size(); i++) {
									items[i] = temp.get(i);
								}
								DialogUtil.selectItemsDialog(
										ContactActivity.this, "请选择发送短信的号码",
										items,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

												// A number passes if it is non-empty and only digits
												// once every "+" is removed. For example, "+123"
												// becomes "123" and passes, while "12-3" fails and
												// shows the error toast.
												if ((!TextUtils
														.isEmpty(items[which]))
														&& TextUtils.isDigitsOnly(items[which]
																.replace("+",
																		""))) {
													Intent intent = new Intent(
															ContactActivity.this,
															SmsContentActivity.class);
													// The action string tells SmsContentActivity where
													// it was started from; the number and the contact
													// travel as extras.
													intent.setAction("from_contactactivity");
													intent.putExtra(
															"PUTEXTRA_NUMBER",
															items[which]);
													intent.putExtra(
															"PUTEXTRA_CONTACTBASE",
															selectContactBase);
													startActivity(intent);
												} else {
													CommonUtil
															.show(getApplicationContext(),
																	"电话号码有误");
												}
											}
										});
							} else if (temp.size() == 1) {
								Intent intent = new Intent(
										ContactActivity.this,
										SmsContentActivity.class);
								intent.setAction("from_contactactivity");
								intent.putExtra("PUTEXTRA_NUMBER",
										temp.get(0));
								intent.putExtra("PUTEXTRA_CONTACTBASE",
										selectContactBase);
								startActivity(intent);
							} else {
								CommonUtil.show(getApplicationContext(),
										"电话号码有误");
							}
						} else {
							// When a main entry is set, its number is checked the same way and
							// used without a picker.
							if ((!TextUtils.isEmpty(selectContactBase
									.getContactC().getData()))
									&& TextUtils.isDigitsOnly(selectContactBase
											.getContactC().getData()
											.replace("+", ""))) {
								Intent intent = new Intent(ContactActivity.this,
										SmsContentActivity.class);
								intent.setAction("from_contactactivity");
								intent.putExtra("PUTEXTRA_NUMBER",
										selectContactBase.getContactC()
												.getData());
								intent.putExtra("PUTEXTRA_CONTACTBASE",
										selectContactBase);
								startActivity(intent);
							} else {
								CommonUtil.show(getApplicationContext(), "电话号码有误");

							}
						}

					}

					@Override
					public void onActionCall(int pos) {

						ContactBase selectContactBase = (ContactBase) lv_contact_main
								.getItemAtPosition(pos);
						// Picks the number the same way as the SMS action. The chosen number is
						// then dialled with ACTION_CALL and a tel: URI, which places the call
						// directly.
						if (selectContactBase.getContactC() == null) {

							List<String> temp = new ArrayList<String>();
							for (ContactC contactC : contactsOf(selectContactBase)) {
								if (contactC.getType() == 1) {
									temp.add(contactC.getData());

								}
							}
							if (temp.size() > 1) {

								final String items[] = new String[temp.size()];
								for (int i = 0; i < temp.size(); i++) {
									items[i] = temp.get(i);
								}
								DialogUtil.selectItemsDialog(
										ContactActivity.this, "请选择拨打的号码",
										items,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												if ((!TextUtils
														.isEmpty(items[which]))
														&& TextUtils.isDigitsOnly(items[which]
																.replace("+",
																		""))) {
													Intent intentCall = new Intent();
													intentCall
															.setAction(Intent.ACTION_CALL);
													intentCall
															.setData(Uri
																	.parse("tel:"
																			+ items[which]));
													startActivity(intentCall);
												} else {
													CommonUtil
															.show(getApplicationContext(),
																	"电话号码有误");
												}
											}
										});
							} else if (temp.size() == 1) {
								Intent intentCall = new Intent();
								intentCall.setAction(Intent.ACTION_CALL);
								intentCall.setData(Uri.parse("tel:"
										+ temp.get(0)));
								startActivity(intentCall);
							} else {
								CommonUtil.show(getApplicationContext(),
										"电话号码有误");

							}
						} else {
							if ((!TextUtils.isEmpty(selectContactBase
									.getContactC().getData()))
									&& TextUtils.isDigitsOnly(selectContactBase
											.getContactC().getData()
											.replace("+", ""))) {
								Intent intentCall = new Intent();
								intentCall.setAction(Intent.ACTION_CALL);
								intentCall
										.setData(Uri.parse("tel:"
												+ selectContactBase
														.getContactC()
														.getData()));
								startActivity(intentCall);
							} else {
								CommonUtil.show(getApplicationContext(), "电话号码有误");
							}
						}

					}

					@Override
					public void onStartAnimation(Animation animation, View v) {
						// The swipe animation runs on the row's inner rl_contact_item layout, not
						// on the whole row view.
						v.findViewById(R.id.rl_contact_item).startAnimation(
								animation);
					}

				}));

		// The receiver is registered here and unregistered in onDestroy. The priority of 1000 only
		// matters for ordered broadcasts.
		refreshContactsBroadcast = new RefreshContactsBroadcast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("refresh_contacts_broadcast");
		intentFilter.setPriority(1000);
		registerReceiver(refreshContactsBroadcast, intentFilter);
	}

	/**
	 * 加载联系人
	 */
	private void loadContactBase() {

		// Recreates the adapter only if it is missing, then reattaches it and gives it the full
		// list, so a reload replaces any filtered results. The count label then shows the full
		// number of rows.
		if (t9Adapter == null) {
			t9Adapter = new T9Adapter(ctx, lv_contact_main);
		}
		lv_contact_main.setAdapter(t9Adapter);
		t9Adapter.setList(app.getContactBaseList());
		t9Adapter.notifyDataSetChanged();
		int count = t9Adapter.getCount();
		tv_contact_general_bar_count.setText("(" + count + ")");
		// refreshList reloads the grid adapter's data before the grid is made visible.
		if (mCommonContactAdapter == null) {
			mCommonContactAdapter = new CommonContactAdapter(this,
					Long.valueOf(10));
		}
		gv_contact_main.setAdapter(mCommonContactAdapter);
		mCommonContactAdapter.refreshList();
		gv_contact_main.setVisibility(View.VISIBLE);
	}

	/** The contact's entries, read from the database when the list holds none for it yet. */
	private List<ContactC> contactsOf(ContactBase contactBase) {
		// Loaded entries are stored on the contact, so later calls skip the query. On a database
		// error an empty list is returned and nothing is stored, so the next call tries again;
		// meanwhile callers find no numbers and show the error toast.
		if (contactBase.getContacts() == null) {
			try {
				contactBase.setContacts(DBHelper.getIntance(this).getContactCDao().queryForEq("bKey", contactBase.getbKey()));
			} catch (SQLException e) {
				e.printStackTrace();
				return new ArrayList<ContactC>();
			}
		}
		return contactBase.getContacts();
	}

	@Override
	// "联系人"条目的点击
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_title_left:// TODO search bar

			// Opening and closing scroll the tab row by 150 pixels in opposite directions from its
			// current offset. For example, from 0, opening moves scrollX to -150 and closing
			// brings it back to 0. The bar's visibility changes at once while the handler animates
			// the scroll.
			if (rl_contact_extrabar.isShown()) {
				btn_title_left.setBackgroundResource(R.drawable.me_title_extra);
				scroller.startScroll(ll_contact_item_content.getScrollX(),
						ll_contact_item_content.getScrollY(), 150, 0);
				handler.sendEmptyMessage(FLUSH);
				rl_contact_extrabar.setVisibility(View.GONE);
			} else {
				btn_title_left
						.setBackgroundResource(R.drawable.me_title_extra_left);
				scroller.startScroll(ll_contact_item_content.getScrollX(),
						ll_contact_item_content.getScrollY(), -150, 0);
				handler.sendEmptyMessage(FLUSH);
				rl_contact_extrabar.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.btn_title_right:// 添加联系人
			Intent addContactIntent = new Intent(this, ContactAddActivity.class);
			addContactIntent.setAction("insert_contact");
			startActivity(addContactIntent);
			break;

		// here for search bar
		case R.id.iv_serach_close:
			// Clearing the text fires the TextWatcher, which runs queryContact with an empty query
			// and restores the full list.
			et_contact_serach_bar.setText("");

			break;
		// TODO 橙色
		case R.id.ll_contact_common_bar:
			// The first tap collapses the grid, and the next tap shows it again.
			if (common_contact_barFlag == false) {
				iv_contact_common_updown
						.setImageResource(R.drawable.me_bar_down);
				gv_contact_main.setVisibility(View.GONE);
				common_contact_barFlag = true;

			} else {
				iv_contact_common_updown.setImageResource(R.drawable.me_bar_up);
				// keep the grid hidden when there are no common contacts
				if (gv_contact_main.getChildCount() != 0) {

					gv_contact_main.setVisibility(View.VISIBLE);
				} else {
					gv_contact_main.setVisibility(View.GONE);
				}
				common_contact_barFlag = false;
			}
			break;

		case R.id.tv_contact_item_all:// 橙色条目：全部-----------------------
			// Each tab first resets the old highlight through changeItem, then highlights itself
			// and becomes itemTextViewFlag. "All" also reopens the common contacts grid and its
			// bar.
			changeItem();
			tv_contact_item_all.setBackgroundResource(R.drawable.me_item_2);
			itemTextViewFlag = tv_contact_item_all;
			// TODO 橙色
			iv_contact_common_updown.setImageResource(R.drawable.me_bar_up);
			gv_contact_main.setVisibility(View.VISIBLE);
			common_contact_barFlag = false;

			// TODO important for listview state listen
			ll_contact_common_bar.setVisibility(View.VISIBLE);

			break;

		case R.id.tv_contact_item_add:// 橙色条目：新近
			// The "add" tab only moves the highlight; the grid and common bar stay as they were.
			changeItem();
			tv_contact_item_add.setBackgroundResource(R.drawable.me_item_2);
			itemTextViewFlag = tv_contact_item_add;
			break;
		case R.id.tv_contact_item_relative:// 橙色条目：亲人-----------------------
			// Category tabs hide the common contacts grid and its bar, and mark the grid as
			// collapsed so a later bar tap would reopen it.
			changeItem();
			tv_contact_item_relative.setBackgroundResource(R.drawable.me_item_2);
			itemTextViewFlag = tv_contact_item_relative;
			iv_contact_common_updown.setImageResource(R.drawable.me_bar_down);
			gv_contact_main.setVisibility(View.GONE);
			common_contact_barFlag = true;
			// TODO important for listview state listen
			ll_contact_common_bar.setVisibility(View.GONE);

			break;
		case R.id.tv_contact_item_friend:// 橙色条目：朋友-----------------------
			changeItem();
			tv_contact_item_friend.setBackgroundResource(R.drawable.me_item_2);
			itemTextViewFlag = tv_contact_item_friend;
			iv_contact_common_updown.setImageResource(R.drawable.me_bar_down);
			gv_contact_main.setVisibility(View.GONE);
			common_contact_barFlag = true;
			// TODO important for listview state listen
			ll_contact_common_bar.setVisibility(View.GONE);

			break;
		case R.id.tv_contact_item_colleague:// 橙色条目：同事-----------------------
			changeItem();
			tv_contact_item_colleague.setBackgroundResource(R.drawable.me_item_2);
			itemTextViewFlag = tv_contact_item_colleague;
			iv_contact_common_updown.setImageResource(R.drawable.me_bar_down);
			gv_contact_main.setVisibility(View.GONE);
			common_contact_barFlag = true;
			// TODO important for listview state listen
			ll_contact_common_bar.setVisibility(View.GONE);
			break;
		case R.id.tv_contact_item_schoolmate:// 橙色条目：同学-----------------------
			changeItem();
			tv_contact_item_schoolmate
					.setBackgroundResource(R.drawable.me_item_2);
			itemTextViewFlag = tv_contact_item_schoolmate;
			iv_contact_common_updown.setImageResource(R.drawable.me_bar_down);
			gv_contact_main.setVisibility(View.GONE);
			common_contact_barFlag = true;
			// TODO important for listview state listen
			ll_contact_common_bar.setVisibility(View.GONE);
			break;

		}
	}

	@Override
	protected void onPause() {
		LogUtil.t(TAG, "onPause");
		super.onPause();
	}

	@Override
	protected void onRestart() {
		LogUtil.t(TAG, "onRestart");
		super.onRestart();
	}

	// re-apply the text left in the search bar
	@Override
	protected void onStart() {
		LogUtil.t(TAG, "onStart");
		// Re-runs the search with the bar's current text, so the list matches the bar when the
		// screen comes back. With an empty bar this restores the full list.
		String s = et_contact_serach_bar.getText().toString();
		queryContact(s);
		super.onStart();
	}

	/**
	 * 重新回来
	 */
	@Override
	protected void onResume() {
		LogUtil.t(TAG, "onResume");
		// Hands the expansion records and the adapter to CommonUtil.combineContact each time the
		// screen resumes.
		CommonUtil.combineContact(tempUnfoldCB, tempAddHM, t9Adapter);
		super.onResume();
	}

	@Override
	protected void onStop() {
		LogUtil.t(TAG, "onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in refresh.
		unregisterReceiver(refreshContactsBroadcast);
		LogUtil.t(TAG, "onDestroy");
		super.onDestroy();
	}

	private void changeItem() {
		LogUtil.t(TAG, "changeItem");
		// Only the tab equal to itemTextViewFlag is reset to the plain background; each caller
		// then highlights the new tab itself.
		for (TextView tv : itemTextViewsBar) {
			if (itemTextViewFlag == tv) {
				tv.setBackgroundResource(R.drawable.me_item_1);
			}
		}
	}

	class MyOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

		@Override
		public void onGlobalLayout() {
			LogUtil.d(TAG, "listview界面初始化完毕,添加字母条");
			// Runs once, after the list's first layout. The alphabet view gets the list, the
			// adapter's current rows and the position label, and then the listener removes itself
			// so later layouts do not re-initialise it.
			quickAlphaView.init(lv_contact_main, t9Adapter.getList(),
					fast_position);
			quickAlphaView.setListHeight(lv_contact_main.getHeight());
			lv_contact_main.getViewTreeObserver()
					.removeGlobalOnLayoutListener(myOnGlobalLayoutListener);
		}

	}

	public class RefreshContactsBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.t(TAG, "RefreshContactsBroadcast 收到广播");

			// Each refresh broadcast reloads the full list and grid from app and dismisses the
			// progress view.
			loadContactBase();
			progressView.dismissProgress();
		}
	}

}
