/*
 * Shows a fixed page titled 精选短信 whose only action is the back button in the title bar; initView,
 * initListener and refresh set up the layout, the listener and the title text.
 */
package com.ixvonia.rjt.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvonia.rjt.R;
import com.ixvonia.rjt.base.BaseActivity;

/**
 * 精选短信
 *
 */
public class SelectionMessageActivity extends BaseActivity {
	private Button btn_title_left;
	private TextView tv_title;

	@Override
	protected void initView() {
		setContentView(R.layout.selection_message);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_title_left = (Button) findViewById(R.id.btn_title_left);

	}

	@Override
	protected void initListener() {
		btn_title_left.setOnClickListener(this);

	};

	@Override
	protected void initData() {
	}

	@Override
	protected void refresh() {
		tv_title.setText("精选短信");
	};
	@Override
	public void onClick(View v) {
	switch (v.getId()) {
	// The title bar's back button leaves the page through onBackPressed; other views fall through
	// to default and do nothing.
	case R.id.btn_title_left:
		onBackPressed();
		break;
	default:
		break;
	}
	}
}
