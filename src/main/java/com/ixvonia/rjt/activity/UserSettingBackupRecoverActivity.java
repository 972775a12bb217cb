/*
 * Backup-and-restore hub: initData shows how many entries app.getContactBaseList() holds, and the
 * two rows open UserSettingBackupActivity and UserSettingRecoverActivity. refresh sets the title
 * from a string resource, shows the back button and stores the device info. Every click, including
 * the left title button that goes back, goes through onClick by view id.
 */
package com.ixvonia.rjt.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvonia.rjt.R;
import com.ixvonia.rjt.base.BaseActivity;
import com.ixvonia.rjt.bean.DeviceInfo;
import com.ixvonia.rjt.util.DeviceInfoUtil;
import com.ixvonia.rjt.util.FileDES;

public class UserSettingBackupRecoverActivity extends BaseActivity {

	private Button btn_title_left;
	private RelativeLayout rl_recover_contanct;
	private RelativeLayout rl_backup_contanct;
	private TextView tv_title;
	private TextView tv_contact_count;
	private TextView tv_login;
	// 获取设备信息
	private DeviceInfo deviceInfo;
	private ProgressDialog pd;

	FileDES des;

	@Override
	protected void initView() {
		setContentView(R.layout.backup_and_recover);

		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_title_left = (Button) findViewById(R.id.btn_title_left);
		rl_recover_contanct = (RelativeLayout) findViewById(R.id.rl_recover_contanct);
		rl_backup_contanct = (RelativeLayout) findViewById(R.id.rl_backup_contanct);
		tv_contact_count = (TextView) findViewById(R.id.tv_contact_count);
		tv_login = (TextView) findViewById(R.id.tv_login);
	}

	@Override
	protected void initListener() {
		btn_title_left.setOnClickListener(this);
		rl_recover_contanct.setOnClickListener(this);
		rl_backup_contanct.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Adding "" turns the int size into text, so an empty list shows 0.
		tv_contact_count.setText(app.getContactBaseList().size() + "");
	}

	@Override
	protected void refresh() {
		tv_title.setText(getResources().getString(R.string.me_backup_recover_title));
		btn_title_left.setVisibility(View.VISIBLE);
		deviceInfo = DeviceInfoUtil.getDviceInfo(this);

	}

	@Override
	public void onClick(View v) {
		// Only the three ids given listeners in initListener are handled; any other id falls
		// through the switch untouched.
		switch (v.getId()) {
		case R.id.btn_title_left:
			onBackPressed();
			break;
		case R.id.rl_backup_contanct:
			// 备份联系人
			Intent intentBackup = new Intent(this, UserSettingBackupActivity.class);
			startActivity(intentBackup);
			break;
		case R.id.rl_recover_contanct:
			// 恢复联系人
			Intent intentRecover = new Intent(this, UserSettingRecoverActivity.class);
			startActivity(intentRecover);
			break;
		}
	}

}
