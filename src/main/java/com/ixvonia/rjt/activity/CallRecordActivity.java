/*
 * Shows call records in a list above a dial pad, and turns the typed digits into a filtered
 * contact list that replaces the call list while the input is non-empty. initView finds the views,
 * builds both adapters, registers the refresh receiver and prepares the key-tone generator;
 * initListener and refresh dereference those fields, so initView has to run before them. Call and
 * contact data come from the shared application object, either read directly in refresh or when
 * the refresh broadcast arrives. Title-bar popups filter records by type or sort them, a row tap
 * opens a call/SMS/copy menu, and ViewScroll touch callbacks dial or text a number. Expanded
 * multi-number contacts are tracked in tempUnfoldCB and tempAddHM across searches and resumes.
 */
package com.ixvonia.rjt.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvonia.rjt.R;
import com.ixvonia.rjt.adapter.CallRecordAdapter;
import com.ixvonia.rjt.adapter.T9Adapter;
import com.ixvonia.rjt.base.BaseActivity;
import com.ixvonia.rjt.db.bean.CallRecord;
import com.ixvonia.rjt.db.bean.ContactBase;
import com.ixvonia.rjt.db.bean.ContactC;
import com.ixvonia.rjt.service.LoadContactsService;
import com.ixvonia.rjt.util.CommonUtil;
import com.ixvonia.rjt.util.DialogUtil;
import com.ixvonia.rjt.util.FilesUtil;
import com.ixvonia.rjt.util.LogUtil;
import com.ixvonia.rjt.util.ViewScroll;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通话记录
 */
public class CallRecordActivity extends BaseActivity {

	private static final String TAG = "CallRecordActivity";

	/**
	 * Full call list behind the "all" view and the source for the incoming/outgoing filters and
	 * for sorting; it is replaced by the application's list in refresh and in the broadcast
	 * receiver.
	 */
	private List<CallRecord> records;

	/**
	 * Created lazily and reused by the type filters, which clear it before refilling it, so it
	 * holds only the most recent filter's matches.
	 */
	private List<CallRecord> recordsFilter;

	/**
	 * Set only by the broadcast receiver, from the application's missed-call list.
	 */
	private List<CallRecord> missRecords;

	private ListView lv_serach_contact;

	/**
	 * Maps a contact's bKey to the extra rows inserted beneath it when it was expanded, so
	 * collapsing can remove exactly those rows from the adapter list.
	 */
	public Map<String, List<ContactBase>> tempAddHM = new HashMap<String, List<ContactBase>>();
	/**
	 * Contacts currently expanded in the search list; passed with tempAddHM to
	 * CommonUtil.combineContact before each search and on every resume.
	 */
	public List<ContactBase> tempUnfoldCB = new ArrayList<ContactBase>();
	private EditText et_number_input;
	private ImageView iv_number_0;
	private ImageView iv_number_1;
	private ImageView iv_number_2;
	private ImageView iv_number_3;
	private ImageView iv_number_4;
	private ImageView iv_number_5;
	private ImageView iv_number_6;
	private ImageView iv_number_7;
	private ImageView iv_number_8;
	private ImageView iv_number_9;
	private ImageView iv_star;
	private ImageView iv_serach;
	private ImageView iv_publicnumber;
	private ImageView iv_call;
	private ImageView iv_delete_number;
	private ListView lv_callrecord_content;
	private CallRecordAdapter callRecordAdapter;
	private Button btn_title_right;
	private TextView tv_title;
	private ImageView iv_title_downmenu;
	/**
	 * True from onResume until onPause; it is static, so it reflects whichever instance was
	 * resumed most recently.
	 */
	public static boolean isActivityShowing = false;

	private LinearLayout ll_title_popwindow;
	private PopupWindow popupWindow;
	private PopupWindow sortPopupWindow;

	private View popView;
	private View sortPopView;
	private TextView tv_callrecord_top_popwindow_callall;
	private TextView tv_callrecord_top_popwindow_callin;
	private TextView tv_callrecord_top_popwindow_callout;
	private TextView tv_callrecord_top_popwindow_callmiss;
	private TextView tv_sort_default;
	private TextView tv_sort_duration;
	private TextView tv_sort_times;
	/**
	 * Set to 10, 40 or 70 by the sort options and multiplied by (which + 1) in callrecordSort,
	 * giving marks 10/20, 40/80 or 70/140.
	 */
	private int sortCategory; // 话单排序条件
	private ProgressDialog pd;

	private T9Adapter t9Adapter;
	/**
	 * Static, so each new instance overwrites it; both lists hide it when the user starts dragging
	 * them.
	 */
	public static LinearLayout dialpadLayout;
	private RefreshCallRecordBroadcast mRefreshCallRecordBroadcast;// 更新通话记录显示列表广播接收者
	protected static final int UPDATE_CALLRECORD_FINISH = 1;

	private View navar_menu;
	private ImageView iv_navar_menu_call;
	private ImageView iv_navar_menu_sms;
	private ImageView iv_navar_menu_copy;
	private PopupWindow navar_menu_windown;
	private ImageView iv_listview_callrecord_empty;
	/**
	 * Length of each key tone in milliseconds, passed to startTone.
	 */
	private static final int DTMF_DURATION_MS = 120;
	/**
	 * Guards creation, use and release of mToneGenerator, which happen in initView, playTone and
	 * onDestroy.
	 */
	private Object mToneGeneratorLock = new Object();
	/**
	 * Read from the system dial-tone setting in initView; forced to false if reading the setting
	 * or creating the generator throws, which makes playTone return at once.
	 */
	private static boolean mDTMFToneEnabled;
	private ToneGenerator mToneGenerator;

	@Override
	protected void initView() {
		// The layout must be set before any findViewById below, or every lookup would return null.
		setContentView(R.layout.me_callrecord_content);
		LogUtil.t(TAG, "findview");
		iv_title_downmenu = (ImageView) findViewById(R.id.iv_title_downmenu);

		// 点击标题栏弹出popwindow
		popView = View.inflate(this, R.layout.me_callrecord_top_popwindow,
				null);
		// The four filter options live inside popView, which is only shown later through a
		// PopupWindow built lazily in popAwindow.
		tv_callrecord_top_popwindow_callall = (TextView) popView
				.findViewById(R.id.tv_callrecord_top_popwindow_callall);
		tv_callrecord_top_popwindow_callin = (TextView) popView
				.findViewById(R.id.tv_callrecord_top_popwindow_callin);
		tv_callrecord_top_popwindow_callout = (TextView) popView
				.findViewById(R.id.tv_callrecord_top_popwindow_callout);
		tv_callrecord_top_popwindow_callmiss = (TextView) popView
				.findViewById(R.id.tv_callrecord_top_popwindow_callmiss);

		// 右上角按钮筛选话单的选项
		sortPopView = View.inflate(this, R.layout.me_record_sort_popuwindown,
				null);
		// Sort options inside sortPopView; choosing one sets sortCategory and then asks for
		// ascending or descending order.
		tv_sort_default = (TextView) sortPopView
				.findViewById(R.id.tv_sort_default);
		tv_sort_duration = (TextView) sortPopView
				.findViewById(R.id.tv_sort_duration);
		tv_sort_times = (TextView) sortPopView.findViewById(R.id.tv_sort_times);

		// 点击通话记录弹出NavarMenu
		navar_menu = View.inflate(this, R.layout.navar_menu_popuwindown, null);
		// Buttons of the per-row menu; they act on navar_menu_num and navar_menuCallRecord, which
		// are captured when a row is tapped.
		iv_navar_menu_call = (ImageView) navar_menu
				.findViewById(R.id.iv_navar_menu_call);
		iv_navar_menu_sms = (ImageView) navar_menu
				.findViewById(R.id.iv_navar_menu_sms);
		iv_navar_menu_copy = (ImageView) navar_menu
				.findViewById(R.id.iv_navar_menu_copy);

		// 通话记录空图片
		iv_listview_callrecord_empty = (ImageView) findViewById(R.id.iv_listview_callrecord_empty);
		// 通话记录具体内容
		lv_callrecord_content = (ListView) findViewById(R.id.lv_callrecord_content);
		// With no records, the list hides itself and shows the empty image instead.
		lv_callrecord_content.setEmptyView(iv_listview_callrecord_empty);
		// 搜索匹配联系人具体内容
		lv_serach_contact = (ListView) findViewById(R.id.lv_serach_contact);

		// Holds the dialled digits; every change to it reruns the contact search through the
		// TextWatcher added in refresh.
		et_number_input = (EditText) findViewById(R.id.et_number_input);
		iv_number_0 = (ImageView) findViewById(R.id.iv_number_0);
		iv_number_1 = (ImageView) findViewById(R.id.iv_number_1);
		iv_number_2 = (ImageView) findViewById(R.id.iv_number_2);
		iv_number_3 = (ImageView) findViewById(R.id.iv_number_3);
		iv_number_4 = (ImageView) findViewById(R.id.iv_number_4);
		iv_number_5 = (ImageView) findViewById(R.id.iv_number_5);
		iv_number_6 = (ImageView) findViewById(R.id.iv_number_6);
		iv_number_7 = (ImageView) findViewById(R.id.iv_number_7);
		iv_number_8 = (ImageView) findViewById(R.id.iv_number_8);
		iv_number_9 = (ImageView) findViewById(R.id.iv_number_9);
		iv_star = (ImageView) findViewById(R.id.iv_star);
		iv_serach = (ImageView) findViewById(R.id.iv_serach);
		iv_publicnumber = (ImageView) findViewById(R.id.iv_publicnumber);
		iv_call = (ImageView) findViewById(R.id.iv_call);
		iv_delete_number = (ImageView) findViewById(R.id.iv_delete_number);
		tv_title = (TextView) findViewById(R.id.tv_title);
		// Written to a static field so that static access sees this instance's dial pad.
		dialpadLayout = (LinearLayout) findViewById(R.id.ll_callrecord_keyborad);
		// 顶部标题栏区域
		ll_title_popwindow = (LinearLayout) findViewById(R.id.ll_title_popwindow);
		btn_title_right = (Button) findViewById(R.id.btn_title_right);
		// 耗时加载dialog
		pd = new ProgressDialog(this);

		// 通话记录适配器
		records = new ArrayList<CallRecord>();
		// Starts on an empty list; refresh or the receiver later hands the adapter the
		// application's records.
		callRecordAdapter = new CallRecordAdapter(this, records,
				lv_callrecord_content);
		lv_callrecord_content.setAdapter(callRecordAdapter);
		// Call records start visible and search results hidden; queryCallrecordContact swaps the
		// two depending on whether the input is empty.
		lv_callrecord_content.setVisibility(View.VISIBLE);
		lv_serach_contact.setVisibility(View.INVISIBLE);

		// Receiver that reloads the lists from the application object; it must be unregistered in
		// onDestroy, which pairs with this registration.
		mRefreshCallRecordBroadcast = new RefreshCallRecordBroadcast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("refresh_callrecord_broadcast");
		// Priority affects only ordered broadcasts of this action.
		intentFilter.setPriority(1000);
		registerReceiver(mRefreshCallRecordBroadcast, intentFilter);

		// 搜索界面联系人匹配适配器
		t9Adapter = new T9Adapter(this, lv_serach_contact);
		lv_serach_contact.setAdapter(t9Adapter);

		// 获取系统按键音开启的状态
		try {
			// Defaults to 1 when the setting is absent, so a missing setting counts as enabled.
			mDTMFToneEnabled = Settings.System.getInt(getContentResolver(),
					Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;
			LogUtil.d(TAG, "" + mDTMFToneEnabled + "系统按键音是否开启");
			synchronized (mToneGeneratorLock) {
				if (mDTMFToneEnabled && mToneGenerator == null) {
					// Volume 80 on ToneGenerator's 0–100 scale; the hardware volume keys are
					// pointed at the DTMF stream while this screen is in front.
					mToneGenerator = new ToneGenerator(
							AudioManager.STREAM_DTMF, 80);
					setVolumeControlStream(AudioManager.STREAM_DTMF);
				}
			}
		} catch (Exception e) {
			// Any failure here leaves tones disabled and the generator null, so key presses still
			// append digits but stay silent.
			LogUtil.d(TAG, e.getMessage());
			mDTMFToneEnabled = false;
			mToneGenerator = null;
		}
	}

	@Override
	protected void initListener() {
		// 监听底部按键
		iv_number_0.setOnClickListener(this);
		// Each of these clicks lands in onClick, which dispatches on the view id.
		iv_number_1.setOnClickListener(this);
		iv_number_2.setOnClickListener(this);
		iv_number_3.setOnClickListener(this);
		iv_number_4.setOnClickListener(this);
		iv_number_5.setOnClickListener(this);
		iv_number_6.setOnClickListener(this);
		iv_number_7.setOnClickListener(this);
		iv_number_8.setOnClickListener(this);
		iv_number_9.setOnClickListener(this);
		iv_star.setOnClickListener(this);
		iv_serach.setOnClickListener(this);
		iv_publicnumber.setOnClickListener(this);
		iv_call.setOnClickListener(this);
		iv_delete_number.setOnClickListener(this);
		btn_title_right.setOnClickListener(this);
		// 弹出的排序选项监听
		tv_sort_default.setOnClickListener(this);
		// These views sit inside sortPopView, so their clicks arrive only while the sort popup is
		// showing.
		tv_sort_duration.setOnClickListener(this);
		tv_sort_times.setOnClickListener(this);
		// NavarMenu中的三个按键监听
		iv_navar_menu_call.setOnClickListener(this);
		// Handled in onClick using the number and record saved by the last row tap.
		iv_navar_menu_sms.setOnClickListener(this);
		iv_navar_menu_copy.setOnClickListener(this);
		// 标题栏弹出选项监听
		ll_title_popwindow.setOnClickListener(this);
		// The title area itself opens the filter popup; the four options then filter the list.
		tv_callrecord_top_popwindow_callall.setOnClickListener(this);
		tv_callrecord_top_popwindow_callin.setOnClickListener(this);
		tv_callrecord_top_popwindow_callout.setOnClickListener(this);
		tv_callrecord_top_popwindow_callmiss.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void refresh() {
		// The top progress stays up until records are shown, and is dismissed either below, when
		// the records are already loaded, or by the receiver.
		progressView.showTopProgress();
		LogUtil.t(TAG, "加载数据");
		tv_title.setText("通话记录");
		btn_title_right
				.setBackgroundResource(R.drawable.me_call_record_sort_callrecord_selector);
		btn_title_right.setVisibility(View.VISIBLE);
		iv_title_downmenu.setVisibility(View.VISIBLE);

		// TYPE_NULL keeps the soft keyboard from opening, so text comes only from the on-screen
		// dial pad.
		et_number_input.setInputType(InputType.TYPE_NULL);

		// 点击item弹出NavarView
		lv_callrecord_content
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						LogUtil.t(TAG, "点击一条通话");
						// The menu popup is built once on first tap and reused, with a transparent
						// background and the PopupAnimation style.
						if (navar_menu_windown == null) {
							navar_menu_windown = new PopupWindow(navar_menu,
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT, true);
							navar_menu_windown
									.setBackgroundDrawable(new ColorDrawable(0));
							navar_menu_windown
									.setAnimationStyle(R.style.PopupAnimation);
						}
						int[] location = new int[2];
						view.getLocationOnScreen(location);
						// Placed 60 px right of the row's left edge and one row height above its
						// top; a row at (0, 500) with height 80 puts the menu at (60, 420).
						navar_menu_windown.showAtLocation(navar_menu,
								Gravity.NO_GRAVITY, location[0] + 60, location[1]
										- view.getHeight());
						// Saved for the menu buttons, which read them in onClick after the popup
						// is shown.
						navar_menuCallRecord = (CallRecord) lv_callrecord_content
								.getItemAtPosition(position);
						navar_menu_num = navar_menuCallRecord.getNumber();
					}
				});
		// 长按删除
		iv_delete_number.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				LogUtil.t(TAG, "长按删除号码");
				// Long press clears the whole input; returning false lets the normal click still
				// run, and that click then finds no text and deletes nothing.
				int len = et_number_input.getText().toString().length();
				if (len > 0) {
					Editable eb = et_number_input.getText();
					eb.delete(0, len);
				}
				return false;
			}
		});
		// 长按item
		lv_callrecord_content
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Returning true consumes the long press, so the row-tap menu is not also
						// shown.
						CallRecord callRecord = (CallRecord) lv_callrecord_content
								.getItemAtPosition(position);
						Intent i = new Intent(CallRecordActivity.this,
								CallRecordDetailActivity.class);
						i.putExtra("PUTEXTRA_CALLRECORD", callRecord);
						startActivity(i);
						return true;

					}
				});

		// QuickAction初始化
		lv_callrecord_content.setOnTouchListener(new ViewScroll(this,
				new ViewScroll.ActionListener() {

					// ViewScroll decides when a row was swiped and reports the row position to
					// these callbacks.
					@Override
					public void onStartAnimation(Animation anim, View v) {
						v.startAnimation(anim);
					}

					@Override
					public void onActionSms(
							int position) {
						// Same hand-off as the row menu's SMS button: the whole record goes to the
						// SMS screen under the action from_callrecordactivity.
						CallRecord callRecordbean = (CallRecord) lv_callrecord_content
								.getItemAtPosition(position);
						Intent smsIntent = new Intent(CallRecordActivity.this,
								SmsContentActivity.class);
						smsIntent.putExtra("PUTEXTRA_CALLRECORD",
								callRecordbean);
						smsIntent.setAction("from_callrecordactivity");
						startActivity(smsIntent);
					}

					@Override
					public void onActionCall(int position) {
						CallRecord callRecord = (CallRecord) lv_callrecord_content
								.getItemAtPosition(position);
						// 去电话
						String num = callRecord.getNumber();
						// ACTION_CALL places the call directly rather than opening the system
						// dialer.
						Intent intentCall = new Intent();
						intentCall.setAction(Intent.ACTION_CALL);
						intentCall.setData(Uri.parse("tel:" + num));
						startActivity(intentCall);
					}
				}));

		// 输入框，输入数字（*#）进行查询
		et_number_input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// Runs on every edit, including dial-pad appends, single deletes and the full
				// clear done by the long press.
				queryCallrecordContact(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		lv_serach_contact.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Starting a finger drag on the results hides the dial pad; nothing here shows it
                // again.
                if(scrollState==OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && dialpadLayout.getVisibility() ==View.VISIBLE){
                    dialpadLayout.setVisibility(View.GONE);
                }
				
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		
		// QuickAction初始化
		lv_serach_contact.setOnTouchListener(new ViewScroll(this,
				new ViewScroll.ActionListener() {

					@Override
					public void onStartAnimation(Animation anim, View v) {
						// The animation runs on the rl_contact_item child rather than on the whole
						// row.
						v.findViewById(R.id.rl_contact_item)
								.startAnimation(anim);
					}
					
					@Override
					public void onActionSms(
							int position) {
						LogUtil.t(TAG, "lv_serach_contact :onActionSms");
						// A null getContactC means no single number is chosen for this row, so its
						// entries of type 1 are gathered as candidates.
						final ContactBase contactBase = (ContactBase) lv_serach_contact
								.getItemAtPosition(position);
						// 短信
						if (contactBase.getContactC() == null) {
							// 弹出选择条目对话框
							List<String> temp = new ArrayList<String>();
							for (ContactC c : contactBase.getContacts()) {
								if (c.getType() == 1) {
									temp.add(c.getData());
								}
							}
							// A choice dialog appears only with two or more candidates; with zero
							// or one the error toast is shown and nothing is sent.
							if (temp.size() > 1) {
								final String[] items = new String[temp.size()];
								for (int i = 0; i < temp.size(); i++) {
									items[i] = temp.get(i);
								}
								DialogUtil.selectItemsDialog(
										CallRecordActivity.this, "请选择发送短信的号码",
										items, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// A number is accepted when it is non-empty and all
												// digits once '+' signs are removed: "+123456"
												// passes, "12-34" fails.
												if (!TextUtils
														.isEmpty(items[which])
														&& TextUtils
																.isDigitsOnly(items[which]
																		.replace(
																				"+",
																				""))) {
													Intent smsIntent = new Intent(
															CallRecordActivity.this,
															SmsContentActivity.class);
													smsIntent
															.setAction("from_contactactivity");
													smsIntent.putExtra(
															"PUTEXTRA_NUMBER",
															items[which]);
													smsIntent
															.putExtra(
																	"PUTEXTRA_CONTACTBASE",
																	contactBase);
													startActivity(smsIntent);
												} else {
													CommonUtil
															.show(getApplicationContext(),
																	"电话号码有误");
												}
											}

										});
								return;
							}
							CommonUtil.show(getApplicationContext(), "电话号码有误");
							return;
						}
						// A row with one chosen number is checked by the same
						// digits-after-removing-'+' rule before opening SMS.
						if (!TextUtils.isEmpty(contactBase.getContactC()
								.getData())
								&& TextUtils.isDigitsOnly(contactBase
										.getContactC().getData()
										.replace("+", ""))) {
							Intent smsIntent = new Intent(
									CallRecordActivity.this,
									SmsContentActivity.class);
							smsIntent.setAction("from_contactactivity");
							smsIntent.putExtra("PUTEXTRA_NUMBER",
									contactBase.getContactC().getData());
							smsIntent.putExtra("PUTEXTRA_CONTACTBASE",
									contactBase);
							startActivity(smsIntent);
						} else {
							CommonUtil.show(getApplicationContext(), "电话号码有误");
						}

					}
					@Override
					public void onActionCall(int position) {
						LogUtil.t(TAG, "onActionCall");
						// Same selection logic as onActionSms, but a valid number is dialled
						// directly.
						ContactBase contactBase = (ContactBase) lv_serach_contact
								.getItemAtPosition(position);
						if (contactBase.getContactC() == null) {
							// 弹出选择条目对话框
							List<String> temp = new ArrayList<String>();
							for (ContactC c : contactBase.getContacts()) {
								if (c.getType() == 1) {
									temp.add(c.getData());
								}
							}
							// As with SMS, a single candidate is rejected with the toast rather
							// than dialled.
							if (temp.size() > 1) {
								final String[] items = new String[temp.size()];
								for (int i = 0; i < temp.size(); i++) {
									items[i] = temp.get(i);
								}
								DialogUtil.selectItemsDialog(
										CallRecordActivity.this, "请选择拨打的号码",
										items, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												if (!TextUtils
														.isEmpty(items[which])
														&& TextUtils
																.isDigitsOnly(items[which]
																		.replace(
																				"+",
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
								return;
							}
							CommonUtil.show(getApplicationContext(), "电话号码有误");
							return;
						}
						// A chosen number goes into a tel: URI unchanged once it passes the digit
						// check.
						if (!TextUtils.isEmpty(contactBase.getContactC()
								.getData())
								&& TextUtils.isDigitsOnly(contactBase
										.getContactC().getData()
										.replace("+", ""))) {
							// 去电话
							Intent intentCall = new Intent();
							intentCall.setAction(Intent.ACTION_CALL);
							intentCall.setData(Uri.parse("tel:"
									+ contactBase.getContactC().getData()));
							startActivity(intentCall);
						} else {
							CommonUtil.show(getApplicationContext(), "电话号码有误");
						}

					}
				}));
		
		lv_serach_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a contact with more than one entry toggles an expanded view; contacts
				// with no list or a single entry do nothing.
				ContactBase contactBase = (ContactBase) lv_serach_contact
						.getItemAtPosition(position);
				// 有多个号码的列表
				if (contactBase.getContacts() == null
						|| contactBase.getContacts().size() <= 1) {
					return;
				}
				// 当前没有显示
				if (!contactBase.isExtraShow()) {
					// Extra rows from addBaseByContactC are inserted directly below the tapped
					// row: a contact at position 3 gets its first extra row at 4.
					tempUnfoldCB.add(contactBase);
					contactBase.setExtraShow(true);
					List<ContactBase> tempAddList = t9Adapter
							.addBaseByContactC(contactBase);
					t9Adapter.getList().addAll(position + 1, tempAddList);
					// The inserted rows are remembered under the contact's bKey so the collapse
					// branch can remove the same rows.
					tempAddHM.put(contactBase.getbKey(), tempAddList);
				} else {
					tempUnfoldCB.remove(contactBase);
					contactBase.setExtraShow(false);
					// Collapse removes the remembered rows only if some were stored, then forgets
					// them.
					if (tempAddHM.get(contactBase.getbKey()) != null
							&& tempAddHM.get(contactBase.getbKey()).size() > 0) {
						t9Adapter.getList().removeAll(
								tempAddHM.get(contactBase.getbKey()));
						tempAddHM.remove(contactBase.getbKey());
					}
				}
				// Either branch changes the adapter's list in place, so the view must be told to
				// redraw.
				t9Adapter.notifyDataSetChanged();
			}
		});
		
        lv_callrecord_content.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
                 // Same rule as the search list: dragging the call list hides the dial pad.
                 if(scrollState==OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && dialpadLayout.getVisibility() ==View.VISIBLE){
                	 dialpadLayout.setVisibility(View.GONE);
                 }
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		

		// 加载所有通话记录信息
        if (app.isLoadCallRecord) {
        	// Records are shown here only when loading has finished and the list is non-empty;
        	// otherwise they arrive through the refresh broadcast.
        	if(app.getCallRecordList()!=null && app.getCallRecordList().size()>0){
        		LogUtil.t(TAG, "UPDATE_CALLRECORD_FINISH");
    			records = app.getCallRecordList();
    			callRecordAdapter.setRecordsInfos(records);
    			callRecordAdapter.notifyDataSetChanged();
    		}
			// Dismissed whenever loading has finished, even with no records, so the progress does
			// not wait for a broadcast that may not come.
			progressView.dismissProgress();
		} 
      // 加载所有联系人
        if(app.getContactBaseList()!=null && app.getContactBaseList().size()!=0){
        	// Preloads the full contact list so the search has data before the first key press.
        	t9Adapter.setList(app.getContactBaseList());
        	t9Adapter.notifyDataSetChanged();
        }

	}

	/**
	 * 搜索匹配联系人
	 * 
	 * @param s
	 */
	private void queryCallrecordContact(final CharSequence s) {
		// Runs before the empty-contact check, so the expansion bookkeeping is passed to
		// combineContact even when there is nothing to search.
		CommonUtil.combineContact(tempUnfoldCB, tempAddHM, t9Adapter);
		// 使用存储在Application中的ContactBase集合
		if (app.getContactBaseList() == null
				|| app.getContactBaseList().size() == 0) {
			return;
		}
		// Empty input resets the adapter to the full contact list but shows the call records
		// instead of search results.
		if ("".equals(s.toString())) {
			LogUtil.i(TAG, "显示整个通话记录");
			t9Adapter.isClear = true;
			t9Adapter.setList(app.getContactBaseList());
			t9Adapter.notifyDataSetChanged();
			lv_callrecord_content.setVisibility(View.VISIBLE);
			lv_serach_contact.setVisibility(View.INVISIBLE);
		} else {
			LogUtil.i(TAG, "搜索过滤结果");
			// Filtering completes asynchronously; when s is the live editor text, a later
			// keystroke makes sPre differ from s, and the stale result is dropped.
			final String sPre = s.toString(); // 记录过滤前的文字内容，用于回调onFilterComplete中判断比较
			t9Adapter.isClear = false;
			t9Adapter.getFilter(app.getContactBaseList()).filter(s,
					new Filter.FilterListener() {
						@Override
						public void onFilterComplete(int count) {
							// 删除最后一个字符的时候，防止滚动回顶部的情况
							if ("".equals(et_number_input.getText().toString())
									&& t9Adapter.getCount() != app
											.getContactBaseList().size()) {
								t9Adapter.setList(app.getContactBaseList());
								t9Adapter.isClear = true;
								t9Adapter.notifyDataSetChanged();
							} else if (sPre.equals(s.toString())) {
								// The finished result is taken from t9Adapter.tempList and becomes
								// the displayed list.
								t9Adapter.setList(t9Adapter.tempList);
								t9Adapter.notifyDataSetChanged();
							}
						}
					});
			// Non-empty input always shows the search list, even before the filter finishes.
			lv_callrecord_content.setVisibility(View.INVISIBLE);
			lv_serach_contact.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tone codes 0–9 match the digits, and 10 and 11 are ToneGenerator's DTMF star and pound
		// tones, used for '*' and '#'.
		case R.id.iv_number_0:
			playTone(0);
			et_number_input.append("0");
			break;
		case R.id.iv_number_1:
			playTone(1);
			et_number_input.append("1");
			break;
		case R.id.iv_number_2:
			playTone(2);
			et_number_input.append("2");
			break;
		case R.id.iv_number_3:
			playTone(3);
			et_number_input.append("3");
			break;
		case R.id.iv_number_4:
			playTone(4);
			et_number_input.append("4");
			break;
		case R.id.iv_number_5:
			playTone(5);
			et_number_input.append("5");
			break;
		case R.id.iv_number_6:
			playTone(6);
			et_number_input.append("6");
			break;
		case R.id.iv_number_7:
			playTone(7);
			et_number_input.append("7");
			break;
		case R.id.iv_number_8:
			playTone(8);
			et_number_input.append("8");
			break;
		case R.id.iv_number_9:
			playTone(9);
			et_number_input.append("9");
			break;
		case R.id.iv_star:
			playTone(10);
			et_number_input.append("*");
			break;
		case R.id.iv_serach:
			playTone(11);
			et_number_input.append("#");
			break;
		case R.id.iv_publicnumber: {
			// 常用号码数据库不存在时先拷贝再跳转
			final File commonfile = new File(getFilesDir(), "commonnum.db");
			// Opens the screen at once only if the copied database exists and is non-empty;
			// otherwise it copies on a background thread and lets the handler open the screen.
			if (commonfile.exists() && commonfile.length() > 0) {
				loadCommonNumberUI();
			} else {
				pd.setMessage("第一次运行正在初始化数据");
				pd.show();
				new Thread() {
					@Override
					public void run() {
						File copiedFile = FilesUtil.copyFile(
								CallRecordActivity.this,
								"commonnum.db", commonfile);
						Message msg = Message.obtain();
						msg.what = 0;
						msg.obj = copiedFile;
						// Message what 0 carries the copied file; the handler opens the screen
						// only when that file is non-null.
						handler.sendMessage(msg);
						pd.dismiss();
					}
				}.start();
			}
			break;
		}
			/**
			 * 拨打电话，
			 */
		case R.id.iv_call:
			// Blank input is ignored; Uri.fromParts encodes the number, so characters such as '#'
			// stay part of it instead of being read as URI syntax.
			callNumber = et_number_input.getText().toString().trim();
			if(!"".equals(callNumber)){
				Intent intentCall = new Intent();
				intentCall.setAction(Intent.ACTION_CALL);
				intentCall.setData(Uri.fromParts("tel", callNumber, null));
				startActivity(intentCall);
			}
			break;
		case R.id.iv_delete_number:
			// Deletes only the last character, and does nothing when the field is empty.
			int len = et_number_input.getText().toString().length();
			if (len > 0) {
				Editable eb = et_number_input.getText();
				eb.delete(len - 1, len);
			}
			break;
		case R.id.tv_callrecord_top_popwindow_callall:
			// 显示所有记录
			callRecordAdapter.setRecordsInfos(records);
			callRecordAdapter.notifyDataSetChanged();
			// popupWindow is non-null here because these options exist only inside it, and it is
			// created in popAwindow before it is shown.
			popupWindow.dismiss();
			break;
		case R.id.tv_callrecord_top_popwindow_callin:
			// 来电记录
			if (recordsFilter == null) {
				recordsFilter = new ArrayList<CallRecord>();
			}
			if (recordsFilter.size() > 0) {
				recordsFilter.clear();
			}
			// Keeps only records whose type is 1, in the same order as records.
			for (CallRecord record : records) {
				if (record.getType() == 1) {
					recordsFilter.add(record);
				}
			}
			callRecordAdapter.setRecordsInfos(recordsFilter);
			callRecordAdapter.notifyDataSetChanged();
			popupWindow.dismiss();
			break;
		case R.id.tv_callrecord_top_popwindow_callout:
			// 已拨电话
			if (recordsFilter == null) {
				recordsFilter = new ArrayList<CallRecord>();
			}
			if (recordsFilter.size() > 0) {
				recordsFilter.clear();
			}
			// Keeps only records whose type is 2, in the same order as records.
			for (CallRecord record : records) {
				if (record.getType() == 2) {
					recordsFilter.add(record);
				}
			}
			callRecordAdapter.setRecordsInfos(recordsFilter);
			callRecordAdapter.notifyDataSetChanged();
			popupWindow.dismiss();
			break;
		case R.id.tv_callrecord_top_popwindow_callmiss:
			// 未接电话
			if (recordsFilter != null && recordsFilter.size() > 0) {
				recordsFilter.clear();
			}
			// Uses the cached missed calls when there are any; otherwise starts a query, and the
			// receiver shows the result when the broadcast arrives with miss_callrecord_flag true.
			if (app.getMissCallRecordList() != null
					&& app.getMissCallRecordList().size() > 0) {
				callRecordAdapter.setRecordsInfos(app.getMissCallRecordList());
				callRecordAdapter.notifyDataSetChanged();
			} else {
				// 读取未接来电
				LogUtil.d(TAG, "未接来电数据未获得,读取未接来电");
				LoadContactsService.startQueryMisscallrecord(app, this);
			}
			popupWindow.dismiss();
			break;

		case R.id.btn_title_right:
			// 右上脚按钮通话记录排序
			popAwindow(btn_title_right);
			break;
		case R.id.tv_sort_default:
			// 按默认条件重新排序
			sortCategory = 10;
			dialogShow(tv_sort_default.getText().toString());
			sortPopupWindow.dismiss();
			break;
		case R.id.tv_sort_duration:
			// 按时长重新排序
			sortCategory = 40;
			dialogShow(tv_sort_duration.getText().toString());
			sortPopupWindow.dismiss();
			break;
		case R.id.tv_sort_times:
			// 按次数重新排序
			sortCategory = 70;
			dialogShow(tv_sort_times.getText().toString());
			sortPopupWindow.dismiss();
			break;
		case R.id.ll_title_popwindow:
			popAwindow(ll_title_popwindow);
			break;
		/**
		 * 点击item弹出的NavarMenu
		 */
		case R.id.iv_navar_menu_call:
			Intent intentCall = new Intent();
			intentCall.setAction(Intent.ACTION_CALL);
			// Uses the number saved by the last row tap, so this needs that tap first.
			intentCall.setData(Uri.parse("tel:" + navar_menu_num));
			startActivity(intentCall);
			navar_menu_windown.dismiss();
			break;
		case R.id.iv_navar_menu_sms:
			Intent smsIntent = new Intent(this, SmsContentActivity.class);
			smsIntent.putExtra("PUTEXTRA_CALLRECORD", navar_menuCallRecord);
			smsIntent.setAction("from_callrecordactivity");
			startActivity(smsIntent);
			navar_menu_windown.dismiss();
			break;
		case R.id.iv_navar_menu_copy:
			// Copies the saved number, then confirms it with a toast.
			CommonUtil.copy(navar_menu_num, CallRecordActivity.this);
			CommonUtil.show(getApplicationContext(), getResources()
					.getString(R.string.me_num_content_clipboard_success));
			navar_menu_windown.dismiss();
			break;
		}
	}

	@Override
	protected void onPause() {
		// Cleared before the superclass call, so the flag is already false while the activity is
		// pausing.
		isActivityShowing = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		isActivityShowing = true;
		// Passes the expansion bookkeeping to combineContact again before the screen is shown.
		CommonUtil.combineContact(tempUnfoldCB, tempAddHM, t9Adapter);
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		// Reruns the search with whatever text is still in the field, so returning to the screen
		// shows results that match it.
		String s = et_number_input.getText().toString();
		LogUtil.d(TAG, s);
		queryCallrecordContact(s);
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Unregistering pairs with the registerReceiver in initView; the generator is released
		// under the lock so playTone cannot use it after release.
		unregisterReceiver(mRefreshCallRecordBroadcast);
		synchronized (mToneGeneratorLock) {
			if (mToneGenerator != null) {
				mToneGenerator.release();
				mToneGenerator = null;
			}
		}
		super.onDestroy();
	}

	/**
	 * 弹出选择对话框
	 */
	public void dialogShow(String title) {
		LogUtil.t(TAG, "排序对话框");
		// The two items map to which = 0 (ascending label) and which = 1 (descending label), which
		// callrecordSort turns into a sort mark.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		// 指定下拉列表的显示数据
		final String[] cities = { "升序排列", "降序排列" };
		// 设置一个下拉的列表选择项
		builder.setItems(cities, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callrecordSort(which);
			}
		});
		builder.create().show();
	}

	/**
	 * 通话记录排序
	 */
	private void callrecordSort(int which) {
		LogUtil.t(TAG, "通话记录排序");
		// Every record gets the same mark (which + 1) * sortCategory, e.g. descending by times
		// gives 2 * 70 = 140, before Collections.sort applies CallRecord's own ordering.
		for (CallRecord bean : records) {
			bean.setSortMark((which + 1) * sortCategory);
		}
		Collections.sort(records);
		// The sorted full list is shown even if a type filter was active, so sorting also clears
		// the filter.
		callRecordAdapter.setRecordsInfos(records);
		callRecordAdapter.notifyDataSetChanged();
	}

	/**
	 * 弹出预定的PopuWindow
	 */
	private void popAwindow(View view) {
		// Screen metrics are read every time but used only for the sort popup's offset.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The runtime type picks the popup: the title LinearLayout opens the filter popup, and the
		// Button opens the sort popup; each popup is built once and reused.
		if (view instanceof LinearLayout) {
			if (popupWindow == null) {
				popupWindow = new PopupWindow(popView,
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						true);
				popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			}
			popupWindow.showAsDropDown(view, -10, 0);
		} else if (view instanceof Button) {
			if (sortPopupWindow == null) {
				sortPopupWindow = new PopupWindow(sortPopView,
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						true);
				sortPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
			}
			// The sort popup is anchored below the button with an x offset equal to the full
			// screen width.
			sortPopupWindow.showAsDropDown(view, dm.widthPixels, 0);
		}

	}

	/**
	 * 拷贝文件后处理节省处理的时间
	 */
	private final Handler handler = new Handler() {
		// Created as an activity field, so handleMessage runs on the thread that built the
		// activity, where starting the next screen is allowed.
		@Override
		public void handleMessage(Message msg) {
			LogUtil.t(TAG, "handlemessage");
			switch (msg.what) {
			case 0:
				LogUtil.t(TAG, "handlemessage_COPY_DB_FINISH");
				// A null obj means the copy produced no file, so the screen is not opened.
				if (msg.obj != null) {
					loadCommonNumberUI();
				}
				break;
			}
		}
	};

	/** 跳转常用号码界面 */
	private void loadCommonNumberUI() {
		LogUtil.t(TAG, "loadCommonNumberUI");
		Intent commonIntent = new Intent(this, CommonNumberActivity.class);
		startActivity(commonIntent);
	}

	/**
	 * Set only by the call key and used only within that case of onClick.
	 */
	private String callNumber = null;

	private class RefreshCallRecordBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.d(TAG, "RefreshCallRecordBroadcast通话记录广播接收者刷新界面");
			// Both lists are re-read from the application; the intent's flag decides which one is
			// displayed.
			records = app.getCallRecordList();
			missRecords = app.getMissCallRecordList();
			// 未接来电处理
			if (intent.getBooleanExtra("miss_callrecord_flag", false)) {
				LogUtil.d(TAG, "读取未接来电发送的广播");
				callRecordAdapter.setRecordsInfos(missRecords);
			} else {
				callRecordAdapter.setRecordsInfos(records);
			}
			callRecordAdapter.notifyDataSetChanged();
			// Ends the progress started in refresh, whichever list was shown.
			progressView.dismissProgress();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * Written by a row tap in the call list and read by the row menu's call, SMS and copy buttons.
	 */
	CallRecord navar_menuCallRecord;
	String navar_menu_num;

	/**
	 * Maps a touch's y position to the list child under it, assuming every child after the first
	 * has the height of child 1.
	 */
	public ViewGroup onTapDown(MotionEvent ev, ListView listview) {
		int index_of_childview;
		float eY = ev.getY();
		Rect r = new Rect();
		// Uses only the visible part of the first child, so a row scrolled partly off the top
		// counts only its visible height.
		listview.getChildAt(0).getGlobalVisibleRect(r);
		if (listview.getFirstVisiblePosition() == 0) {
			if (eY > r.height()) {
				// Example: first child visible height 50, later rows 100 high, y = 260 gives (260
				// − 50) / 100 + 1 = 3.
				index_of_childview = (int) ((eY - r.height()) / listview
						.getChildAt(1).getHeight()) + 1;
			} else {
				// When the list is at its very top, a touch on the first row returns null rather
				// than that row.
				return null;
			}
		} else {
			if (eY > r.height()) {
				index_of_childview = (int) ((eY - r.height()) / listview
						.getChildAt(1).getHeight()) + 1;
			} else {
				// When the list is scrolled, a touch within the first visible child maps to child
				// 0.
				index_of_childview = 0;
			}
		}
		return (ViewGroup) listview.getChildAt(index_of_childview);
	}

	private void playTone(int tone) {
		if (!mDTMFToneEnabled) {
			return;
		}
		// Also do nothing if the phone is in silent mode.
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Silent and vibrate modes both suppress the key tone.
		int ringerMode = audioManager.getRingerMode();
		if ((ringerMode == AudioManager.RINGER_MODE_SILENT)
				|| (ringerMode == AudioManager.RINGER_MODE_VIBRATE)) {
			return;
		}

		synchronized (mToneGeneratorLock) {
			// The generator is null when tones were off at start-up or its creation failed, and
			// after onDestroy.
			if (mToneGenerator == null) {
				LogUtil.d(TAG, "playTone: mToneGenerator == null, tone: "
						+ tone);
				return;
			}

			// Start the new tone
			mToneGenerator.startTone(tone, DTMF_DURATION_MS);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
}
