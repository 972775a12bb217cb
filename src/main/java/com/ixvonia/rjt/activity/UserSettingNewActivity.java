/*
 * Settings screen whose rows for timing messages, desktop shortcuts, push notifications, sharing
 * the app and the about page, plus the left title button, all share onClick and branch on view id.
 * Timing messages opens its list with a fade transition, and the shortcut row asks for
 * confirmation before adding call, contact and SMS shortcuts. Sharing sends a plain-text
 * ACTION_SEND intent built from string resources, and the about row opens AboutActivity.
 */
package com.ixvonia.rjt.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvonia.rjt.R;
import com.ixvonia.rjt.base.BaseActivity;
import com.ixvonia.rjt.util.CommonUtil;
import com.ixvonia.rjt.util.DialogUtil;

public class UserSettingNewActivity extends BaseActivity {

	private RelativeLayout rl_user_setting_share_app;// 推荐给朋友的父类
	private RelativeLayout rl_user_setting_about_rjt;// 关于锐捷通的父类
	private RelativeLayout rl_user_setting_push_notification;// 推送提醒父类
	private ImageView iv_turn_on_or_off;
	private RelativeLayout rl_user_setting_desktop_shortcut; // 桌面快捷方式
	private RelativeLayout rl_user_setting_timing_message;// 定时短信
	private Button btn_title_left;
	private TextView tv_title;

	@Override
	protected void initView() {
		setContentView(R.layout.user_stting_new_view);
		btn_title_left = (Button) findViewById(R.id.btn_title_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_user_setting_share_app = (RelativeLayout) findViewById(R.id.rl_user_setting_share_app);
		rl_user_setting_about_rjt = (RelativeLayout) findViewById(R.id.rl_user_setting_about_rjt);
		rl_user_setting_push_notification = (RelativeLayout) findViewById(R.id.rl_user_setting_push_notification);
		iv_turn_on_or_off = (ImageView) findViewById(R.id.iv_turn_on_or_off);
		rl_user_setting_desktop_shortcut = (RelativeLayout) findViewById(R.id.rl_user_setting_desktop_shortcut);
		rl_user_setting_timing_message = (RelativeLayout) findViewById(R.id.rl_user_setting_timing_message);
	}

	@Override
	protected void initListener() {
		btn_title_left.setOnClickListener(this);
		rl_user_setting_share_app.setOnClickListener(this);
		rl_user_setting_about_rjt.setOnClickListener(this);
		rl_user_setting_push_notification.setOnClickListener(this);
		rl_user_setting_desktop_shortcut.setOnClickListener(this);
		rl_user_setting_timing_message.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void refresh() {
		btn_title_left.setVisibility(View.VISIBLE);
		tv_title.setText("用户设置");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			onBackPressed();
			break;
		case R.id.rl_user_setting_timing_message: // 定时短信
			Intent intent_time_message = new Intent(this,TimingMessageListActivity.class);
			startActivity(intent_time_message);
			// Must follow startActivity directly so the fade replaces the default transition for
			// this launch.
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		case R.id.rl_user_setting_desktop_shortcut: // 创建桌面快捷方式

			// Shortcuts are added only when the user presses the confirm button; the three
			// CommonUtil calls then run in order and a toast reports they were created.
			DialogUtil.showInfoDialog(this, "是否创建拨号，联系人，短信的桌面快捷方式？", "创建快捷方式", "确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							CommonUtil.addShortCutcall(UserSettingNewActivity.this);
							CommonUtil.addShortCutcontact(UserSettingNewActivity.this);
							CommonUtil.addShortCutsms(UserSettingNewActivity.this);
							Toast.makeText(UserSettingNewActivity.this,"快捷方式已创建", Toast.LENGTH_SHORT).show();
						}
					});

			break;
		case R.id.rl_user_setting_push_notification: // 推送提醒

			break;
		case R.id.rl_user_setting_share_app: // 推荐给朋友
			// The intent names no component, so the system picks an app that accepts ACTION_SEND
			// with text/plain, and the subject and body come from string resources.
			Intent intentShare = new Intent();
			intentShare.setAction(Intent.ACTION_SEND);
			intentShare.addCategory(Intent.CATEGORY_DEFAULT);
			intentShare.setType("text/plain");
			intentShare.putExtra(Intent.EXTRA_SUBJECT,
					getResources().getString(R.string.me_share_info_extra_subject));
			intentShare.putExtra(Intent.EXTRA_TEXT,
					getResources().getString(R.string.me_share_info_extra_text));
			startActivity(intentShare);
			break;
		case R.id.rl_user_setting_about_rjt: // 关于锐捷通
			Intent intentToAbout = new Intent(this, AboutActivity.class);
			startActivity(intentToAbout);
			break;
		}
	}

}
