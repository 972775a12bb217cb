package com.ixvonia.rjt.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvonia.rjt.R;
import com.ixvonia.rjt.base.BaseActivity;
import com.ixvonia.rjt.bean.RequestVo;
import com.ixvonia.rjt.bean.UpdataInfo;
import com.ixvonia.rjt.util.CommonUtil;
import com.ixvonia.rjt.util.DeviceInfoUtil;
import com.ixvonia.rjt.util.DialogUtil;
import com.ixvonia.rjt.util.LogUtil;
import com.ixvonia.rjt.util.NetUtil;
import com.ixvonia.rjt.util.parser.UpdateInfoParser;

import java.util.HashMap;

/**
 * 关于：版本、使用协议、意见反馈和检查更新
 */
public class AboutActivity extends BaseActivity {
	private TextView tv_title;
	private Button btn_title_left;
	private TextView tv_about_version_number;

	@Override
	protected void initView() {
		setContentView(R.layout.about);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_title_left = (Button) findViewById(R.id.btn_title_left);
		tv_about_version_number = (TextView) findViewById(R.id.tv_about_version_number);
	}

	@Override
	protected void initListener() {
		btn_title_left.setOnClickListener(this);
		findViewById(R.id.tv_about_permission).setOnClickListener(this);
		findViewById(R.id.rl_user_setting_about_feedback).setOnClickListener(this);
		findViewById(R.id.rl_user_setting_about_update).setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void refresh() {
		tv_title.setText("关于");
		btn_title_left.setVisibility(View.VISIBLE);
		tv_about_version_number.setText(getString(R.string.about_version) + DeviceInfoUtil.getVersion(this));
	}

	/** 向服务器查询最新版本，有新版本时提示下载 */
	private void checkUpdate() {
		final RequestVo requestVo = new RequestVo();
		requestVo.setContext(this);
		requestVo.setRequestDataMap(new HashMap<String, String>());
		requestVo.setRequestUrl(getString(R.string.app_port_updata));
		// The request runs on a worker thread because Android does not allow network calls on the
		// main thread. The result comes back through runOnUiThread because showUpdate shows toasts
		// and dialogs.
		new Thread() {
			@Override
			public void run() {
				// Any network or parse exception leaves result null, and showUpdate reports null
				// as a network error.
				UpdataInfo result = null;
				try {
					result = UpdateInfoParser.parseJson(NetUtil.post(requestVo));
				} catch (Exception e) {
					LogUtil.e("AboutActivity", e.toString());
				}
				// This final copy lets the Runnable below capture the result.
				final UpdataInfo info = result;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showUpdate(info);
					}
				});
			}
		}.start();
	}

	private void showUpdate(final UpdataInfo info) {
		if (info == null) {
			CommonUtil.show(ctx, getString(R.string.net_error));
		} else if (info.getVersion().equals(DeviceInfoUtil.getVersion(ctx))) {
			CommonUtil.show(ctx, "已是最新版本");
		} else {
			DialogUtil.showInfoDialog(ctx, info.getDescription(), "发现新版本" + info.getVersion(), "下载",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The apk url is opened by whichever app handles ACTION_VIEW for it.
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getApkurl())));
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.tv_about_permission:
			startActivity(new Intent(this, UserPermission.class));
			break;
		case R.id.rl_user_setting_about_feedback:
			startActivity(new Intent(this, UserFeedbackEdit.class));
			break;
		case R.id.rl_user_setting_about_update:
			checkUpdate();
			break;
		default:
			break;
		}
	}
}
