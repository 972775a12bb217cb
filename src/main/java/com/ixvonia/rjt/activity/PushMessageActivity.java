/*
 * Shows a pushed message in a 400 by 300 pixel window. The message comes from the "message" extra
 * of the launching intent, and only when its action matches the one tested. If the text parses as
 * JSON, it is shown indented by four spaces; otherwise the raw text is shown.
 */
package com.ixvonia.rjt.activity;

import android.content.Intent;
import android.widget.TextView;

import com.baidu.android.common.logging.Log;
import com.ixvonia.rjt.R;
import com.ixvonia.rjt.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信息显示界面
 */
public class PushMessageActivity extends BaseActivity {

	private TextView tv_push_message;

	@Override
	protected void initView() {
		setContentView(R.layout.push_message_activity);
		// The window size is given in pixels, so it is the same pixel size on every screen
		// density.
		getWindow().setLayout(400,300);
		tv_push_message = (TextView) findViewById(R.id.tv_push_message);
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
	    // 检测action
	    String action = intent.getAction();
	    if ("com.baidu.pushdemo.action.MESSAGE".equals(action)) {
	      // ...解析消息
	      // 获取message
	      String message = intent.getStringExtra("message");
	      Log.e("PushDemoActivity", message);
	      // The raw message is kept as the display text when it does not parse as a JSON object.
	      String contentStr = message;
	      try {
	    	// json格式
	        JSONObject json = new JSONObject(message);
	        // 格式化json，分行
	        contentStr = json.toString(4);
	      } catch (JSONException e) {
	        Log.d("PushDemoActivity", "Parse message json exception.");
	      }
	      tv_push_message.setText(contentStr);
	    }
	}

	@Override
	protected void refresh() {
		
	}
	

}
