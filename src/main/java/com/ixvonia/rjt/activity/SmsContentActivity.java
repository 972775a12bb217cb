/*
 * Shows one SMS conversation with a single phone number. The number and optional contact come from
 * the launching intent, and that number's messages are loaded from the app database in date order
 * and listed. Sending adds an outgoing message to the list, writes it to both the app database and
 * the system SMS store, and broadcasts "query_smsdb_broadcast" so the conversation list reloads.
 * Send and delivery status and newly received messages come in through receivers registered in
 * initData, which hand them to a Handler that patches the list. Pressing the back key saves,
 * updates or removes this number's draft (type 3).
 */
package com.ixvonia.rjt.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvonia.rjt.R;
import com.ixvonia.rjt.adapter.SmsContentAdapter;
import com.ixvonia.rjt.base.BaseActivity;
import com.ixvonia.rjt.base.GlobalConstant;
import com.ixvonia.rjt.base.GlobalVariable;
import com.ixvonia.rjt.db.DBHelper;
import com.ixvonia.rjt.db.bean.CallRecord;
import com.ixvonia.rjt.db.bean.ContactBase;
import com.ixvonia.rjt.db.bean.Sms;
import com.ixvonia.rjt.db.sys.MeSmsDao;
import com.ixvonia.rjt.receiver.DeliveredReceiver;
import com.ixvonia.rjt.receiver.SendReceiver;
import com.ixvonia.rjt.receiver.SmsStatusReceiver;
import com.ixvonia.rjt.util.CommonUtil;
import com.ixvonia.rjt.util.DialogUtil;
import com.ixvonia.rjt.util.LogUtil;
import com.ixvonia.rjt.util.SmsUtil;
import com.ixvonia.rjt.util.StringUtil;
import com.ixvonia.rjt.view.SmsBottomLinearLayout;

import java.sql.SQLException;
import java.util.List;

/**
 * 短信内容界面
 */
public class SmsContentActivity extends BaseActivity {

	private ImageView iv_sender_change;
	private Button btn_title_right, btn_title_left;
	private LinearLayout ll_mms_title;
	private Button btn_mms_send;
	private EditText et_mms_input;
	private TextView tv_mms_title_number, tv_mms_title_name;
	private ListView lv_mms_content; // 短信内容listview
	private List<Sms> mListSms; // 短信内容数据
	private LinearLayout ll_emo_point, ll_emo_container;
	private TextView tv_title;
	private ImageView iv_title_downmenu;
	private ImageView iv_mms_extra;
	private SmsContentAdapter mSmsContentAdapter;
	/**
	 * The launching intent, read once in initData.
	 */
	private Intent i;
	private int location_position;
	private long location_date;
	private ContactBase mContactBase;
	/**
	 * Peer phone number; every query, send and draft is keyed on it, and it stays null when the
	 * intent action matches none of the four expected values.
	 */
	private String number;
	private Sms mSms;
	/**
	 * Search keyword, set only when opened from the conversation screen and handed to the adapter.
	 */
	private String mKeySerach;
	private static final String TAG = "SmsContentActivity";
	private SmsBottomLinearLayout custom_mms_bottom;
	private int mCurentSelectPage;
	/**
	 * Status receivers feeding the handler; they are created only when a number is found, and
	 * onDestroy unregisters them.
	 */
	private SmsStatusReceiver mDeliveredReceiver;
	private BroadcastReceiver mRefreshSmscontentBroadcast;
	private BroadcastReceiver sendReceiver, deliveredReceiver;
	private SmsStatusReceiver mSendReceiver;
	private String s_search;

	@Override
	protected void initView() {
		setContentView(R.layout.me_mms_content);
		iv_sender_change = (ImageView) findViewById(R.id.iv_sender_change);
		btn_title_right = (Button) findViewById(R.id.btn_title_right);
		btn_title_left = (Button) findViewById(R.id.btn_title_left);
		ll_mms_title = (LinearLayout) findViewById(R.id.ll_mms_title);
		tv_mms_title_number = (TextView) findViewById(R.id.tv_mms_title_number);
		tv_mms_title_name = (TextView) findViewById(R.id.tv_mms_title_name);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_title_downmenu = (ImageView) findViewById(R.id.iv_title_downmenu);
		lv_mms_content = (ListView) findViewById(R.id.lv_mms_content);
		custom_mms_bottom = (SmsBottomLinearLayout) findViewById(R.id.custom_mms_bottom);
		// The send button and input come from the custom bottom bar's getters, not from
		// findViewById on this layout.
		btn_mms_send = custom_mms_bottom.getBtn_mms_send();
		et_mms_input = custom_mms_bottom.getEt_mms_input();
		// 绑定上下文菜单
		registerForContextMenu(lv_mms_content);
	}

	@Override
	protected void initListener() {
		// All four views route to this activity's onClick(View), which switches on the view id.
		btn_mms_send.setOnClickListener(this);
		btn_title_left.setOnClickListener(this);
		btn_title_right.setOnClickListener(this);
		ll_mms_title.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		i = getIntent();
		String action = i.getAction();
		String dataString = i.getDataString();
		String type = i.getType();
		String scheme = i.getScheme();
		String pack = i.getPackage();
		Uri data = i.getData();
		Bundle bundle = i.getExtras();
		LogUtil.d(TAG, "Intent.action=" + action);
		LogUtil.d(TAG, "Intent.dataString=" + dataString);
		LogUtil.d(TAG, "Intent.type=" + type);
		LogUtil.d(TAG, "Intent.scheme=" + scheme);
		LogUtil.d(TAG, "Intent.package=" + pack);
		LogUtil.d(TAG, "Intent.data=" + data);
		LogUtil.d(TAG, "Intent.bundle=" + bundle);
		// The action names the caller and decides which extra carries the number: a CallRecord, an
		// Sms plus an optional search keyword, or a ContactBase plus a separate PUTEXTRA_NUMBER
		// string. In the two contact branches the number is read only when the contact extra is
		// present.
		if (i.getAction().equals("from_callrecordactivity")) {
			CallRecord callRecordbean = (CallRecord) i.getSerializableExtra("PUTEXTRA_CALLRECORD");
			number = callRecordbean.getNumber();
			if (callRecordbean.getContactBase() != null) {
				mContactBase = callRecordbean.getContactBase();
			}
		} else if (i.getAction().equals("from_smsconversationactivity")) {
			mSms = (Sms) i.getSerializableExtra("PUTEXTRA_SMS");
			mKeySerach = i.getStringExtra("PUTEXTRA_SMS_KEYWORD");
			number = mSms.getNumber();
			if (mSms.getContactBase() != null) {
				mContactBase = mSms.getContactBase();
			}
		} else if (i.getAction().equals("from_contactactivity")) {
			ContactBase contactBase = (ContactBase) i.getSerializableExtra("PUTEXTRA_CONTACTBASE");
			if (contactBase != null) {
				mContactBase = contactBase;
				number = i.getStringExtra("PUTEXTRA_NUMBER");
			}
		} else if (i.getAction().equals("from_contactdetailactivity")) {
			ContactBase contactBase = (ContactBase) i.getSerializableExtra("PUTEXTRA_CONTACTBASE");
			if (contactBase != null) {
				mContactBase = contactBase;
				number = i.getStringExtra("PUTEXTRA_NUMBER");
			}
		}
		// Receivers are registered only when a number exists, which is why onDestroy null-checks
		// each one.
		if (!TextUtils.isEmpty(number)) {
			LogUtil.d("传递过来的number", number);
			registerReceiver(this);
		}
	}

	@Override
	protected void refresh() {
		btn_title_right.setBackgroundResource(R.drawable.sms_content_phone_selector);
		btn_title_right.setVisibility(View.VISIBLE);
		btn_title_left.setVisibility(View.VISIBLE);
		iv_title_downmenu.setVisibility(View.GONE);
		ll_mms_title.setVisibility(View.VISIBLE);
		ll_mms_title.setBackgroundResource(R.drawable.popupwindow_selector);
		lv_mms_content.setDivider(null);
		// Without a number nothing is queried and no adapter is attached.
		if (number != null) {
			// 查询短信相关内容
			startQueryInformation(number);
			// 最后一条为草稿时填回输入框
			if (mListSms != null && mListSms.size() > 0 && mListSms.get(mListSms.size() - 1).getType() == 3) {
				// Type 3 marks a draft. Because the list is in ascending date order, the last
				// element is the newest, so a draft saved on leaving is put back into the input
				// and the cursor is placed at its end.
				et_mms_input.setText(StringUtil.getEmoContent(this, mListSms.get(mListSms.size() - 1).getBody()));
				et_mms_input.setSelection(StringUtil.getEmoContent(this, mListSms.get(mListSms.size() - 1).getBody()).length());
			}

			// Unknown number: the name line shows the number and the second line prompts the user
			// to save it.
			if (mContactBase == null) {
				LogUtil.d(TAG, "ll_mms_title 陌生号码 可以添加到联系人=" + number);
				tv_mms_title_name.setText(number);
				tv_mms_title_number.setText("点击保存号码");
			} else {
				LogUtil.d(TAG, "ll_mms_title 存在联系人 不能点击" + mContactBase.getRealName());
				// When IsShowRealName is 1, the alias is shown instead of the real name.
				if (mContactBase.getIsShowRealName() == 1) {
					tv_mms_title_name.setText(mContactBase.getAliasName());
				} else {
					tv_mms_title_name.setText(mContactBase.getRealName());
				}
				tv_mms_title_number.setText(number);
			}
			// The adapter is created only on the first refresh, with the list, contact and keyword
			// current at that time; later refreshes reattach the same adapter.
			if (mSmsContentAdapter == null) {
				mSmsContentAdapter = new SmsContentAdapter(this, mListSms, mContactBase, mKeySerach);
			}
			lv_mms_content.setAdapter(mSmsContentAdapter);
		}
	}

	/**
	 * 查询短信 内容
	 */
	private void startQueryInformation(String number) {
		// On SQLException the trace is printed and mListSms keeps its previous value, which is
		// null on the first call.
		try {
			// 查询一个人的所有短信 升序
			mListSms = DBHelper.getIntance(this).getSmsDao().queryBuilder().orderBy("Date", true).where().eq("Number", number).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_title_left:
				onBackPressed();
				break;
			case R.id.btn_title_right:
				// 直接拨打电话
				Intent intentCall = new Intent();
				// ACTION_CALL dials at once, without a confirmation screen, and Android allows it
				// only with the CALL_PHONE permission.
				intentCall.setAction("android.intent.action.CALL");
				intentCall.setData(Uri.parse("tel:" + number));
				startActivity(intentCall);
				break;
			case R.id.ll_mms_title: // 点击保存或查看联系人
				// For a known contact the dialog offers only its details screen. Otherwise it
				// offers creating a contact with this number preset, through the insert_contact
				// action.
				if (mContactBase != null) {
					DialogUtil.selectItemsDialog(SmsContentActivity.this, mContactBase.getRealName(), new String[] { "联系人详情" }, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
								case 0:
									Intent intentDetail = new Intent(SmsContentActivity.this, ContactDetailsActivity.class);
									intentDetail.putExtra("PUTEXTRA_CONTACTBASE", mContactBase);
									startActivity(intentDetail);
									break;
								default:
									break;
							}
						}
					});
				} else {
					DialogUtil.selectItemsDialog(SmsContentActivity.this, number, new String[] { "新建联系人" }, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
								case 0:
									LogUtil.d(TAG, "点击保存联系人number=" + number);
									Intent addIntent = new Intent(SmsContentActivity.this, ContactAddActivity.class);
									addIntent.setAction("insert_contact");
									addIntent.putExtra("PUTEXTRA_NUMBER", number);
									startActivity(addIntent);
									break;
								default:
									break;
							}
						}
					});
				}
				break;
			case R.id.btn_mms_send:
				// 发送短信 保存短信 动态添加到短信列表 到系统短信数据库
				String mmsContent = et_mms_input.getText().toString();
				// Content is checked before the number, so when both are empty only the content
				// prompt appears.
				if (TextUtils.isEmpty(mmsContent)) {
					CommonUtil.show(getApplicationContext(), "请输入短信内容");
					return;
				} else if (TextUtils.isEmpty(number)) {
					CommonUtil.show(getApplicationContext(), "电话号码为空或号码错误");
					return;
				}
				// 发送短信标记为自己发送的短信，这样短信接收广播就会过滤部分不需要的广播
				GlobalVariable.sendSmsFromSelf = true;
				// The record below is built whatever the send outcome; any later status changes
				// reach the list through the handler.
				SmsUtil.sendSms(this, number, mmsContent);

				LogUtil.d(TAG, "短信内容=" + mmsContent);
				Sms sms = new Sms();
				sms.setBody(mmsContent);
				sms.setContactBase(mContactBase);
				// Kept in a field because the handler passes it to SmsUtil.updateSmsStatus. It is
				// also the date used for both stored copies.
				sendSmsTime = System.currentTimeMillis();
				sms.setDate(sendSmsTime);
				sms.setNumber(number);
				sms.setRead(1);
				// Type 4 and status 32 are set on the local record and repeated in the system
				// store values below.
				sms.setType(4);
				sms.setStatus(32);
				// The message is shown before it is saved, so it stays in the list even if a
				// database write below throws.
				mListSms.add(sms);
				mSmsContentAdapter.notifyDataSetChanged();
				et_mms_input.setText("");
				try {
					// The app database copy is written first; if that throws, the system store
					// insert is skipped as well, since both share one try block.
					DBHelper.getIntance(this).getSmsDao().create(sms);

					ContentValues values = new ContentValues();
					values.put("address", number);
					values.put("date", sendSmsTime);
					values.put("type", 4);
					values.put("status", 32);
					values.put("body", mmsContent);

					MeSmsDao.insertSms(this, values);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				// 刷新conversation界面
				Intent intent1 = new Intent("query_smsdb_broadcast");
				sendBroadcast(intent1);
				break;
			default:
				break;
		}
	}

	/**
	 * Zero until the first send from this screen.
	 */
	private long sendSmsTime;

	private void registerReceiver(Context context) {
		mRefreshSmscontentBroadcast = new RefreshSmscontentBroadcast();
		IntentFilter smsContentIntentFilter = new IntentFilter();
		smsContentIntentFilter.addAction("refresh_smscontent_broadcast");
		// 1000 最高优先级
		smsContentIntentFilter.setPriority(1000);
		// Passing the permission means only senders holding GlobalConstant.BROADCAST_PERMISSION
		// can reach this receiver.
		context.registerReceiver(mRefreshSmscontentBroadcast, smsContentIntentFilter, GlobalConstant.BROADCAST_PERMISSION, null);

		// Both status receivers share one handler, so their results are applied in a single place.
		mDeliveredReceiver = new DeliveredReceiver(handler);
		mSendReceiver = new SendReceiver(handler);
		context.registerReceiver(mSendReceiver, new IntentFilter("SMS_SENT"));
		context.registerReceiver(mDeliveredReceiver, new IntentFilter("SMS_DELIVERED"));
	}

	/**
	 * Every message, whether from the status receivers or from RefreshSmscontentBroadcast, goes
	 * through SmsUtil.updateSmsStatus. In the listener passed to it, what 1 replaces the list
	 * entry with the same smsId, and what 2 appends a message only if its number matches this
	 * conversation.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			SmsUtil.updateSmsStatus(SmsContentActivity.this, msg, sendSmsTime, new SmsUtil.OnSmsStatusChangeListener() {
				@Override
				public void onChange(Context context, Message msg, long sendSmsTime) {
					switch (msg.what) {
						case 1:
							if (msg.obj != null) {
								Sms sms = (Sms) msg.obj;
								// Example: the list holds ids 5, 6 and 7 and an update for id 6
								// arrives, so index 1 is replaced and the loop stops. An unknown
								// id changes nothing, but the adapter is still notified.
								for (int i = 0; i < mListSms.size(); i++) {
									if (mListSms.get(i).getSmsId() == sms.getSmsId()) {
										mListSms.set(i, sms);
										break;
									}
								}
								mSmsContentAdapter.notifyDataSetChanged();
							}
							break;
						case 2:
							if (msg.obj != null) {
								Sms sms = (Sms) msg.obj;
								// Received messages for other numbers are dropped here rather than
								// shown in this thread.
								if (number.equals(sms.getNumber())) {
									mListSms.add(sms);
									mSmsContentAdapter.notifyDataSetChanged();
								}
							}
							break;
					}
				}
			});
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onDestroy() {
		// Each receiver is null unless initData found a number, hence the checks before
		// unregistering.
		if (mSendReceiver != null) {
			unregisterReceiver(mSendReceiver);
		}
		if (mDeliveredReceiver != null) {
			unregisterReceiver(mDeliveredReceiver);
		}
		if (mRefreshSmscontentBroadcast != null) {
			unregisterReceiver(mRefreshSmscontentBroadcast);
		}
		if (lv_mms_content != null) {
			unregisterForContextMenu(lv_mms_content);
		}
		super.onDestroy();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.me_callrecord_detail_context_menu);
		menu.setHeaderIcon(R.drawable.me_mms_context_menu);
		// Items come from me_mms_item; onContextItemSelected handles forward, delete and copy by
		// item id.
		getMenuInflater().inflate(R.menu.me_mms_item, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean flag = true;
		// The menu info position indexes the list view, and getItemAtPosition returns the
		// adapter's item, which is cast to Sms.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		final Sms sms = (Sms) lv_mms_content.getItemAtPosition(info.position);
		switch (item.getItemId()) {
			case R.id.transmit_sms_item:
				// Forwarding opens the new-message screen with only the body as an extra.
				startActivity(new Intent(this, SmsNewActivity.class).putExtra("PUTEXTRA_SMS_BODY", sms.getBody()));
				break;
			case R.id.delete_sms_item:
				// 删除短信 短信内容数据库 短信数据库 动态删除 短信内容resolver 弹出确定对话框
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("警告:");
				builder.setMessage("是否删除该条短信?");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 删除短信 短信内容数据库 短信数据库 动态删除 短信内容resolver
						try {
							// 删除 短信内容数据库
							DBHelper.getIntance(SmsContentActivity.this).getSmsDao().delete(sms);
							// 转变adapter数据 和 短信数据
							mListSms.remove(sms);
							// The list entry is removed only after the app database delete
							// succeeds. The system store row is then matched by address and date,
							// the same pair written on send, so it is removed only if both values
							// agree.
							mSmsContentAdapter.notifyDataSetChanged();
							// 刷新短信conversation界面
							Intent intent = new Intent("query_smsdb_broadcast");
							sendBroadcast(intent);
							// 返回删除短信标记
							GlobalVariable.smsFlag = 2;
							// 删除短信都标记为自己发送的短信，这样短信接收广播就会过滤部分不需要的广播
							GlobalVariable.sendSmsFromSelf = true;
							// 删除系统数据库
							MeSmsDao.deleteSmsBySelection(SmsContentActivity.this, "address = ? and date = ?",
									new String[] { sms.getNumber(), String.valueOf(sms.getDate()) });
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				});
				// Cancel does nothing; the dialog simply closes.
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
				break;
			case R.id.copy_sms_content:
				String body = sms.getBody();
				// Copies the body to the clipboard through CommonUtil, then confirms with a toast.
				CommonUtil.copy(body, this);
				CommonUtil.show(getApplicationContext(), getString(R.string.me_mms_content_clipboard_success));
				break;
			default:
				flag = super.onContextItemSelected(item);
				break;
		}
		return flag;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The single options item uses Menu.FIRST as its group, id and order;
		// onOptionsItemSelected matches it by that id and clears the input.
		menu.add(Menu.FIRST, Menu.FIRST, Menu.FIRST, "清空输入");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = true;
		switch (item.getItemId()) {
			case Menu.FIRST:
				et_mms_input.setText("");
				break;
			default:
				flag = super.onOptionsItemSelected(item);
				break;
		}
		return flag;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回时保存、更新或删除草稿
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				// Drafts for this number are fetched newest first, so index 0 is the one updated
				// or deleted, and any older drafts are left untouched. Non-empty input updates
				// that draft or creates one, while empty input deletes it. Each change broadcasts
				// "query_smsdb_broadcast".
				List<Sms> listDraft = DBHelper.getIntance(this).getSmsDao().queryBuilder().orderBy("Date", false).where().eq("Type", 3).and().eq("Number", number).query();
				if (!TextUtils.isEmpty(et_mms_input.getText().toString())) {
					if (listDraft != null && listDraft.size() > 0) {
						listDraft.get(0).setBody(et_mms_input.getText().toString());
						DBHelper.getIntance(this).getSmsDao().update(listDraft.get(0));
						Intent intent = new Intent("query_smsdb_broadcast");
						sendBroadcast(intent);
					} else {
						Sms smsDraft = new Sms();
						smsDraft.setBody(et_mms_input.getText().toString());
						// The draft is dated at the moment of leaving, so it sorts last in the
						// ascending list that refresh reads back into the input.
						smsDraft.setDate(System.currentTimeMillis());
						smsDraft.setNumber(number);
						smsDraft.setRead(1);
						smsDraft.setStatus(-1);
						smsDraft.setType(3);
						DBHelper.getIntance(this).getSmsDao().create(smsDraft);
						Intent intent = new Intent("query_smsdb_broadcast");
						sendBroadcast(intent);
					}
				} else {
					if (listDraft != null && listDraft.size() > 0) {
						DBHelper.getIntance(this).getSmsDao().delete(listDraft.get(0));
						Intent intent = new Intent("query_smsdb_broadcast");
						sendBroadcast(intent);
					}
				}
			} catch (SQLException e) {
			}
		}
		// The key is always passed to the base class, so going back proceeds after the draft work,
		// even when a query throws and the exception is swallowed.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 刷新短信内容界面
	 */
	private class RefreshSmscontentBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.d(TAG, "收到广播RefreshSmscontentBroadcast");
			Sms sms = (Sms) intent.getSerializableExtra("PUTEXTRA_SMS");
			if (sms != null) {
				// PUTEXTRA_SMS_CONTENT_FLAG 2 becomes what 2 (append) and 1 becomes what 1
				// (replace). Any other flag leaves what at 0 from Message.obtain, a value that
				// neither case of the handler's listener handles.
				int flag = intent.getIntExtra("PUTEXTRA_SMS_CONTENT_FLAG", 0);
				Message message = Message.obtain();
				if (flag == 2) {
					LogUtil.d("接收到短信 当前内容界面刷新", sms.toString());
					message.what = 2;
				} else if (flag == 1) {
					LogUtil.d("更新短信状态 当前内容界面刷新", sms.toString());
					message.what = 1;
				}
				message.obj = sms;
				handler.sendMessage(message);
			} else {
				// 更新陌生号码
				mContactBase = (ContactBase) intent.getSerializableExtra("PUTEXTRA_CONTACTBASE");
				if (mContactBase == null) {
					LogUtil.d(TAG, "ll_mms_title 陌生号码 可以添加到联系人=" + number);
					ll_mms_title.setClickable(true);
					tv_mms_title_name.setText(number);
					tv_mms_title_number.setText("点击保存号码");
				} else {
					LogUtil.d(TAG, "ll_mms_title 存在联系人 不能点击" + mContactBase.getRealName());
					ll_mms_title.setClickable(false);
					tv_mms_title_name.setText(mContactBase.getRealName());
					tv_mms_title_number.setText(number);
				}
			}
		}
	}

}
