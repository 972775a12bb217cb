/*
 * Runs the personal-center screen: a card with name, phone and photo, a paged grid of feature
 * shortcuts with indicator dots, and a login or logout link. refresh() picks the logged-in or
 * logged-out layout from app.mUserContact and its session id, and it runs again on onRestart and
 * after logout so the card follows the session. A receiver registered in initData and unregistered
 * in onDestroy rewrites the card's name and phone from a ContactBase sent with the
 * refresh_card_broadcast action. Grid taps, the title button and the card open other activities,
 * and the backup and data-security entries send users without a user contact to LoginActivity.
 */
package com.ixvonia.rjt.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvonia.rjt.R;
import com.ixvonia.rjt.adapter.ContactDetailPopAdapter;
import com.ixvonia.rjt.base.BaseActivity;
import com.ixvonia.rjt.base.GlobalConstant;
import com.ixvonia.rjt.db.DBHelper;
import com.ixvonia.rjt.db.bean.ContactBase;
import com.ixvonia.rjt.db.bean.ContactC;
import com.ixvonia.rjt.util.BitmapUtil;
import com.ixvonia.rjt.util.CommonUtil;
import com.ixvonia.rjt.util.LogUtil;
import com.ixvonia.rjt.view.ContactDetailPopScrollView;

import java.sql.SQLException;
import java.util.List;

public class UserSetting extends BaseActivity {

	private static final String TAG = "UserSetting";
	private RelativeLayout rl_login_bar;
	private Button btn_title_right;
	private TextView tv_title;
	private TextView tv_setting_name;
	private TextView tv_setting_phone;
	private ImageView iv_seting_head_photo;
	private TextView tv_login_status_show;
	private TextView tv_to_login;
	private ProgressDialog pd;
	private ImageView iv_binding;
	private ImageView iv_setting_card_is_exist;
	private RelativeLayout rl_card;
	private ContactBase mContactBase;
	private ContactDetailPopScrollView user_setting_functions_view;
	private GridView setting_gridview01;
	private LinearLayout ll_setting_card_edit;
	private ImageView[] setting_ImageViews;
	/**
	 * Index of the page whose indicator dot is highlighted; as an int field it starts at 0, so the
	 * first dot is marked in initView.
	 */
	private int mCurentSelectPage;
	/**
	 * Titles and images are parallel arrays for the grid adapter, so entry i of setting_titles
	 * goes with entry i of setting_images, and the click positions 0 to 5 follow the same order.
	 */
	private final String[] setting_titles={"号码归属地查询","定时短信","预约拨号","用户反馈","备份恢复","数据安全"};
	private final String[] setting_titles01={"号码识别","精选短信"};
	private final int[] setting_images = { R.drawable.number_attribution, R.drawable.timing_message,
			R.drawable.order_make_phone, R.drawable.user_feed_back, R.drawable.backup_recover,
			R.drawable.mobile_tracker };
	private final int[] setting_images01 = { R.drawable.clear_sighted, R.drawable.holiday_message };
	private RefreshCardBroadcast mRefreshCardBroadcast;
	
	/**
	 * For what 0, a non-null obj counts as success: it shows the done toast and opens
	 * NumberQueryActivity, while a null obj shows the failure toast; any other what value only
	 * reaches super.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					CommonUtil.show(getApplicationContext(), "数据初始化完成");
					Intent intent = new Intent(UserSetting.this, NumberQueryActivity.class);
					startActivity(intent);
				} else {
					CommonUtil.show(getApplicationContext(), "数据初始化失败");
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void initView() {
		setContentView(R.layout.user_settings);
		rl_login_bar = (RelativeLayout) findViewById(R.id.rl_login_bar);
		btn_title_right = (Button) findViewById(R.id.btn_title_right);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_setting_card_is_exist = (ImageView) findViewById(R.id.iv_setting_card_is_exist);
		tv_setting_name = (TextView) findViewById(R.id.tv_setting_name);
		tv_setting_phone = (TextView) findViewById(R.id.tv_setting_phone);
		rl_card = (RelativeLayout) findViewById(R.id.rl_card);
		iv_seting_head_photo = (ImageView) findViewById(R.id.iv_seting_head_photo);
		iv_binding = (ImageView) findViewById(R.id.iv_binding);
		tv_login_status_show = (TextView) findViewById(R.id.tv_login_status_show);
		tv_to_login = (TextView) findViewById(R.id.tv_to_login);
		user_setting_functions_view = (ContactDetailPopScrollView) findViewById(R.id.user_setting_functions_view);
		setting_gridview01 = (GridView) findViewById(R.id.setting_gridview01);
		LinearLayout linearLayoutPoint = (LinearLayout) findViewById(R.id.llayout_setting_point);
		ContactDetailPopAdapter pictureAdapter = new ContactDetailPopAdapter(setting_titles, setting_images, this);
		setting_gridview01.setAdapter(pictureAdapter);
		// One dot per page of the scroll view, taken in order from llayout_setting_point, so that
		// layout needs at least as many ImageView children as the scroll view has pages or the
		// cast or the later dot access fails.
		setting_ImageViews = new ImageView[user_setting_functions_view.getChildCount()];
		for (int i = 0; i < user_setting_functions_view.getChildCount(); i++) {
			setting_ImageViews[i] = (ImageView) linearLayoutPoint.getChildAt(i);
			setting_ImageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.contactdetail_pop_notcurrent));
		}
		// The current page's dot is both disabled and given the current drawable; the page
		// listener keeps these two markers moving together.
		setting_ImageViews[mCurentSelectPage].setEnabled(false);
		setting_ImageViews[mCurentSelectPage].setImageDrawable(getResources().getDrawable(
				R.drawable.contactdetail_pop_current));

		user_setting_functions_view.setOnViewChangeListener(new ContactDetailPopScrollView.ContactDetailPopChangeListener() {
			@Override
			public void OnViewChange(int pos) {
				// Out-of-range positions and repeats of the current page are ignored; otherwise
				// the old and new dots swap state before pos is stored, e.g. going from page 0 to
				// 1 re-enables dot 0 with the plain drawable and disables dot 1 with the current
				// one.
				if (pos >= 0 && pos <= user_setting_functions_view.getChildCount() - 1) {
					if (mCurentSelectPage != pos) {
						setting_ImageViews[mCurentSelectPage].setEnabled(true);
						setting_ImageViews[pos].setEnabled(false);
						setting_ImageViews[mCurentSelectPage].setImageDrawable(getResources().getDrawable(
								R.drawable.contactdetail_pop_notcurrent));

						setting_ImageViews[pos].setImageDrawable(getResources().getDrawable(
								R.drawable.contactdetail_pop_current));
						mCurentSelectPage = pos;
					}
				}
			}
		});
		setting_gridview01.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions match the order of setting_titles; positions 4 and 5 only check that
				// app.mUserContact is non-null and open LoginActivity when it is null.
				switch (position) {
				case 0: // 号码归属地查询
					Intent intent = new Intent(UserSetting.this, NumberQueryActivity.class);
					startActivity(intent);
					break;
				case 1: // 定时短信
					Intent intent2 = new Intent(UserSetting.this,TimingMessageListActivity.class);
					startActivity(intent2);
					break;
				case 2: // 预约拨号
					Intent intent3 = new Intent(UserSetting.this, OrderCallNumberActivity.class);
					startActivity(intent3);
					break;
				case 3: // 用户反馈
					Intent intenttofeedback = new Intent(UserSetting.this, UserFeedbackEdit.class);
					startActivity(intenttofeedback);
					break;
				case 4: // 备份恢复
					if (app.mUserContact != null) {
						Intent into = new Intent(UserSetting.this, UserSettingBackupRecoverActivity.class);
						startActivity(into);
					} else {
						Intent intenttologin = new Intent(UserSetting.this, LoginActivity.class);
						startActivity(intenttologin);
					}
					break;
				case 5: // 数据安全
					if(app.mUserContact != null){
						Intent into = new Intent(UserSetting.this, MobileTrackerActivity.class);
						startActivity(into);
					}else{
						Intent intenttologin = new Intent(UserSetting.this, LoginActivity.class);
						startActivity(intenttologin);
					}
					
					break;
				}
			}
		});
	}

	@Override
	protected void initListener() {
		btn_title_right.setOnClickListener(this);
		rl_card.setOnClickListener(this);
		tv_to_login.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The receiver only accepts broadcasts from senders holding
		// GlobalConstant.BROADCAST_PERMISSION; priority 1000 sets its place among receivers of an
		// ordered broadcast.
		mRefreshCardBroadcast = new RefreshCardBroadcast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("refresh_card_broadcast");
		intentFilter.setPriority(1000);
		registerReceiver(mRefreshCardBroadcast, intentFilter, GlobalConstant.BROADCAST_PERMISSION, null);
	}

	@Override
	protected void onDestroy() {
		// Unregister only when a receiver was created, since unregistering one that was never
		// registered throws IllegalArgumentException.
		if(mRefreshCardBroadcast != null){
			unregisterReceiver(mRefreshCardBroadcast);
		}
		super.onDestroy();
	}
	@Override
	protected void refresh() {
		tv_title.setText("个人中心");
		btn_title_right.setBackgroundResource(R.drawable.title_btn_right);
		btn_title_right.setVisibility(View.VISIBLE);

		// Logged in means a user contact exists and its session id is non-empty; logout clears
		// that id, so an empty id shows the logged-out layout.
		if (app.mUserContact != null && !TextUtils.isEmpty(app.mUserContact.getAnSessionid())) {
			// 登录后要做的动作
			mContactBase = app.mUserContact.getContactbase();
			tv_setting_phone.setText("电话:" + app.mUserContact.getMphone());
			// An empty real name falls back to the generic card label instead of a blank name.
			if (TextUtils.isEmpty(mContactBase.getRealName())) { // 判断名字有没有输入
				tv_setting_name.setText("个人名片");
			} else {
				tv_setting_name.setText(mContactBase.getRealName());
			}

			// The photo is replaced only when head data has bytes; otherwise whatever image the
			// view already shows stays.
			if (mContactBase.getHeadData() != null && mContactBase.getHeadData().length > 0) {
				iv_seting_head_photo.setImageBitmap(BitmapUtil.getRoundedBitmap(mContactBase.getHeadData()));
			}

			iv_setting_card_is_exist.setVisibility(View.VISIBLE);
			tv_login_status_show.setText("已登录");
			tv_to_login.setText("注销");
			tv_to_login.setBackgroundResource(R.drawable.textview_logout_selector);
			iv_binding.setVisibility(View.VISIBLE);
			iv_binding.setImageResource(R.drawable.binding);
		} else {
			// 未登录要做的动作
			// 恢复为名字为个人名片,号码为未设置,头像为默认名片头像
			iv_seting_head_photo.setImageResource(R.drawable.iv_seting_head_bg);
			tv_setting_name.setText("个人名片");
			tv_setting_phone.setText("电话:未设置");
			iv_setting_card_is_exist.setVisibility(View.GONE);
			tv_login_status_show.setText("未登录");
			tv_to_login.setText("立即登录");
			tv_to_login.setBackgroundResource(R.drawable.textview_login_selector);
			iv_binding.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		LogUtil.d(TAG, "onResume");
		super.onResume();
	}

	@Override
	protected void onRestart() {
		LogUtil.d(TAG, "onRestart");
		// Runs refresh when the activity comes back to the front, so the card reflects
		// app.mUserContact as it stands then.
		refresh();
		super.onRestart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_right: {
			Intent i = new Intent(this, UserSettingNewActivity.class);
			startActivity(i);
			break;
		}
		case R.id.rl_card: {
			LogUtil.d(TAG, "点击rl_card查看名片详情");
			// Editing the card needs a session; the whole user contact is passed with action
			// edit_contact and the edit_card flag set to true.
			if (app.mUserContact != null && !TextUtils.isEmpty(app.mUserContact.getAnSessionid())) {
				Intent i = new Intent(this, ContactAddActivity.class);
				i.setAction("edit_contact");
				i.putExtra("PUTEXTRA_USERCONTACT", app.mUserContact);
				i.putExtra("edit_card", true);
				startActivity(i);
			} else {
				CommonUtil.show(getApplicationContext(), "请先登录!");
			}
			break;
		}
		case R.id.tv_to_login:
			// Logout clears the session id, saves the contact through the DAO, and only then drops
			// the in-memory contact and refreshes; if the update throws SQLException, the trace is
			// printed and the contact stays in memory with an empty id, which the next refresh
			// treats as logged out.
			if (app.mUserContact != null && !TextUtils.isEmpty(app.mUserContact.getAnSessionid())) {
				try {
					app.mUserContact.setAnSessionid("");
					DBHelper.getIntance(app).getUserContactDao().update(app.mUserContact);
					app.mUserContact = null;
					refresh();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			} else {
				Intent intenttologin = new Intent(this, LoginActivity.class);
				startActivity(intenttologin);
			}
		default:
			break;
		}
	}

	/**
	 * Receives card updates while the activity is registered and writes them straight into the
	 * card views.
	 */
	public class RefreshCardBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.t(TAG, "RefreshCardBroadcast 收到广播");
			// 改变名字
			mContactBase = (ContactBase) intent.getSerializableExtra("PUTEXTRA_CONTACTBASE");
			tv_setting_name.setText(mContactBase.getRealName());
			// 改变号码
			List<ContactC> contactCs = mContactBase.getContacts();
			if (contactCs != null && contactCs.size() > 0) {
				for (ContactC c : contactCs) {
					if (c.getType() == 1) {
						tv_setting_phone.setText("电话:" + c.getData());
						break;
					}
				}
			}
			// 设置名片存在
			iv_setting_card_is_exist.setVisibility(View.VISIBLE);
		}

	}

}
