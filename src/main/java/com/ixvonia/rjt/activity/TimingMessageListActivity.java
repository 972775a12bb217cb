/*
 * Lists every stored timing message from the DBHelper DAO and shows a prompt layout when there are
 * none. initView inflates the layout and registers two receivers: one for
 * "refresh_timing_mms_broadcast", which carries a new message, and one for
 * "timingMssageUpdateBraodCast". Both end by reloading through initData, and onDestroy unregisters
 * both. refresh sets up the title bar and the list gestures. A click opens TimingMessageActivity
 * for editing; a long click asks for confirmation, then deletes the row and cancels its alarm. The
 * right title button and the skip button both open TimingMessageActivity with action "frombutton".
 */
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvonia.rjt.R;
import com.ixvonia.rjt.adapter.TimingMessageListAdapter;
import com.ixvonia.rjt.base.BaseActivity;
import com.ixvonia.rjt.db.DBHelper;
import com.ixvonia.rjt.db.bean.TimingMessage;
import com.ixvonia.rjt.receiver.AlarmReceiver;
import com.ixvonia.rjt.util.CommonUtil;
import com.ixvonia.rjt.util.DialogUtil;
import com.ixvonia.rjt.util.LogUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TimingMessageListActivity extends BaseActivity {

	private Button btn_title_left;
	private Button btn_title_right;
	private Button btn_timing_message_add;
	private Button btn_skip_to_timing_message;
	private TextView tv_title;
	private ListView lv_timing_message_list;
	/**
	 * Shared by initData, the adapter and the add receiver; each successful query replaces it with
	 * a new list.
	 */
	private List<TimingMessage> list = new ArrayList<TimingMessage>();
	private TimingMessageListAdapter adapter;
	private ImageView timing_message_prompt;
	private RelativeLayout rl_timing_message_prompt;  

	@Override
	protected void initView() {
		setContentView(R.layout.timing_message_list);
		btn_title_left = (Button) findViewById(R.id.btn_title_left);
		btn_title_right = (Button) findViewById(R.id.btn_title_right);
		tv_title = (TextView) findViewById(R.id.tv_title);
		lv_timing_message_list = (ListView) findViewById(R.id.lv_timing_message_list);
		timing_message_prompt = (ImageView) findViewById(R.id.timing_message_prompt);
		rl_timing_message_prompt = (RelativeLayout) findViewById(R.id.rl_timing_message_prompt);
		btn_skip_to_timing_message = (Button) findViewById(R.id.btn_skip_to_timing_message);
		// Each registerReceiver here is paired with an unregisterReceiver in onDestroy, so the two
		// places must change together.
		timingMssageBraodCast = new TimingMssageBraodCast();
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("refresh_timing_mms_broadcast");
		// Priority only affects the order in which receivers get an ordered broadcast; higher
		// values run earlier.
		iFilter.setPriority(1000);
		registerReceiver(timingMssageBraodCast, iFilter);
		timingMssageUpdateBraodCast = new TimingMssageUpdateBraodCast();
		IntentFilter i = new IntentFilter();
		i.addAction("timingMssageUpdateBraodCast");
		i.setPriority(1000);
		registerReceiver(timingMssageUpdateBraodCast, i);
	}

	@Override
	protected void initListener() {
		// Passing this sends these clicks to onClick below, which switches on the view id.
		btn_title_left.setOnClickListener(this);
		btn_title_right.setOnClickListener(this);
		btn_skip_to_timing_message.setOnClickListener(this);
	}

	/*获取所有定时短信*/
	@Override
	protected void initData() {
		try {
			// If the query throws, list keeps its previous value, empty on the first call.
			list = DBHelper.getIntance(this).getTimingMessageDao().queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// An empty result shows the prompt layout with the skip button; any rows hide it.
		if (list.size() == 0) {
			rl_timing_message_prompt.setVisibility(View.VISIBLE);
		} else {
			rl_timing_message_prompt.setVisibility(View.GONE);
		}
		// Every call builds a fresh adapter on the current list, so a reload after a delete or a
		// broadcast replaces the list view's whole content.
		adapter = new TimingMessageListAdapter(this, list);
		lv_timing_message_list.setAdapter(adapter);
	}

	@Override
	protected void refresh() {
		tv_title.setText("定时短信");
		btn_title_left.setVisibility(View.VISIBLE);
		btn_title_right.setBackgroundResource(R.drawable.timing_message_new_bg);
		btn_title_right.setVisibility(View.VISIBLE);
		/*listView的点击事件，跳转到设置的定时短信界面*/
		lv_timing_message_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TimingMessage tMessage = (TimingMessage) lv_timing_message_list.getItemAtPosition(position);
				/*只有此短信未发送时，才跳转到设置界面*/
				if (Integer.parseInt(tMessage.getStatus()) == 2) {
					LogUtil.d(tMessage.getStatus());
					// Only status "2" reaches here. The message goes along as an extra under
					// "TimingMessageListActivity", and the action "fromTimingMessageListActivity"
					// tells it apart from the "frombutton" launches in onClick.
					Intent i = new Intent(TimingMessageListActivity.this, TimingMessageActivity.class);
					i.setAction("fromTimingMessageListActivity");
					i.putExtra("TimingMessageListActivity", tMessage);
					startActivity(i);
				} else {
					CommonUtil.show(getApplicationContext(), "此短信已发送！");
				}
			}
		});
		/*listView的长按事件，弹出对话框，选择是否要删除这条定时短信*/
		lv_timing_message_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				LogUtil.d("数据监听");
				final TimingMessage tMessage = (TimingMessage) lv_timing_message_list.getItemAtPosition(position);
				AlertDialog.Builder builder = new AlertDialog.Builder(TimingMessageListActivity.this);
				// The dialog is created here but filled and shown by DialogUtil, which also gets
				// the confirm listener so that listener can dismiss it afterwards.
				final AlertDialog dialog = builder.create();
				DialogUtil.showInforjtDialog(TimingMessageListActivity.this, "是否删除该条定时短信?", "删除操作",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									// Rows are deleted by timeSmsId, and the same id is used below
									// as the request code of the alarm's PendingIntent.
									DBHelper.getIntance(TimingMessageListActivity.this).getTimingMessageDao().deleteById(tMessage.getTimeSmsId());
									AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);  
									Intent intentto = new Intent(TimingMessageListActivity.this, AlarmReceiver.class);
									intentto.putExtra("PUTEXTRA_TIMING_MMS_LIST_KEYWORD", tMessage);
									LogUtil.d("内容：取消延迟广播");
									// AlarmManager.cancel only removes an alarm whose
									// PendingIntent has the same request code and an equal Intent
									// (component, action and data; extras are not compared). The
									// AlarmReceiver target and timeSmsId here must therefore match
									// those used when the alarm was set.
									PendingIntent pi =  PendingIntent.getBroadcast(TimingMessageListActivity.this, tMessage.getTimeSmsId(), intentto, 0);
									alarmManager.cancel(pi);
									CommonUtil.show(getApplicationContext(), "删除成功");
								} catch (SQLException e) {
									e.printStackTrace();
									CommonUtil.show(getApplicationContext(), "删除失败");
								}
								// Dismissal and the reload run whether the delete succeeded or
								// threw.
								dialog.dismiss();
								initData();
							}
						}, dialog);
				// Returning true consumes the long press, so the item click listener does not also
				// fire for it.
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			onBackPressed();
			break;
		case R.id.btn_title_right:  //跳转到设置定时短信界面
			Intent intent2 = new Intent(this, TimingMessageActivity.class);
			intent2.setAction("frombutton");
			startActivity(intent2);
			break;
		case R.id.btn_skip_to_timing_message: // 跳转到设置定时短信界面
			Intent in = new Intent(this, TimingMessageActivity.class);
			in.setAction("frombutton");
			startActivity(in);
			break;
		default:
			break;
		}
	}
	
	/*广播--新增广播*/
	TimingMssageBraodCast timingMssageBraodCast;
	private class TimingMssageBraodCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The message is appended and the adapter notified, then initData queries again and
			// replaces both the list and the adapter.
			TimingMessage tiMessage =  (TimingMessage) intent.getSerializableExtra("PUTEXTRA_TIMING_MMS_KEYWORD");
			list.add(tiMessage);
			adapter.setList(list);
			adapter.notifyDataSetChanged();
			LogUtil.d("收到新增广播");
			initData();
		}
	}

	TimingMssageUpdateBraodCast timingMssageUpdateBraodCast;
	private class TimingMssageUpdateBraodCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads the whole list from the database; the intent's contents are not read.
			initData();
			LogUtil.d("收到更新广播");
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(timingMssageBraodCast);
		unregisterReceiver(timingMssageUpdateBraodCast);
	}
}
