/*
 * Shows the usage agreement screen. initView binds the title bar, a heading and seven numbered
 * subtitle and body TextView pairs. refresh fills each of them from its string resource after
 * passing the text through StringUtil.ToDBC. Only the left title button gets a listener, and it
 * goes back.
 */
package com.ixvonia.rjt.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvonia.rjt.R;
import com.ixvonia.rjt.base.BaseActivity;
import com.ixvonia.rjt.util.StringUtil;

/***
 * 使用协议界面
 */
public class UserPermission extends BaseActivity {

	/**
	 * The only view given a click listener; pressing it goes back through onClick.
	 */
	private Button btn_title_left;
	private TextView tv_title;
	/**
	 * Bound in initView, but refresh never sets its text, so it shows whatever the layout gives
	 * it.
	 */
	private TextView tv_permison;
	/**
	 * The fields below come in subtitle and body pairs numbered one to seven, each bound to the id
	 * of the same name. Their declaration order does not follow the numbering, so match them by
	 * name.
	 */
	private TextView tv_perssiom_title;
	private TextView tv_perssiom_subtitle_one;
	private TextView tv_perssiom_body_one;
	private TextView tv_perssiom_subtitle_two;
	private TextView tv_perssiom_body_two;
	private TextView tv_perssiom_subtitle_three;
	private TextView tv_perssiom_body_three;
	private TextView tv_perssiom_subtitle_four;
	private TextView tv_perssiom_subtitle_five;
	private TextView tv_perssiom_subtitle_six;
	private TextView tv_perssiom_body_five;
	private TextView tv_perssiom_body_six;
	private TextView tv_perssiom_body_seven;
	private TextView tv_perssiom_subtitle_seven;
	private TextView tv_perssiom_body_four;

	@Override
	protected void initView() {
		// The layout must be set before the findViewById calls below, or those lookups return
		// null.
		setContentView(R.layout.user_permission);
		btn_title_left = (Button) findViewById(R.id.btn_title_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_permison = (TextView) findViewById(R.id.tv_permison);
		tv_perssiom_title = (TextView) findViewById(R.id.tv_perssiom_title);
		
		tv_perssiom_subtitle_one = (TextView) findViewById(R.id.tv_perssiom_subtitle_one);
		tv_perssiom_body_one = (TextView) findViewById(R.id.tv_perssiom_body_one);
		tv_perssiom_subtitle_two = (TextView) findViewById(R.id.tv_perssiom_subtitle_two);
		tv_perssiom_body_two = (TextView) findViewById(R.id.tv_perssiom_body_two);
		tv_perssiom_subtitle_three = (TextView) findViewById(R.id.tv_perssiom_subtitle_three);
		tv_perssiom_body_three = (TextView) findViewById(R.id.tv_perssiom_body_three);
		tv_perssiom_subtitle_four = (TextView) findViewById(R.id.tv_perssiom_subtitle_four);
		tv_perssiom_subtitle_five = (TextView) findViewById(R.id.tv_perssiom_subtitle_five);
		
		tv_perssiom_subtitle_six = (TextView) findViewById(R.id.tv_perssiom_subtitle_six);
		tv_perssiom_body_five = (TextView) findViewById(R.id.tv_perssiom_body_five);
		tv_perssiom_body_six = (TextView) findViewById(R.id.tv_perssiom_body_six);
		tv_perssiom_body_seven = (TextView) findViewById(R.id.tv_perssiom_body_seven);
		tv_perssiom_subtitle_seven = (TextView) findViewById(R.id.tv_perssiom_subtitle_seven);
		tv_perssiom_body_four = (TextView) findViewById(R.id.tv_perssiom_body_four);
	}

	@Override
	protected void initListener() {
		// Passing this sends the back button's clicks to onClick, which switches on the view id.
		btn_title_left.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void refresh() {
		tv_title.setText("使用协议");
		btn_title_left.setVisibility(View.VISIBLE);
		// Each resource string is passed through StringUtil.ToDBC before display. Adding a section
		// needs a field, a findViewById in initView and a matching line here.
		tv_perssiom_title.setText(StringUtil.ToDBC(getResources().getString(R.string.permisson_title)));
		
		tv_perssiom_subtitle_one.setText(StringUtil.ToDBC(getResources().getString(R.string.permisson_subtitle_one)));
		tv_perssiom_body_one.setText(StringUtil.ToDBC(getResources().getString(R.string.permisson_body_one)));
		tv_perssiom_subtitle_two.setText(StringUtil.ToDBC(getResources().getString(R.string.permisson_subtitle_two)));
		tv_perssiom_body_two.setText(StringUtil.ToDBC(getResources().getString(R.string.permisson_body_two)));
		tv_perssiom_subtitle_three.setText(StringUtil.ToDBC(getResources().getString(R.string.permisson_subtitle_three)));
		tv_perssiom_body_three.setText(StringUtil.ToDBC(getResources().getString(R.string.permisson_body_three)));
		tv_perssiom_subtitle_four.setText(StringUtil.ToDBC(getResources().getString(R.string.permisson_subtitle_four)));
		tv_perssiom_body_four.setText(StringUtil.ToDBC(getResources().getString(R.string.permisson_body_four)));
		tv_perssiom_subtitle_five.setText(StringUtil.ToDBC(getResources().getString(R.string.permisson_subtitle_five)));
		tv_perssiom_body_five.setText(StringUtil.ToDBC(getResources().getString(R.string.permisson_body_five)));
		
		tv_perssiom_subtitle_six.setText(StringUtil.ToDBC(getResources().getString(R.string.permisson_subtitle_six)));
		tv_perssiom_body_six.setText(StringUtil.ToDBC(getResources().getString(R.string.permisson_body_six)));
		tv_perssiom_subtitle_seven.setText(StringUtil.ToDBC(getResources().getString(R.string.permisson_subtitle_seven)));
		tv_perssiom_body_seven.setText(StringUtil.ToDBC(getResources().getString(R.string.permisson_body_seven)));
	}

	@Override
	public void onClick(View v) {
		// Only the left title button is handled; any other id falls through to default and does
		// nothing.
		switch (v.getId()) {
		case R.id.btn_title_left:
			onBackPressed();
			break;
		default:
			break;
		}
	}
}
