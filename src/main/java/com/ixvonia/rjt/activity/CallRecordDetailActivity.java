/*
 * Shows the stored call records for one number and lets the user call, text, delete one record
 * from the list's context menu, or clear them all. The record comes from the launching intent
 * under PUTEXTRA_CALLRECORD; initData reads it and registers a receiver for
 * refresh_callsdetail_broadcast. refresh fills the header and calls startQuery, which loads that
 * number's records newest first into mListRecords, the list behind the adapter. Each deletion goes
 * through MeCallRecordDao and the local DBHelper dao, edits mListRecords in place and sends
 * query_callrecord_db_broadcast. Received records pass through the handler before being appended.
 */
package com.ixvonia.rjt.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvonia.rjt.R;
import com.ixvonia.rjt.adapter.CallRecordDetailAdapter;
import com.ixvonia.rjt.base.BaseActivity;
import com.ixvonia.rjt.base.GlobalVariable;
import com.ixvonia.rjt.db.DBHelper;
import com.ixvonia.rjt.db.bean.CallRecord;
import com.ixvonia.rjt.db.bean.ContactBase;
import com.ixvonia.rjt.db.sys.MeCallRecordDao;
import com.ixvonia.rjt.util.CommonUtil;
import com.ixvonia.rjt.util.DialogUtil;
import com.ixvonia.rjt.util.LogUtil;

import java.sql.SQLException;
import java.util.List;

/**
 * 类描述：单条通话记录详情页<br>
 * 
 */
public class CallRecordDetailActivity extends BaseActivity {
	private TextView tv_callrecord_detail_name;// 姓名
	private TextView tv_callrecord_detail_number;// 号码
	private TextView tv_callrecord_detail_lasttime;// 最后联系时间
	private ListView lv_callrecord_detail;// 通话记录列表
	private LinearLayout ll_callrecord_detail_remove;// 清空按钮
	private ImageView iv_callrecord_detail_call;// 拨号按钮
	private ImageView iv_callrecord_detail_sms;// 发送短信按钮
	private Button btn_title_left;
	private ImageView iv_title_downmenu;
	private TextView tv_title;

	/**
	 * Filled by startQuery, then edited in place by the deletions and the handler, each followed
	 * by notifyDataSetChanged so the list shows the change.
	 */
	private List<CallRecord> mListRecords;

	/**
	 * Set only when the record has a ContactBase; it stays null otherwise, and refresh then shows
	 * the fixed placeholder text.
	 */
	private String name;
	private String number;
	private long date;
	private CallRecord callRecord;

	private CallRecordDetailAdapter mCallRecordDetailAdapter;// 通话详情适配器

	/**
	 * Registered in initData and unregistered in onDestroy, so it receives only while this screen
	 * exists.
	 */
	private RefreshCallsdetailBroadcast mRefreshCallsdetailBroadcast;

	/**
	 * 功能描述：初始化控件<br>
	 */
	@Override
	protected void initView() {
		setContentView(R.layout.me_callrecord_detail);

		btn_title_left = (Button) findViewById(R.id.btn_title_left);
		tv_callrecord_detail_name = (TextView) findViewById(R.id.tv_callrecord_detail_name);
		tv_callrecord_detail_number = (TextView) findViewById(R.id.tv_callrecord_detail_number);
		tv_callrecord_detail_lasttime = (TextView) findViewById(R.id.tv_callrecord_detail_lasttime);
		lv_callrecord_detail = (ListView) findViewById(R.id.lv_callrecord_detail);
		ll_callrecord_detail_remove = (LinearLayout) findViewById(R.id.ll_callrecord_detail_remove);
		iv_callrecord_detail_call = (ImageView) findViewById(R.id.iv_callrecord_detail_call);
		iv_callrecord_detail_sms = (ImageView) findViewById(R.id.iv_callrecord_detail_sms);
		iv_title_downmenu = (ImageView) findViewById(R.id.iv_title_downmenu);
		tv_title = (TextView) findViewById(R.id.tv_title);

		registerForContextMenu(lv_callrecord_detail);// 打开上下文菜单
	}

	/**
	 * 功能描述：初始化控件监听<br>
	 */
	@Override
	protected void initListener() {
		iv_callrecord_detail_call.setOnClickListener(this);
		iv_callrecord_detail_sms.setOnClickListener(this);
		ll_callrecord_detail_remove.setOnClickListener(this);
		btn_title_left.setOnClickListener(this);
	}

	/**
	 * 功能描述：初始化数据<br>
	 */
	@Override
	protected void initData() {
		// The launching intent is expected to carry a CallRecord under this key; number and date
		// below are read from it.
		callRecord = (CallRecord) getIntent().getSerializableExtra(
				"PUTEXTRA_CALLRECORD");
		ContactBase contactBase = callRecord.getContactBase();
		if (null != contactBase) {
			name = callRecord.getContactBase().getRealName();
		}
		number = callRecord.getNumber();
		date = callRecord.getDate();

		mRefreshCallsdetailBroadcast = new RefreshCallsdetailBroadcast();
		IntentFilter callDetailIntentFilter = new IntentFilter();
		callDetailIntentFilter.addAction("refresh_callsdetail_broadcast");
		callDetailIntentFilter.setPriority(1000);
		// Priority 1000 is the highest ordinary priority, so this receiver is offered ordered
		// broadcasts of this action early.
		registerReceiver(mRefreshCallsdetailBroadcast, callDetailIntentFilter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mRefreshCallsdetailBroadcast);
		super.onDestroy();
	}

	/**
	 * 功能描述：刷新页面<br>
	 */
	@Override
	protected void refresh() {
		btn_title_left.setVisibility(View.VISIBLE);
		// An empty or null name shows a fixed placeholder; otherwise getIsShowRealName of 0 picks
		// the real name and any other value picks the alias.
		if (TextUtils.isEmpty(name)) {
			tv_callrecord_detail_name.setText("\u964c\u751f\u4eba");
		} else {
			if (callRecord.getContactBase().getIsShowRealName() == 0) {
				tv_callrecord_detail_name.setText(name);
			} else {
				tv_callrecord_detail_name.setText(callRecord.getContactBase()
						.getAliasName());
			}
		}
		tv_callrecord_detail_number.setText(number);

		// Date and time are formatted separately with the device's locale settings and joined with
		// one space.
		String dateTime = DateFormat.getDateFormat(this).format(date);
		dateTime += " ";
		dateTime += DateFormat.getTimeFormat(this).format(date);
		tv_callrecord_detail_lasttime.setText("\u6700\u8fd1\u8054\u7cfb:" + dateTime);
		iv_title_downmenu.setVisibility(View.GONE);
		tv_title.setText("\u901a\u8bdd\u8be6\u60c5");
		startQuery();
	}

	/**
	 * 功能描述：控件点击事件<br>
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 删除所有通话记录
		case R.id.ll_callrecord_detail_remove:
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final AlertDialog dialog = builder.create();
			DialogUtil.showInforjtDialog(this, "\u662f\u5426\u6e05\u7a7a\u901a\u8bdd\u8bb0\u5f55?", "\u8b66\u544a:",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								// 删除第三方的相应的通话记录
								GlobalVariable.deleteCallsFromSelf = true;
								MeCallRecordDao.deleteCallRecordByNumber(
										number, CallRecordDetailActivity.this);
								// 删除本地数据库相应的数据
								int isDelete = DBHelper
										.getIntance(
												CallRecordDetailActivity.this)
										.getCallRecordDao()
										.delete(mListRecords);
								// ORMLite's delete returns the count of rows removed; any non-zero
								// count is reported as success, even if fewer rows than the list
								// holds were removed.
								mListRecords.clear();
								mCallRecordDetailAdapter
										.notifyDataSetChanged();
								LogUtil.d("\u5220\u9664\u8fd4\u56de\u503c", isDelete + "");
								if (isDelete != 0) {
									CommonUtil.show(
											getApplicationContext(), "\u5220\u9664\u6210\u529f");
								} else {
									CommonUtil.show(
											getApplicationContext(), "\u5220\u9664\u5931\u8d25");
								}
								Intent intent = new Intent();
								// Sent after either outcome so receivers of this action can
								// re-read the database; a SQLException skips it.
								intent.setAction("query_callrecord_db_broadcast");
								sendBroadcast(intent);
							} catch (SQLException e) {
								e.printStackTrace();
							}

							// Runs even when a SQLException was thrown, so the dialog always
							// closes after confirming.
							dialog.dismiss();
						}
					}, dialog);

			break;

		case R.id.iv_callrecord_detail_call:// 拨打电话
			// An empty or null number shows a message instead of starting a call; ACTION_CALL
			// places the call without a dialer confirmation.
			if (!TextUtils.isEmpty(number)) {
				Intent intentCall = new Intent();
				intentCall.setAction(Intent.ACTION_CALL);
				intentCall.setData(Uri.parse("tel:" + number));
				startActivity(intentCall);
			} else {
				CommonUtil.show(getApplicationContext(), "\u7535\u8bdd\u53f7\u7801\u6709\u8bef");
			}
			break;

		case R.id.iv_callrecord_detail_sms:// 发送短信
			Intent i = new Intent(CallRecordDetailActivity.this,
					SmsContentActivity.class);
			i.setAction("from_callrecordactivity");
			// The same record is passed on, with action from_callrecordactivity telling the SMS
			// screen where it was opened from.
			i.putExtra("PUTEXTRA_CALLRECORD", callRecord);
			startActivity(i);
			break;

		case R.id.btn_title_left:
			onBackPressed();
			break;
		}
	}

	/**
	 * 开启查询
	 */
	private void startQuery() {
		try {
			// Selects rows whose Number column equals number, ordered by Date with ascending set
			// to false, so the latest call comes first.
			mListRecords = DBHelper
					.getIntance(this)
					.getCallRecordDao()
					.queryBuilder()
					.orderBy("Date",
							false).where()
					.eq("Number",
							number).query();
			// The adapter is built only on the first query; later calls reattach the same adapter.
			if (mCallRecordDetailAdapter == null) {
				mCallRecordDetailAdapter = new CallRecordDetailAdapter(this,
						mListRecords);
			}
			lv_callrecord_detail.setAdapter(mCallRecordDetailAdapter);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 功能描述：上下文菜单生成<br>
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.me_callrecord_detail_context_menu);
		menu.setHeaderIcon(R.drawable.me_callrecord_detail_remove_icon);
		this.getMenuInflater()
				.inflate(R.menu.me_callrecord_detail_item, menu);
	}

	/**
	 * 功能描述：上下文菜单事件<br>
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// 获取长按事件传递过来的信息
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// The record comes from the long-pressed row's position in the list view.
		CallRecord callRecord = (CallRecord) lv_callrecord_detail
				.getItemAtPosition(info.position);
		switch (item.getItemId()) {
		// 删除一条通话记录
		case R.id.delete_callrecord_item:
			// 删除第三方的相应的通话记录
			GlobalVariable.deleteCallsFromSelf = true;
			try {
				// Column names and values are passed as strings, so the date is converted by
				// concatenation, e.g. 1500000000000 becomes "1500000000000".
				MeCallRecordDao.deleteCallRecordByNumberAndDate("number",
						callRecord.getNumber(), "date",
						callRecord.getDate() + "", this);
				// 删除本地数据库相应的数据
				int isDelete = DBHelper.getIntance(this).getCallRecordDao()
						.delete(callRecord);
				LogUtil.d("\u5220\u9664\u901a\u8bdd\u8bb0\u5f55\u8fd4\u56de\u503c", isDelete + "");
				// The record leaves the displayed list whatever count the delete returned.
				mListRecords.remove(callRecord);
				mCallRecordDetailAdapter.notifyDataSetChanged();
				// A single-record delete counts as success only when exactly one row was removed.
				if (isDelete == 1) {
					CommonUtil.show(getApplicationContext(), "\u5220\u9664\u6210\u529f");
				} else {
					CommonUtil.show(getApplicationContext(), "\u5220\u9664\u5931\u8d25");
				}
				Intent intent = new Intent();
				intent.setAction("query_callrecord_db_broadcast");
				sendBroadcast(intent);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			break;
		default:
			// Items other than delete go to the superclass; returning true below marks the delete
			// as handled.
			return super.onContextItemSelected(item);
		}
		return true;
	}

	// 第三方通话记录详情广播接收
	private class RefreshCallsdetailBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			CallRecord callRecord = (CallRecord) intent
					.getSerializableExtra("PUTEXTRA_CALLRECORD");
			// toString is called on the received record, so the broadcast is expected to carry one
			// under PUTEXTRA_CALLRECORD.
			LogUtil.d("\u63a5\u6536\u5230\u77ed\u4fe1 \u5f53\u524d\u5185\u5bb9\u754c\u9762\u5237\u65b0", callRecord.toString());
			Message message = Message.obtain();
			message.what = 30;
			message.obj = callRecord;
			// Passing the record through the handler moves the list change onto the thread that
			// created the activity, where the view may be touched.
			handler.sendMessage(message);
		}
	}

	// 消息传递
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 30:
				if (msg.obj != null) {
					CallRecord callRecord = (CallRecord) msg.obj;
					// Only records for the shown number are added, and they go to the end, after
					// the newest-first rows from startQuery.
					if (number.equals(callRecord.getNumber())) {
						mListRecords.add(callRecord);
						mCallRecordDetailAdapter.notifyDataSetChanged();
					}
				}
				break;
			}
		}
	};
}
