/*
 * Shows a sync screen while a background thread reads contacts, call records and SMS through
 * SynSysDB, builds a database from them and copies the address database. The thread reports to the
 * UI only through handler messages: codes 0 to 2 carry per-category progress, 4 marks that reading
 * is done, and 3 marks that all work is done. Code 3 fills the ring, shows the start button, sends
 * a broadcast and saves a config flag. Tapping the start button opens MainTabUI and closes this
 * screen, while an image slides back and forth throughout.
 */
package com.ixvonia.rjt.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvonia.rjt.R;
import com.ixvonia.rjt.base.AppConfig;
import com.ixvonia.rjt.base.BaseActivity;
import com.ixvonia.rjt.db.bean.CallRecord;
import com.ixvonia.rjt.db.bean.Sms;
import com.ixvonia.rjt.db.sys.SynSysDB;
import com.ixvonia.rjt.util.CommonUtil;
import com.ixvonia.rjt.util.LogUtil;
import com.ixvonia.rjt.view.CircleProgress;

import java.util.List;

/**
 * 同步手机数据库
 */
public class SynDBActivity extends BaseActivity{
	private static final String TAG = "SynDBActivity";
	private ImageView run_image;
	TranslateAnimation right, left;
	private TextView tv_syn_finish;
	private TextView tv_percent;
	private TextView tv_syning;
	private Button btn_sms_data;
	private Button btn_contact_data;
	CircleProgress pb_cicleCircleProgress;
	private Button btn_callrecord_data;
	private Button tv_start;
	
	// 进度消息的 obj 格式为 "总数---当前数"
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes 0 to 2 share one shape: the obj string is split on "---" into total and
			// current count, and the percentage is current*100/total with integer division. For
			// example, "200---50" gives 50*100/200 = 25, shown as "25%", and "3---1" gives 33.
			switch(msg.what){
			case 0:
				String[] infoContacts = ((String) msg.obj).split("---");
				tv_percent.setText((Integer.parseInt(infoContacts[1])*100/Integer.parseInt(infoContacts[0]))+"%");
				tv_syn_finish.setText("正在整理联系人:");
				pb_cicleCircleProgress.setMainProgress(Integer.parseInt(infoContacts[1])*100/Integer.parseInt(infoContacts[0]));
				break;
			case 1:
				String[] infoCallrecords = ((String) msg.obj).split("---");
				tv_percent.setText((Integer.parseInt(infoCallrecords[1])*100/Integer.parseInt(infoCallrecords[0]))+"%");
				tv_syn_finish.setText("正在整理通话记录:");
				pb_cicleCircleProgress.setMainProgress(Integer.parseInt(infoCallrecords[1])*100/Integer.parseInt(infoCallrecords[0]));
				// The contacts button is highlighted in initData before the thread starts, so each
				// later category highlights its own button when its first progress message
				// arrives.
				btn_callrecord_data.setBackgroundResource(R.drawable.data_synchro2);
				break;
			case 2:
				String[] infoSmss = ((String) msg.obj).split("---");
				tv_percent.setText((Integer.parseInt(infoSmss[1])*100/Integer.parseInt(infoSmss[0]))+"%");
				tv_syn_finish.setText("正在整理短信:");
				pb_cicleCircleProgress.setMainProgress(Integer.parseInt(infoSmss[1])*100/Integer.parseInt(infoSmss[0]));
				btn_sms_data.setBackgroundResource(R.drawable.data_synchro2);
				break;
			case 3:
				LogUtil.d(TAG, "同步结束 收到消息,设置进度为100");
				pb_cicleCircleProgress.setMainProgress(100);
				tv_start.setVisibility(View.VISIBLE);
				LogUtil.d(TAG, "同步结束 显示立即体验图标");
				tv_syn_finish.setVisibility(View.GONE);
				LogUtil.d(TAG, "同步结束 隐藏‘初始化’");
				LogUtil.d(TAG, "");
				
				// The broadcast and the saved isSynSys flag are deferred to this point, after the
				// database is created and the address database is copied, because code 3 is sent
				// only after both finish.
				Intent intentBroadcast = new Intent();
				intentBroadcast.setAction("query_contactbase_db_broadcast");
				sendBroadcast(intentBroadcast);
				LogUtil.d(TAG, "发送广播 查询联系人数据");
				
	    		AppConfig.getAppConfig(SynDBActivity.this).saveBoolean("isSynSys", true);
				
				LogUtil.d(TAG, "保存同步标志位进配置文件");
				break;
			// Code 4 arrives after all three reads but before database creation, so the text
			// switches to a waiting message for the slower final phase.
			case 4:
				tv_percent.setText("100%");
				tv_syning.setText("初始化完成");
				tv_syn_finish.setText("正在优化处理,请稍候...");
				break;
			}
		}
	};

	@Override
	protected void initView() {
		setContentView(R.layout.syn_db_activity);
		pb_cicleCircleProgress = (CircleProgress) findViewById(R.id.roundBar3);
		tv_percent= (TextView) findViewById(R.id.tv_percent);
		btn_callrecord_data = (Button) findViewById(R.id.btn_callrecord_data);
		btn_contact_data= (Button) findViewById(R.id.btn_contact_data);
		btn_sms_data = (Button) findViewById(R.id.btn_sms_data);
		tv_start = (Button) findViewById(R.id.tv_start);
		run_image= (ImageView) findViewById(R.id.run_image);
		tv_syning = (TextView) findViewById(R.id.tv_syning);
		tv_syn_finish = (TextView) findViewById(R.id.tv_syn_finish);
		runAnimation();
	}

	@Override
	protected void initListener() {
		
		tv_start.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		
		// 设置第一项联系人同步中
		btn_contact_data.setBackgroundResource(R.drawable.data_synchro2);
		
		// The three reads run one after another on this one thread, so their progress messages
		// reach the handler in category order. The handler applies them on the thread whose looper
		// it was created with.
		new Thread() {
			public void run() {
				//从系统数据库获取联系人和短信,通话记录的数据
				List<Object> objects = SynSysDB.synSysContactsDB(SynDBActivity.this, handler);
				List<CallRecord> callRecords = SynSysDB.synSysCallrecordDB(SynDBActivity.this, handler);
				List<Sms> smss = SynSysDB.synSysSmsDB(SynDBActivity.this, handler);
				handler.sendEmptyMessage(4);
				long start = System.currentTimeMillis();
				LogUtil.d(TAG, "开始创建数据库");
				// synSysContactsDB returns a list whose elements 0 and 1 are themselves lists;
				// they are passed on as raw types.
				SynSysDB.creatDB(SynDBActivity.this,smss,callRecords,(List)objects.get(0),(List)objects.get(1));
				LogUtil.d(TAG, "数据库创建完成");
				LogUtil.d(TAG, "开始拷贝归属地数据库");
				CommonUtil.CopyAddressDB(SynDBActivity.this);
				LogUtil.d(TAG, "归属地数据库拷贝完成");
				LogUtil.d(TAG, (System.currentTimeMillis() - start)+"创建数据库以及拷贝归属地数据库时间");
				handler.sendEmptyMessage(3);
			};
		}.start();
	}

	@Override
	protected void refresh() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_start:
			// The start button is visible only after code 3, so this path runs only once syncing
			// has finished.
			Intent intent = new Intent(SynDBActivity.this,MainTabUI.class);
			startActivity(intent);
			finish();
			break;
		}
	}
	
	/**
	 * 动画
	 */
	public void runAnimation() {
		// right moves the image from its own place to one parent width to the left. left moves it
		// back from there, and each takes 25 seconds.
		right = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, 
				Animation.RELATIVE_TO_PARENT, 0.0f);

		left = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, 
				Animation.RELATIVE_TO_PARENT, 0.0f);

		right.setDuration(25000);
		left.setDuration(25000);

		// Fill-after keeps the image at the end position of each move until the next animation
		// starts.
		right.setFillAfter(true);
		left.setFillAfter(true);

		right.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Each animation's end starts the other, so the image keeps sliding back and forth
				// for as long as the screen is shown.
				run_image.startAnimation(left);
			}
		});

		left.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				run_image.startAnimation(right);
			}
		});

		run_image.startAnimation(right);
	}
	
}
