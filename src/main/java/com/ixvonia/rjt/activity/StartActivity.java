package com.ixvonia.rjt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixvonia.rjt.base.AppConfig;

/**
 * 启动入口：首次运行先同步系统数据，否则直接进入主界面（后台服务由 MyApplication 启动）
 */
public class StartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The default false sends a first run to SynDBActivity. finish() keeps this screen off the
		// back stack.
		boolean isSynSys = AppConfig.getAppConfig(this).getBoolean("isSynSys", false);
		startActivity(new Intent(this, isSynSys ? MainTabUI.class : SynDBActivity.class));
		finish();
	}
}
