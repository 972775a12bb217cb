/*
 * Shows a list of common-number categories, each with an icon from images, and opens
 * CommonNumberChildListActivity for the tapped row. initData builds the adapter once over the icon
 * array, refresh sets the title, shows the back button and attaches the row click listener, and
 * onClick handles only the back button.
 */
package com.ixvonia.rjt.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvonia.rjt.R;
import com.ixvonia.rjt.adapter.CommonNumberListAdapter;
import com.ixvonia.rjt.base.BaseActivity;

/**
 * 类描述：常用号码界面<br>
 *
 */
public class CommonNumberActivity extends BaseActivity {
	private TextView tv_title;
	private Button btn_title_left;
	private ListView lv_common_number;
	private ExpandableListView elv_public_number;
	private CommonNumberListAdapter adapter;
	/**
	 * Icons handed to the adapter, in the category order given by the comments beside each entry.
	 */
	private int[] images = new int[] {
			R.drawable.common_number_meal,// 餐饮美食
			R.drawable.common_number_public_service,// 公共服务
			R.drawable.common_number_operator,// 电信运营商
			R.drawable.common_number_express,// 电子快递 
			R.drawable.common_number_tickets,// 机票订务
			R.drawable.common_number_bank,// 商业银行
			R.drawable.common_number_insurance,// 保险相关
			R.drawable.common_number_after// 其他号码
		};
	
	/**
	 * 功能描述：初始化控件<br>
	 */
	@Override
	protected void initView() {
		setContentView(R.layout.me_common_number);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_title_left = (Button) findViewById(R.id.btn_title_left);
		lv_common_number = (ListView) findViewById(R.id.lv_common_number);
	}

	/**
	 * 功能描述：初始化控件监听<br>
	 */
	@Override
	protected void initListener() {
		btn_title_left.setOnClickListener(this);
	}

	/**
	 * 功能描述：初始化数据<br>
	 */
	@Override
	protected void initData() {
		// The adapter is created only once and reused if initData runs again.
		if (adapter==null) {
			adapter = new CommonNumberListAdapter(this,images);
		}
		lv_common_number.setAdapter(adapter);
	}

	/**
	 * 功能描述：刷新页面<br>
	 */
	@Override
	protected void refresh() {
		tv_title.setText("\u5e38\u7528\u53f7\u7801");
		btn_title_left.setVisibility(View.VISIBLE);
		
		// Attached in refresh, so each refresh replaces the previous listener with an identical
		// one.
		lv_common_number.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CommonNumberActivity.this,CommonNumberChildListActivity.class);
				// The zero-based index of the tapped row is the only data the child screen
				// receives, e.g. the third row sends 2.
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});
	}

	/**
	 * 功能描述：控件点击事件<br>
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			onBackPressed();
			break;

		default:
			break;
		}
	}
}
