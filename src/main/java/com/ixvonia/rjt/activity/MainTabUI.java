package com.ixvonia.rjt.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.ixvonia.rjt.R;
import com.ixvonia.rjt.base.MyApplication;
import com.ixvonia.rjt.db.bean.Sms;
import com.ixvonia.rjt.util.BaiduPushUtils;
import com.ixvonia.rjt.util.CommonUtil;
import com.ixvonia.rjt.util.LogUtil;
import com.ixvonia.rjt.view.NavigationView;

import java.util.List;

/**
 * Hosts the main tabs. Tab indices are fixed by the order of addTab below: 0 call records, 1
 * contacts, 2 SMS conversations, 3 circle, 4 settings. The navigation callbacks and the shortcut
 * subclasses select tabs by these numbers, so adding or reordering tabs means updating them.
 */
public class MainTabUI extends TabActivity {

	/**
	 * Time of the last back press in milliseconds. Starting at 0 makes the first press always show
	 * the exit prompt.
	 */
	public long exitTime = 0;
	private static final String TAG = "MainTabUI";
	private static final String TAB_DIAL = "dial";
	private static final String TAB_TOOLS = "tools";
	private static final String TAB_MSG = "message";
	private static final String TAB_COVERSATION = "coversation";
	private static final String TAB_PHONEBOOK = "phonebook";

	private TabHost mTabHost;
	private TextView tv_main_sms_unread; // 用来显示收件箱未读短信的条数
	private RefreshUnreadSmsMissCallBroadcast mRefreshUnreadSmsMissCallBroadcast;
	private NavigationView navigationView;
	private MyApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d(TAG, "onCreate");
		MyApplication.getApplication().addactivity(this);
		setContentView(R.layout.main_tab);
		// Push starts each time this activity or one of its shortcut subclasses is created. The
		// key comes from the manifest meta-data "api_key".
		PushManager.startWork(getApplicationContext(),
				0,
				BaiduPushUtils.getMetaValue(MainTabUI.this, "api_key"));
		navigationView = (NavigationView) findViewById(R.id.navigationview);
		tv_main_sms_unread = navigationView.getTv_main_sms_unread();
		mRefreshUnreadSmsMissCallBroadcast = new RefreshUnreadSmsMissCallBroadcast();// 初始化收件箱未读短信更新用的广播
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("refresh_smsconversation_broadcast");
		mIntentFilter.setPriority(1000);
		// Registered here and unregistered in onDestroy. Keep the two calls paired.
		registerReceiver(mRefreshUnreadSmsMissCallBroadcast, mIntentFilter);
		app = (MyApplication) getApplication();

		mTabHost = getTabHost();
		Intent i = new Intent(this, CallRecordActivity.class);
		i.putExtra("message", TAB_DIAL);
		mTabHost.addTab(mTabHost
				.newTabSpec(TAB_DIAL).setIndicator(TAB_DIAL).setContent(i));

		Intent j = new Intent(this, ContactActivity.class);
		j.putExtra("message", TAB_COVERSATION);
		mTabHost.addTab(mTabHost.newTabSpec(TAB_COVERSATION)
				.setIndicator(TAB_COVERSATION).setContent(j));

		Intent k = new Intent(this, SmsConversationActivity.class);
		k.putExtra("message", TAB_PHONEBOOK);
		mTabHost.addTab(mTabHost.newTabSpec(TAB_PHONEBOOK)
				.setIndicator(TAB_PHONEBOOK).setContent(k));

		Intent g = new Intent(this, FriendCicle.class);// 圈子
		g.putExtra("message", TAB_TOOLS);
		mTabHost.addTab(mTabHost.newTabSpec(TAB_TOOLS).setIndicator(TAB_TOOLS)
				.setContent(g));

		Intent f = new Intent(this, UserSetting.class);// 设置
		f.putExtra("message", TAB_TOOLS);
		// This tab shares the tag TAB_TOOLS with the circle tab. Tabs here are switched by index,
		// so this stays reachable as index 4.
		mTabHost.addTab(mTabHost.newTabSpec(TAB_TOOLS).setIndicator(TAB_TOOLS)
				.setContent(f));

		navigationView.setViewType(NavigationView.TYPE_CALL);
		navigationView.setCallBtn(true);
		setRabioBtnListener();

		// The badge shows the number of messages whose unread field is non-empty. For example, 5
		// messages with 2 non-empty values show "2". If the list is null or empty, the badge is
		// left as the layout sets it.
		if (app.getSmsList() != null && app.getSmsList().size() > 0) {
			List<Sms> smsList = app.getSmsList();
			int count = 0;
			if (smsList != null && smsList.size() > 0) {
				for (Sms sms : smsList) {
					if (!TextUtils.isEmpty(sms.getUnread())) {
						count++;
					}
				}
			}

			LogUtil.d(TAG, "onCreat:count=" + count);
			if (count == 0 || tv_main_sms_unread == null) {
				tv_main_sms_unread.setVisibility(View.GONE);
			} else {
				tv_main_sms_unread.setVisibility(View.VISIBLE);
				tv_main_sms_unread.setText(count + "");
			}

		}
	}

	/**
	 * A back press shows a prompt and records the time. A second press within 2000 ms exits the
	 * whole application. Presses at t and t+1500 exit; t+2500 prompts again. Back-down events
	 * never reach super, so the default finish never runs.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		boolean handled = false;
		if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				CommonUtil.show(getApplicationContext(), "再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				MyApplication.getApplication().exit();
			}
		} else {
			handled = super.dispatchKeyEvent(keyEvent);
		}
		return handled;
	}

	// -------------------------------------------------
	// 点击切換tab的時候的監聽　
	// -------------------------------------------------
	public void setRabioBtnListener() {
		navigationView.setOnBtnClickListener(new NavigationView.MyCallback() {

			@Override
			public void onCircleClick() {
				mTabHost.setCurrentTab(3);

			}

			@Override
			public void onMMSClick() {
				mTabHost.setCurrentTab(2);

			}

			@Override
			public void onContactClick() {
				mTabHost.setCurrentTab(1);

			}

			@Override
			public void onCallClick() {
				// Tapping call while the dial tab is showing toggles the dialpad and the call
				// button state. This uses static fields of CallRecordActivity.
				if (CallRecordActivity.isActivityShowing) {// 如果是在拨号界面，此处用来控制拨号键盘的表示
					if (CallRecordActivity.dialpadLayout != null
							&& CallRecordActivity.dialpadLayout
									.getVisibility() == View.VISIBLE) {
						navigationView.setCallBtn(false);
						CallRecordActivity.dialpadLayout
								.setVisibility(View.INVISIBLE);
					} else {
						navigationView.setCallBtn(true);
						CallRecordActivity.dialpadLayout
								.setVisibility(View.VISIBLE);
					}
				}
				mTabHost.setCurrentTab(0);

			}

			@Override
			public void onSettingClick() {
				mTabHost.setCurrentTab(4);
			}
		});

	}

	/**
	 * Recounts unread messages each time "refresh_smsconversation_broadcast" arrives, using the
	 * same rule as onCreate.
	 */
	public class RefreshUnreadSmsMissCallBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.t(TAG, "RefreshUnreadSmsMissCallBroadcast 收到广播");
			List<Sms> smsList = app.getSmsList();
			int count = 0;
			if (smsList != null && smsList.size() > 0) {
				for (Sms sms : smsList) {
					if (!TextUtils.isEmpty(sms.getUnread())) {
						count++;
					}
				}
			}

			LogUtil.d(TAG, "Broadcast:count=" + count);
			if (count == 0 || tv_main_sms_unread == null) {
				tv_main_sms_unread.setVisibility(View.GONE);
			} else {
				tv_main_sms_unread.setVisibility(View.VISIBLE);
				tv_main_sms_unread.setText(count + "");
			}

		}

	}

	@Override
	protected void onDestroy() {
		if (mRefreshUnreadSmsMissCallBroadcast != null)
			unregisterReceiver(mRefreshUnreadSmsMissCallBroadcast);
		super.onDestroy();
	}

	@Override
	protected void onStart() {

		super.onStart();
		// The listener is reinstalled on every start.
		setRabioBtnListener();
	}

}
