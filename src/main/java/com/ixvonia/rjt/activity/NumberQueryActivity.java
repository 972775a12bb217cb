package com.ixvonia.rjt.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvonia.rjt.R;
import com.ixvonia.rjt.base.BaseActivity;
import com.ixvonia.rjt.bean.NumberInfo;
import com.ixvonia.rjt.util.CommonUtil;

/**
 * 拨号界面查询地址的Activity
 */
public class NumberQueryActivity extends BaseActivity {
	private TextView title;
	private Button b_left;
	private TextView tv_number_address_query_info;
	private EditText et_number_address_query;
	private TextView tv_number_cardtype_query_info;

	@Override
	protected void initView() {
		setContentView(R.layout.number_address_query_activity);
		title = (TextView) findViewById(R.id.tv_title);// 标题栏
		b_left = (Button) findViewById(R.id.btn_title_left);// 标题栏左侧按钮
		tv_number_address_query_info = (TextView) findViewById(R.id.tv_number_address_query_info);// 号码地址查询结果
		et_number_address_query = (EditText) findViewById(R.id.et_number_address_query);// 号码地址查询输入框
		tv_number_cardtype_query_info = (TextView) findViewById(R.id.tv_number_cardtype_query_info);// 号码卡类型查询结果
	}

	@Override
	protected void initListener() {
		b_left.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void refresh() {
		title.setText(getResources().getString(R.string.number_address_query_title));
		b_left.setVisibility(View.VISIBLE);
		et_number_address_query.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The lookup runs only once at least 7 characters are entered. For example,
				// "1380013" is looked up, while "138001" clears both results. Each later keystroke
				// queries again.
				if (s.length() >= 7) {
					NumberInfo num = CommonUtil.getAddressByNumber(s.toString(), NumberQueryActivity.this);
					tv_number_address_query_info.setText(num.getAddress());
					// An empty or null card type shows as blank rather than keeping the previous
					// result.
					if (!TextUtils.isEmpty(num.getCardtype())) {
						tv_number_cardtype_query_info.setText(num.getCardtype());
					} else {
						tv_number_cardtype_query_info.setText("");
					}
				} else {
					tv_number_address_query_info.setText("");
					tv_number_cardtype_query_info.setText("");
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_title_left:
			finish();
			break;

			default:
			break;
		}
	}

}
