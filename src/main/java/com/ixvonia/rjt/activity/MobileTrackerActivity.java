package com.ixvonia.rjt.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvonia.rjt.R;
import com.ixvonia.rjt.base.BaseActivity;

public class MobileTrackerActivity extends BaseActivity {
	TextView tv_mobile_show;
	Button btn_title_left;

	@Override
	protected void initView() {
		setContentView(R.layout.mobile_tracker_password_verification);
		tv_mobile_show = (TextView) findViewById(R.id.tv_mobile_show);
		btn_title_left = (Button) findViewById(R.id.btn_title_left);
	}

	@Override
	protected void initListener() {
		tv_mobile_show.setOnClickListener(this);
		btn_title_left.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void refresh() {
		btn_title_left.setVisibility(View.VISIBLE);
		String url = "http://www.service-portal.example:7001/portal/login.jsp";
		// The string resource must contain one format slot for the url. The url is then found by
		// indexOf to colour it. If the text lacks it, indexOf returns -1 and setSpan throws.
		String appMessage = String.format(getResources().getString(R.string.tv_mobile_show), url);
		int loc = appMessage.indexOf(url);
		SpannableStringBuilder style = new SpannableStringBuilder(appMessage);
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff007fff")),
				loc, loc+url.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tv_mobile_show.setText(style);
		tv_mobile_show.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_title_left:
			onBackPressed();
			break;
			case R.id.tv_mobile_show:
			Intent it = new Intent();
			it.setAction(Intent.ACTION_VIEW);
			// Tapping the text opens this url with ACTION_VIEW. Keep it equal to the url shown in
			// refresh.
			Uri content_url = Uri.parse("http://www.service-portal.example:7001/portal/login.jsp");
			it.setData(content_url);
			startActivity(it);
			break;

			default:
			break;
		}
	}

}
