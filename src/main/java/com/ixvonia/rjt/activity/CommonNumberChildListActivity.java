package com.ixvonia.rjt.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvonia.rjt.R;
import com.ixvonia.rjt.adapter.CommonNumberChildListAdapter;
import com.ixvonia.rjt.base.BaseActivity;
import com.ixvonia.rjt.db.sys.MeCommonNumberDao;

/**
 * 常用号码中一个分类的号码列表，点击拨号
 */
public class CommonNumberChildListActivity extends BaseActivity {
	private TextView tv_title;
	private Button btn_title_left;
	private ListView lv_common_number_child;
	private int position;

	@Override
	protected void initView() {
		setContentView(R.layout.common_number_child_list);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_title_left = (Button) findViewById(R.id.btn_title_left);
		lv_common_number_child = (ListView) findViewById(R.id.lv_common_number_child);
	}

	@Override
	protected void initListener() {
		btn_title_left.setOnClickListener(this);
		lv_common_number_child.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Items must look like "name-number", and the part between the first and second
				// dash is dialled. For example, "Police-110" dials 110. An item with no dash
				// throws ArrayIndexOutOfBoundsException.
				String number = ((String) parent.getItemAtPosition(position)).split("-")[1];
				// ACTION_CALL dials straight away and needs the CALL_PHONE permission.
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
			}
		});
	}

	@Override
	protected void initData() {
		// The position defaults to 0, the first group. The same index picks the adapter data and
		// the title, so both follow the order of getGroupNames.
		position = getIntent().getIntExtra("position", 0);
		lv_common_number_child.setAdapter(new CommonNumberChildListAdapter(this, position));
	}

	@Override
	protected void refresh() {
		tv_title.setText(MeCommonNumberDao.getGroupNames().get(position));
		btn_title_left.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_title_left) {
			finish();
		}
	}
}
