package com.ixvonia.rjt.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvonia.rjt.R;
import com.ixvonia.rjt.base.BaseActivity;
import com.ixvonia.rjt.db.bean.JsonRecoverContactBean;
import com.ixvonia.rjt.util.DateUtil;

/**
 * 备份和恢复的结果报告
 */
public class BackupRecoverReporter extends BaseActivity {
	private TextView tv_backup_status_show;
	private TextView tv_backup_time_show;
	private TextView tv_backup_ways_show;
	private TextView tv_backup_result_show;
	private TextView tv_backup_native_show;
	private TextView tv_backup_net_show;
	private Button btn_user_know;

	@Override
	protected void initView() {
		setContentView(R.layout.backup_reporter);
		tv_backup_status_show = (TextView) findViewById(R.id.tv_backup_status_show);
		tv_backup_time_show = (TextView) findViewById(R.id.tv_backup_time_show);
		tv_backup_ways_show = (TextView) findViewById(R.id.tv_backup_ways_show);
		tv_backup_result_show = (TextView) findViewById(R.id.tv_backup_result_show);
		tv_backup_native_show = (TextView) findViewById(R.id.tv_backup_native_show);
		tv_backup_net_show = (TextView) findViewById(R.id.tv_backup_net_show);
		btn_user_know = (Button) findViewById(R.id.btn_user_know);
	}

	@Override
	protected void initListener() {
		btn_user_know.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void refresh() {
		Intent intent = getIntent();
		String action = intent.getAction();
		// This is the time the report opens, not the time the backup or recovery finished.
		tv_backup_time_show.setText(DateUtil.getFormatDate2YMDHMS(System.currentTimeMillis()));
		// The action picks the layout. Anything other than the two success actions, including
		// BACKUP_FALSE or no action, is shown as a failure.
		if ("RECOVER_CONTACTS_SUCCESS".equals(action)) {
			// For this action the sender must put mJsonRecoverContactBean, because bean is used
			// without a null check.
			JsonRecoverContactBean bean = (JsonRecoverContactBean) intent.getSerializableExtra("mJsonRecoverContactBean");
			tv_backup_status_show.setText("恢复成功");
			tv_backup_ways_show.setText(getString(R.string.me_backup_recover_recover_item));
			tv_backup_native_show.setText("新增联系人：" + bean.getAddCount());
			tv_backup_net_show.setText("更新联系人：" + bean.getUpdateCount());
		} else if ("BACKUP_SUCCESS".equals(action)) {
			tv_backup_status_show.setText("备份成功");
			tv_backup_ways_show.setText(intent.getStringExtra("BACKUP_WAYS"));
			tv_backup_result_show.setText(getString(R.string.backup_upload_success));
			// The count shows 0 when BACKUP_COUNT is absent.
			tv_backup_native_show.setText("备份条数：" + intent.getIntExtra("BACKUP_COUNT", 0));
		} else {
			tv_backup_status_show.setText("失败");
			// BACKUP_WAYS and ERROR_INFO may be absent, and setText then shows empty text.
			tv_backup_ways_show.setText(intent.getStringExtra("BACKUP_WAYS"));
			tv_backup_result_show.setText(intent.getStringExtra("ERROR_INFO"));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_user_know) {
			finish();
		}
	}
}
