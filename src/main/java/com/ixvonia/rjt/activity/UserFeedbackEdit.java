package com.ixvonia.rjt.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvonia.rjt.R;
import com.ixvonia.rjt.base.BaseActivity;
import com.ixvonia.rjt.util.CommonUtil;

/**
 * 意见反馈：把填写的内容交给其他应用发送
 */
public class UserFeedbackEdit extends BaseActivity {
	private TextView tv_title;
	private Button btn_title_left;
	private EditText et_user_feedback_edit;
	private Button bt_user_send_feedback;

	@Override
	protected void initView() {
		setContentView(R.layout.user_feedback_edit);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_title_left = (Button) findViewById(R.id.btn_title_left);
		et_user_feedback_edit = (EditText) findViewById(R.id.et_user_feedback_edit);
		bt_user_send_feedback = (Button) findViewById(R.id.bt_user_send_feedback);
	}

	@Override
	protected void initListener() {
		btn_title_left.setOnClickListener(this);
		bt_user_send_feedback.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void refresh() {
		tv_title.setText("用户反馈");
		btn_title_left.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.bt_user_send_feedback:
			String text = et_user_feedback_edit.getText().toString().trim();
			// The text is trimmed, so whitespace alone counts as empty.
			if (TextUtils.isEmpty(text)) {
				CommonUtil.show(this, "请输入反馈内容");
			} else {
				// No recipient is set, and the user picks any app that handles text/plain. Apps
				// may ignore the subject.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "用户反馈");
				intent.putExtra(Intent.EXTRA_TEXT, text);
				startActivity(Intent.createChooser(intent, "发送反馈"));
				// The screen closes as soon as the chooser opens, so the text is lost if the user
				// cancels.
				finish();
			}
			break;
		default:
			break;
		}
	}
}
