package com.ixvonia.rjt.activity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvonia.rjt.R;
import com.ixvonia.rjt.adapter.OrderCallNumebrListAdapter;
import com.ixvonia.rjt.base.BaseActivity;
import com.ixvonia.rjt.db.DBHelper;
import com.ixvonia.rjt.db.bean.OrderCallNumber;
import com.ixvonia.rjt.receiver.OrderCallReceiver;
import com.ixvonia.rjt.util.CommonUtil;
import com.ixvonia.rjt.util.DialogUtil;
import com.ixvonia.rjt.util.LogUtil;

import java.sql.SQLException;
import java.util.List;

/**
 * Lists scheduled calls stored in the database. A long press deletes an entry and cancels its
 * alarm. The refresh broadcast reloads the list.
 */
public class OrderCallNumberActivity extends BaseActivity {

	TextView tv_title;
	Button btn_title_left, btn_title_right, btn_skip_to_order_call;
	private RelativeLayout rl_order_call_prompt;
	private ListView lv_order_call_number_list;
	OrderCallNumebrListAdapter adapter;
	private List<OrderCallNumber> list = null;
	OrderCallNumberBraodCast orderCallNumberBraodCast;

	@Override
	protected void initView() {
		setContentView(R.layout.order_call_number);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_title_left = (Button) findViewById(R.id.btn_title_left);
		btn_title_right = (Button) findViewById(R.id.btn_title_right);
		lv_order_call_number_list = (ListView) findViewById(R.id.lv_order_call_number_list);
		rl_order_call_prompt = (RelativeLayout) findViewById(R.id.rl_order_call_prompt);
		btn_skip_to_order_call = (Button) findViewById(R.id.btn_skip_to_order_call);
		orderCallNumberBraodCast = new OrderCallNumberBraodCast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.setPriority(1000);
		intentFilter.addAction("refresh_order_call_broadcast");
		// Registered in initView and unregistered in onDestroy.
		registerReceiver(orderCallNumberBraodCast, intentFilter);

	}

	@Override
	protected void initListener() {
		btn_title_left.setOnClickListener(this);
		btn_title_right.setOnClickListener(this);
		btn_skip_to_order_call.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		try {
			// 从数据库读取预约拨号
			list = DBHelper.getIntance(this).getOrderCallNumberDao().queryForAll();

		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		// The empty-state prompt shows only when there are no stored entries.
		if (list.size() == 0) {
			rl_order_call_prompt.setVisibility(View.VISIBLE);
		} else {
			rl_order_call_prompt.setVisibility(View.GONE);
		}

		// A new adapter is built on every call, so calling initData again redisplays the list from
		// the database.
		adapter = new OrderCallNumebrListAdapter(this, list);
		lv_order_call_number_list.setAdapter(adapter);

	}

	@Override
	protected void refresh() {
		tv_title.setText("预约拨号");
		btn_title_left.setVisibility(View.VISIBLE);
		btn_title_right.setBackgroundResource(R.drawable.timing_message_new_bg);
		btn_title_right.setVisibility(View.VISIBLE);
		lv_order_call_number_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtil.d("预约拨号数据监听");
				final OrderCallNumber orderCallNumber = (OrderCallNumber) lv_order_call_number_list
						.getItemAtPosition(position);
				AlertDialog.Builder builder = new AlertDialog.Builder(OrderCallNumberActivity.this);
				final AlertDialog dialog;
				dialog = builder.create();
				DialogUtil.showInforjtDialog(OrderCallNumberActivity.this, "是否删除该条预约拨号?", "删除操作",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								try {
									DBHelper.getIntance(OrderCallNumberActivity.this).getOrderCallNumberDao()
											.deleteById(orderCallNumber.getOrderCallId());
									AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
									Intent intentto = new Intent(OrderCallNumberActivity.this,
											OrderCallReceiver.class);
									intentto.putExtra("PUTEXTRA_ORDER_CALL_LIST_KEYWORD", orderCallNumber);
									LogUtil.d("内容：取消延迟广播");
									// The request code is the entry's id. The cancel only reaches
									// the scheduled alarm if it was created with the same id and
									// receiver class; extras do not take part in the match.
									PendingIntent paIntent = PendingIntent.getBroadcast(OrderCallNumberActivity.this,
											orderCallNumber.getOrderCallId(), intentto, 0);
									alarmManager.cancel(paIntent);
								} catch (SQLException e) {
									e.printStackTrace();
								}
								// These steps run whether or not the delete threw.
								CommonUtil.show(getApplicationContext(), "删除成功");
								dialog.dismiss();
								initData();
							}
						}, dialog);
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 点击返回
			case R.id.btn_title_left:
			onBackPressed();
			break;
			// 点击新建
			case R.id.btn_title_right:
			Intent intent_conract_list = new Intent(this, OrderCallNumberNewActivity.class);
			// Both creation entry points pass "dada" as true.
			intent_conract_list.putExtra("dada", true);
			startActivity(intent_conract_list);
			break;
			// 点击新建
			case R.id.btn_skip_to_order_call:
			Intent intent_conract = new Intent(this, OrderCallNumberNewActivity.class);
			intent_conract.putExtra("dada", true);
			startActivity(intent_conract);
			break;

			default:
			break;
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		this.unregisterReceiver(orderCallNumberBraodCast);
	}

	private class OrderCallNumberBraodCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			OrderCallNumber oNumber = (OrderCallNumber) intent
					.getSerializableExtra("PUTEXTRA_ORDER_CALL_KEYWORD");
			// The appended entry is replaced right away: initData reloads the list from the
			// database.
			list.add(oNumber);

			adapter.setList(list);
			adapter.notifyDataSetChanged();
			initData();
		}

	}
}
