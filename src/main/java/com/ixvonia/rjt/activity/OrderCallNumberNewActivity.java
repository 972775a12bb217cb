/*
 * Schedules a call to a phone number at a chosen date and time. The number can be typed, with T9
 * suggestions filtered from the app's contact list, tapped from those suggestions, or returned
 * from ContactListActivity. The date and time text views are shared state: they are prefilled with
 * the current time, rewritten by the picker dialogs, and then concatenated and parsed when saving.
 * A save needs a number and a time later than now. It inserts an OrderCallNumber and reads back
 * its id. It then sets an RTC_WAKEUP alarm that broadcasts to OrderCallReceiver, and sends a
 * refresh broadcast for the list screens.
 */
package com.ixvonia.rjt.activity;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ixvonia.rjt.R;
import com.ixvonia.rjt.adapter.T9Adapter;
import com.ixvonia.rjt.base.BaseActivity;
import com.ixvonia.rjt.db.DBHelper;
import com.ixvonia.rjt.db.bean.ContactBase;
import com.ixvonia.rjt.db.bean.OrderCallNumber;
import com.ixvonia.rjt.receiver.OrderCallReceiver;
import com.ixvonia.rjt.util.CommonUtil;
import com.ixvonia.rjt.util.DateUtil;
import com.ixvonia.rjt.util.LogUtil;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 预约拨号的新页面
 */
public class OrderCallNumberNewActivity extends BaseActivity {
	
	private Button btn_title_left;// 头部的左侧按钮
	private Button btn_title_right;//头部右侧的按钮
	private TextView tv_title;
	private ImageView iv_order_contact_to_contact;//进入联系人页面选择拨号
	private LinearLayout ll_ordercall_date_choose;//点击文本框中日期，进行选择日期
	private LinearLayout ll_ordercall_time_choose;//点击文本框中的时间，进行选择时间
	private TextView tv_order_date;//显示日期
	private TextView tv_order_time;//显示时间
	private ImageView iv_order_date_choose;//日期选择图片
	private ImageView iv_order_time_choose;//时间选择图片
	/**
	 * Dialog ids passed to showDialog in onClick and switched on in onCreateDialog.
	 */
	private final int DATE_DIALOG = 1;
	private final int TIME_DIALOG = 2;
	private EditText order_number_input;//预约拨号的最终内容显示
	
	/**
	 * saveTimeMillis is now with seconds zeroed, and setTimeMillis is parsed from the two text
	 * views; if parsing fails, setTimeMillis keeps its earlier value, which is 0 on a first save,
	 * so the time check rejects it.
	 */
	private long saveTimeMillis;
	private long setTimeMillis;
	private String currentdate;
	private long currentTimeMillis;
	
	/**
	 * Read back from the database after the insert and used as the PendingIntent request code; it
	 * stays at its earlier value (0 at first) if the insert or query throws.
	 */
	private int ordercallnumber_id;//预约拨号里面单条信息的唯一标识
	AlarmManager am;
	private ListView lv_order_call_number_contact;
	private T9Adapter t9Adapter;
	private List<ContactBase> list_choose;
	public static final int REQUEST_CODE = 10;//请求码，进入联系人列表
	
	@Override
	protected void initView() {
		setContentView(R.layout.new_order_call_number);
		//初始化控件
		iv_order_contact_to_contact = (ImageView) findViewById(R.id.iv_order_contact_to_contact);
		iv_order_date_choose = (ImageView) findViewById(R.id.iv_order_date_choose);
		iv_order_time_choose = (ImageView) findViewById(R.id.iv_order_time_choose);
		order_number_input = (EditText) findViewById(R.id.order_number_input);
		tv_order_date = (TextView) findViewById(R.id.tv_order_date);
		tv_order_time = (TextView)findViewById(R.id.tv_order_time);
		btn_title_left = (Button) findViewById(R.id.btn_title_left);
		btn_title_right = (Button) findViewById(R.id.btn_title_right);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_ordercall_date_choose = (LinearLayout)findViewById(R.id.ll_ordercall_date_choose);
		ll_ordercall_time_choose = (LinearLayout)findViewById(R.id.ll_ordercall_time_choose);
		lv_order_call_number_contact = (ListView) findViewById(R.id.lv_order_call_number_contact);
	}

	@Override
	protected void initListener() {
		//头部监听
		btn_title_left.setOnClickListener(this);
		btn_title_right.setOnClickListener(this);
		iv_order_date_choose.setOnClickListener(this);
		iv_order_time_choose.setOnClickListener(this);
		iv_order_contact_to_contact.setOnClickListener(this);
		ll_ordercall_time_choose.setOnClickListener(this);
		ll_ordercall_date_choose.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The adapter is given the list view found in initView, so initView must already have run.
		t9Adapter = new T9Adapter(this,lv_order_call_number_contact);
		lv_order_call_number_contact.setAdapter(t9Adapter);

	}

	@Override
	protected void refresh() {
		// 头部数据
		tv_title.setText("添加预约拨号");
		btn_title_right.setBackgroundResource(R.drawable.titlt_btn_right);
		btn_title_left.setVisibility(View.VISIBLE);
		btn_title_right.setVisibility(View.VISIBLE);
		//获取当前时间。
		currentTimeMillis = System.currentTimeMillis();
		// The two substrings take the first 11 characters as the date and characters 12 to 19 as
		// the time, so the formatted string must be at least 20 characters long.
		currentdate = DateUtil.getFormatDate2YMDHMS(currentTimeMillis);
		//初始化时间
		tv_order_date.setText(currentdate.substring(0, 11));
		tv_order_time.setText(currentdate.substring(12, 20));
		//编辑框输入监听事件
		order_number_input.addTextChangedListener(new TextWatcher()
								{
									//在内容变化的时候响应
									@Override
									public void onTextChanged(CharSequence s, int start, int before,
											int count) {
										
										// Clearing the box empties and hides the suggestion list
										// instead of filtering with an empty key.
										if("".equals(s.toString())){// 如果搜索框内容为空时，清空列表并隐藏
											
											t9Adapter.setList(new ArrayList<ContactBase>());
											t9Adapter.isClear = true;
											t9Adapter.notifyDataSetChanged();
											lv_order_call_number_contact.setVisibility(View.GONE);
										}else{
										
											final String sPre = s.toString();
											t9Adapter.isClear = false;
										
											// With no loaded contacts, nothing is filtered and the
											// list is not shown.
											if(app.getContactBaseList().size() > 0){
												
												t9Adapter.getFilter(app.getContactBaseList()).filter(s,
														new Filter.FilterListener() {
												
													@Override
													public void onFilterComplete(int count) {
														
														// Filtering finishes asynchronously, so the box may
														// have been cleared by now; in that case the full
														// contact list is put back unless it is already
														// showing.
														if("".equals(order_number_input.getText().toString())
																&& t9Adapter.getCount() != app.getContactBaseList().size()){
															
															t9Adapter.setList(app.getContactBaseList());
															t9Adapter.isClear = true;
															t9Adapter.notifyDataSetChanged();
														}else{
																	
															// s is read again at completion, so if another
															// keystroke changed the text, it no longer equals
															// sPre and this stale result in tempList is skipped.
															if(sPre.equals(s.toString())){// 防止重复加载
																t9Adapter.setList(t9Adapter.tempList);
																t9Adapter.notifyDataSetChanged();
															}
														}
													}
												});
												// Shown right away, before the filter has completed.
												lv_order_call_number_contact.setVisibility(View.VISIBLE);
											}
										}
									}

									@Override
									public void beforeTextChanged(
											CharSequence s,
											int start, 
											int count,
											int after) {
										
									}
									
									@Override
									public void afterTextChanged(
											Editable s) {
										
									}
								});
							
		//listview监听
		lv_order_call_number_contact.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, 
					View view,
					int position,
					long id) {
				//获取对象
				ContactBase contactBase = (ContactBase) lv_order_call_number_contact.getItemAtPosition(position);
				//更新输入数据
				order_number_input.setText(contactBase.getContactC().getData());
				// setText above runs the text watcher, which makes the list visible again, so
				// hiding must come after it.
				lv_order_call_number_contact.setVisibility(View.GONE);
			}		
		});
	}

	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		case R.id.btn_title_left:
			onBackPressed();
			break;
		case R.id.iv_order_contact_to_contact://进入联系人列表页面
			Intent intent = new Intent(this, ContactListActivity.class);
			intent.setAction("from ordercallnumbernewactivity");
			startActivityForResult(intent, REQUEST_CODE);
			break;
		case R.id.ll_ordercall_date_choose://选择日期
			// With showDialog, onCreateDialog runs only the first time for each id, so the
			// picker's initial values come from that first creation.
			showDialog(DATE_DIALOG);
			break;
		case R.id.ll_ordercall_time_choose://选择时间
			showDialog(TIME_DIALOG);
			break;

		case R.id.btn_title_right:
			
			// 获取当前时间，并毫秒化
			Time time = new Time();
			time.setToNow();
			// For example, 10:05:42 becomes 10:05:00 before the comparison.
			time.second = 0;//设置秒为零，暂时不设置秒
			saveTimeMillis = time.toMillis(false);
			
			//设置时间。毫秒化
			String timeset = tv_order_date.getText().toString()
					+ tv_order_time.getText().toString();
			try {// 将设置的时间改为毫秒
				setTimeMillis = DateUtil.getFormatToLong(timeset);
				LogUtil.d("设置的时间："+ setTimeMillis + "保存的时间=" + saveTimeMillis);
				LogUtil.d((saveTimeMillis - setTimeMillis)+"");

			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			// 判断
			if (setTimeMillis - saveTimeMillis > 0) {//成功,可以保存
				
				if (!TextUtils.isEmpty(order_number_input.getText().toString())) {
					
					OrderCallNumber oCallNumber = new OrderCallNumber();
					oCallNumber.setTime(setTimeMillis);
					oCallNumber.setNumber(order_number_input.getText().toString());
					oCallNumber.setStatus("2");
					try {//获取实体类
						DBHelper.getIntance(this)
								.getOrderCallNumberDao()
								.create(oCallNumber);
						// The id is taken from the first row matching the fields just saved.
						List<OrderCallNumber> list = DBHelper.getIntance(this)
								.getOrderCallNumberDao()
								.queryForMatching(oCallNumber);
						ordercallnumber_id = list.get(0).getOrderCallId();
					} catch (SQLException e) {
						e.printStackTrace();
					}
					// 发送广播
					Intent in = new Intent(this,
							OrderCallReceiver.class);
					LogUtil.d("预约拨号唯一id为" + ordercallnumber_id);
					in.putExtra("PUTEXTRA_ORDER_CALL_LIST_KEYWORD",
							oCallNumber);
					LogUtil.d(oCallNumber.getTime()
							+ "发送时对象的时间");
					LogUtil.d("内容：准备延迟发送一个广播");
					am = (AlarmManager) getSystemService(ALARM_SERVICE);
					// Using the row id as request code gives each saved call its own
					// PendingIntent; with flags 0, a repeated id and equal intent reuse the
					// existing one, and am.set then replaces its alarm.
					PendingIntent pi = PendingIntent
							.getBroadcast(
									this,
									ordercallnumber_id,//动态ID
									in, 
									0);
					LogUtil.d("内容：是否可以多个");
					// RTC_WAKEUP fires at the wall-clock time and wakes the device if it is
					// asleep.
					am.set(AlarmManager.RTC_WAKEUP,
							setTimeMillis, pi);
					
					//发送刷新预约拨号列表的广播
					Intent intent1 = new Intent();
					intent1.putExtra("PUTEXTRA_ORDER_CALL_KEYWORD",oCallNumber);
					// Carries the saved object so a receiver for this action can add it to its
					// list.
					intent1.setAction("refresh_order_call_broadcast");
					sendBroadcast(intent1);
					CommonUtil.show(getApplicationContext(), "保存信息成功");
					finish();
				}else{
					CommonUtil.show(getApplicationContext(),"联系人为空请输入！");
				}	
			} else {//时间有误
				CommonUtil.show(getApplicationContext(), "您设置的时间有误");
			}
			break;
		 }
	}

	/**
	 * 显示日期和时间的方法
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		// Any id other than the two dialog ids returns null.
		Dialog dialog = null;
		Calendar calendar = Calendar.getInstance();
		switch (id) {
		case DATE_DIALOG:
			DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker datePicker, int year,
						int month, int dayOfMonth) {
					// DatePicker months run 0 to 11, hence the +1.
					tv_order_date.setText(year + "年" + (month + 1) + "月"
							+ dayOfMonth + "日");
				}
			};
			// 参数依次是：
			// 1.上下文；
			// 2.用户设置了日期后的回调；
			// 3.对话框显示时初始化的年份；
			// 4.对话框显示时初始化的月份（月份从0开始到11结束）；
			// 5.对话框显示时初始化的日期。
			dialog = new DatePickerDialog(this, dateListener,
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			break;
		case TIME_DIALOG:
			TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {

				@Override
				public void onTimeSet(TimePicker timerPicker, int hourOfDay,
						int minute) {
					// Hour and minute are not zero-padded: 9:05 shows as 9时5分.
					tv_order_time.setText(hourOfDay + "时" + minute + "分");
				}
			};
			// 五个参数的含义依次是：
			// 1.上下文；
			// 2.用户选择好了时间后的回调；
			// 3.对话框显示时初始化的小时（24小时制）；
			// 4.对话框显示时初始化的分钟；
			// 5.是否使用24小时制，如果写false的话AM/PM切换钮会显示。
			dialog = new TimePickerDialog(this, timeListener,
					calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE), true);
			break;
		default:
			break;
		}
		return dialog;
	}
	

	@Override
	protected void onActivityResult(int requestCode,
			int resultCode,
			Intent data) {
		
		if(data != null){
			// super.onActivityResult is called only when data is present and the request code
			// matches.
			if(data!= null&& requestCode == REQUEST_CODE){
				
				list_choose = (List<ContactBase>) data.getSerializableExtra("ordercallnumber_choose_contact");
				if(list_choose != null && list_choose.size()>0){//处理联系人
						
					// For a contact with several entries, the number chosen on the contact screen
					// is used, if there is one.
					if(list_choose.get(0).getContacts().size()>1 && list_choose.get(0).getCheckednumber() != null){

						// 联系人有多个号码，使用选中的号码
						LogUtil.d("OrderCallNumberNewActivity=================","list_choose.get(0).getCheckednumber()"+list_choose.get(0).getCheckednumber());
						order_number_input.setText(list_choose.get(0).getCheckednumber());
					}
					// A contact whose only entry is a phone number uses it; one with no phone number
					// leaves the box unchanged.
					if(list_choose.get(0).getContacts().size()==1 && list_choose.get(0).getContacts().get(0).getType()==1){
					
						order_number_input.setText(list_choose.get(0).getContacts().get(0).getData());
					}
				}			
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}
