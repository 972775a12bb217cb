/*
 * Lets the user compose a scheduled text message, set a send date and time, and pick recipients in
 * one of three ways: typing digits, tapping a live-filtered contact suggestion, or using a contact
 * chooser screen. On save, each message becomes a TimingMessage row. Each row gets a wall-clock
 * wake-up alarm whose PendingIntent targets AlarmReceiver and carries the message, and a broadcast
 * then announces the row. When started with the action "fromTimingMessageListActivity", the
 * activity edits an existing row instead: it cancels that row's alarm, updates the row and
 * schedules it again. initView must run before the other hooks, because they all use the views it
 * binds.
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
import com.ixvonia.rjt.db.bean.TimingMessage;
import com.ixvonia.rjt.receiver.AlarmReceiver;
import com.ixvonia.rjt.util.CommonUtil;
import com.ixvonia.rjt.util.DateUtil;
import com.ixvonia.rjt.util.LogUtil;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

public class TimingMessageActivity extends BaseActivity {

	private TextView tv_title;
	private Button btn_title_left;
	private Button btn_title_right;
	private LinearLayout ll_timing_message_selection;
	private ImageView timing_date_choose;
	private ImageView timing_time_choose;
	private TextView tv_date_choose;
	private TextView tv_time_choose;
	private ImageView iv_timing_message_contact_choose;
	private EditText et_timing_message_contact;
	private EditText et_timing_message_content;
	private ListView lv_search_contact;
	/**
	 * Moment refresh ran; used only to seed the date and time boxes.
	 */
	private long currentTimeMillis;
	private String currentdate;
	/**
	 * Ids passed to showDialog and matched in onCreateDialog to choose which picker to build.
	 */
	private final int DATE_DIALOG=1;
	private final int TIME_DIALOG=2;
	private LinearLayout ll_timingMms_date_choose;
	private LinearLayout ll_timingMms_time_choose;
	/**
	 * Contacts returned by the chooser screen; null until a result arrives, and used at save only
	 * while the box still equals chosen_names.
	 */
	private List<ContactBase> list_from_choose;
	/** The names that the box shows for list_from_choose; an edited box no longer means them. */
	private String chosen_names;
	/**
	 * Request code for the contact chooser; onActivityResult ignores results carrying any other
	 * code.
	 */
	public static final int REQUEST_CODE = 0x01;
	/**
	 * Requested send time in epoch milliseconds, parsed from the two boxes at save; it is both the
	 * alarm trigger time and the stored time of each message.
	 */
	private long setTimeMillis;
	/**
	 * Current time with seconds zeroed: a requested send time must be strictly greater than this.
	 */
	private long saveTimeMillis;
	/**
	 * Message being edited; set only when launched with the list screen's action.
	 */
	private TimingMessage get_time_message;
	/**
	 * Id of the most recently inserted row, reused as the alarm's request code.
	 */
	private int timingMessage_id;
	private T9Adapter t9Adapter;
	AlarmManager am;

	@Override
	protected void initView() {
		setContentView(R.layout.timing_message);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_title_left = (Button) findViewById(R.id.btn_title_left);
		btn_title_right = (Button) findViewById(R.id.btn_title_right);
		ll_timing_message_selection = (LinearLayout) findViewById(R.id.ll_timing_message_selection);
		timing_date_choose = (ImageView) findViewById(R.id.timing_date_choose);
		timing_time_choose = (ImageView) findViewById(R.id.timing_time_choose);
		tv_date_choose = (TextView) findViewById(R.id.tv_date_choose);
		tv_time_choose = (TextView) findViewById(R.id.tv_time_choose);
		iv_timing_message_contact_choose = (ImageView) findViewById(R.id.iv_timing_message_contact_choose);
		et_timing_message_contact = (EditText) findViewById(R.id.et_timing_message_contact);
		et_timing_message_content = (EditText) findViewById(R.id.et_timing_message_content);
		ll_timingMms_date_choose = (LinearLayout) findViewById(R.id.ll_timingMms_date_choose);
		ll_timingMms_time_choose = (LinearLayout) findViewById(R.id.ll_timingMms_time_choose);
		lv_search_contact = (ListView) findViewById(R.id.lv_search_contact);
		
		
	}

	@Override
	protected void initListener() {
		btn_title_left.setOnClickListener(this);
		btn_title_right.setOnClickListener(this);
		ll_timing_message_selection.setOnClickListener(this);
		timing_time_choose.setOnClickListener(this);
		timing_date_choose.setOnClickListener(this);
		iv_timing_message_contact_choose.setOnClickListener(this);
		ll_timingMms_time_choose.setOnClickListener(this);
		ll_timingMms_date_choose.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// This action switches the activity into edit mode; the same test at save selects the
		// update path.
		if(getIntent().getAction().equals("fromTimingMessageListActivity")){
			LogUtil.d("从点击list进入到在编辑");
			get_time_message = (TimingMessage)getIntent().getSerializableExtra("TimingMessageListActivity");
			et_timing_message_contact.setText(get_time_message.getNumber());
			et_timing_message_content.setText(get_time_message.getBody());

		}
		//已经进入页面就设置adapter
		t9Adapter = new T9Adapter(this, lv_search_contact);
		lv_search_contact.setAdapter(t9Adapter);
	}
	@Override
	protected void refresh() {
		
		tv_title.setText("添加定时短信");
		btn_title_left.setVisibility(View.VISIBLE);
		btn_title_right.setBackgroundResource(R.drawable.titlt_btn_right);
		btn_title_right.setVisibility(View.VISIBLE);
		currentTimeMillis = System.currentTimeMillis();
		 currentdate = DateUtil.getFormatDate2YMDHMS(currentTimeMillis);
		// The two box texts are cut from the formatted current time at fixed positions, so they
		// rely on the exact layout of DateUtil.getFormatDate2YMDHMS; save joins them again for
		// DateUtil.getFormatToLong.
		tv_date_choose.setText(currentdate.substring(0, 11));
		tv_time_choose.setText(currentdate.substring(12, 20));

		
		/**
		 * 根据输入框中的内容过滤联系人列表
		 */
		et_timing_message_contact.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// An empty box clears the suggestions and hides the list without running the
				// filter.
				if("".equals(s.toString())){
					t9Adapter.setList(new ArrayList<ContactBase>());
					t9Adapter.isClear = true;
					t9Adapter.notifyDataSetChanged();
					lv_search_contact.setVisibility(View.GONE);
				}else{
					// sPre snapshots the text this filter run started for, while s is the live
					// Editable, so s.toString() inside onFilterComplete shows whatever the box
					// holds by then.
					final String sPre = s.toString();
					t9Adapter.isClear=false;//进入编辑状态了
					
					if (app.getContactBaseList().size()>0) {
						
						/**
						 * filter的使用方法new Filter.FilterListener()中的onFilterComplete会在filter方法完成之后再执行，否则，会出现后续过滤的联系人显示不及时跟不上状态的bug
						 */
						t9Adapter.getFilter(app.getContactBaseList()).filter(s, new Filter.FilterListener() {
							
							@Override
							public void onFilterComplete(int count) {
								// Filtering finishes later, so the box may have changed meanwhile.
								// If it was emptied, the full contact list is restored unless the
								// adapter already shows that many. Otherwise tempList is applied
								// only if the text still equals sPre: typing "1" then quickly "13"
								// drops the stale "1" result and keeps the "13" one.
								if("".equals(et_timing_message_contact.getText().toString())&&
										t9Adapter.getCount()!=app.getContactBaseList().size()){
									t9Adapter.setList(app.getContactBaseList());
									t9Adapter.isClear = true;
									t9Adapter.notifyDataSetChanged();
								}else if(sPre.equals(s.toString())){
									t9Adapter.setList(t9Adapter.tempList);
									t9Adapter.notifyDataSetChanged();
								}
							}
						});
						// The list is shown only when there are contacts to filter.
						lv_search_contact.setVisibility(View.VISIBLE);
					}
					
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		
		lv_search_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// setText fires the watcher above, which makes the list visible again, so hiding
				// it has to come after setText.
				ContactBase contactBase = (ContactBase) lv_search_contact.getItemAtPosition(position);
				et_timing_message_contact.setText(contactBase.getContactC().getData());
				lv_search_contact.setVisibility(View.GONE);
			}
		});
		
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			/**
			 * 不直接调用finish方法，交由onBackPressed方法处理
			 */
			onBackPressed();
			break;
		case R.id.ll_timing_message_selection:
			Intent i = new Intent(this,SelectionMessageActivity.class);
			startActivity(i);
			
			break;
		case R.id.iv_timing_message_contact_choose:
			/**
			 * 这里使用即联系人的返回，一样从联系人点击时候已经用contactlistactivity
			 *两个返回回调都在相同的activity里面通过intent来区分回调方法即可
			 */
			Intent in = new Intent(this,ContactListActivity.class);
			// The action string marks this as a pick for a scheduled message; the picked contacts
			// return through onActivityResult under REQUEST_CODE.
			in.setAction("from TimingMessageActivity to choose contacts");
			startActivityForResult(in, REQUEST_CODE);
			break;
		case R.id.btn_title_right:
			
			// Seconds are zeroed, so the check below compares against the start of the current
			// minute; a picked time that parses to that minute gives a difference of 0 and is
			// refused.
			Time time = new Time();
			time.setToNow();
			time.second = 0;
			saveTimeMillis = time.toMillis(false);
			String timeset = tv_date_choose.getText().toString()+tv_time_choose.getText().toString();
			try {
				// If parsing throws, setTimeMillis keeps its previous value (0 on the first try),
				// and the check below decides on that value.
				setTimeMillis = DateUtil.getFormatToLong(timeset);
				LogUtil.d("设置的时间："+setTimeMillis+"保存的时间="+saveTimeMillis);
				LogUtil.d(setTimeMillis - saveTimeMillis +"");
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			if ((setTimeMillis - saveTimeMillis) > 0) {
				
				
				if(getIntent().getAction().equals("fromTimingMessageListActivity")){
					try {
						// Finds the row by the edited message's id. get(0) is used directly, so an
						// empty result throws into the catch below and the activity stays open.
						List<TimingMessage> lTimingMessages = DBHelper.getIntance(this).getTimingMessageDao().queryForEq("Time_Sms_Id", get_time_message.getTimeSmsId());
						AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
						Intent intentto = new Intent(this,AlarmReceiver.class);
						intentto.putExtra("PUTEXTRA_TIMING_MMS_LIST_KEYWORD", get_time_message);
						LogUtil.d("内容：取消延迟广播"+get_time_message.getTimeSmsId());
						// PendingIntents are matched by request code and intent target, not by
						// extras, so this one finds and cancels the alarm set for this id even
						// though it carries an older copy of the message.
						PendingIntent pi = PendingIntent.getBroadcast(this, get_time_message.getTimeSmsId(), intentto, 0);
						alarmManager.cancel(pi);
						
						lTimingMessages.get(0).setNumber(et_timing_message_contact.getText().toString());
						lTimingMessages.get(0).setTime(setTimeMillis);
						lTimingMessages.get(0).setBody(et_timing_message_content.getText().toString());
						// Every scheduled message is stored with status "2", here and in both
						// create paths.
						lTimingMessages.get(0).setStatus("2");
						DBHelper.getIntance(this).getTimingMessageDao().update(lTimingMessages.get(0));
						
						Intent intentt = new Intent(this,AlarmReceiver.class);
						intentt.putExtra("PUTEXTRA_TIMING_MMS_LIST_KEYWORD", lTimingMessages.get(0));
						LogUtil.d("内容：准备延迟发送一个广播");
						am = (AlarmManager) getSystemService(ALARM_SERVICE);
						// FLAG_UPDATE_CURRENT replaces the extras of any matching PendingIntent,
						// so the alarm delivers the updated message.
						PendingIntent p = PendingIntent.getBroadcast(this, lTimingMessages.get(0).getTimeSmsId(), intentt, PendingIntent.FLAG_UPDATE_CURRENT);
						LogUtil.d("此时的body："+lTimingMessages.get(0).getBody());
					    am.set(AlarmManager.RTC_WAKEUP, setTimeMillis, p);
					    
					    Intent intent2 = new Intent();
						intent2.putExtra("PUTEXTRA_TIMING_MMS_KEYWORD", lTimingMessages.get(0));
						// This action differs from the one sent for new messages, so listeners can
						// tell an update from an insert.
						intent2.setAction("timingMssageUpdateBraodCast");
						sendBroadcast(intent2);
						
					    CommonUtil.show(getApplicationContext(), "更新信息成功");
					    finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if (!TextUtils.isEmpty(et_timing_message_content.getText().toString())&&!TextUtils.isEmpty(et_timing_message_contact.getText().toString())) {
					// The chosen contacts are used only while the box shows exactly the text built
					// in onActivityResult. Any edit sends the save to the typed-number branch
					// instead.
					if (list_from_choose!=null&&list_from_choose.size()>0&&et_timing_message_contact.getText().toString().equals(chosen_names)) {
						for (int k = 0; k < list_from_choose.size(); k++) {
							// a contact with several numbers and none checked is not listed in the box
							if (list_from_choose.get(k).getContacts().size()>1&&list_from_choose.get(k).getCheckednumber()==null) {
								continue;
							}
							TimingMessage tm = new TimingMessage();
							tm.setTime(setTimeMillis);
							tm.setBody(et_timing_message_content.getText().toString());
							// The checked number, else the first entry of the contact's number list.
							tm.setNumber(list_from_choose.get(k).getCheckednumber() != null ? list_from_choose.get(k).getCheckednumber()
									: list_from_choose.get(k).getContacts().get(0).getData());
							tm.setTimemillis(System.currentTimeMillis()+"");
							tm.setStatus("2");
							try {
								DBHelper.getIntance(this).getTimingMessageDao().create(tm);
								// create fills in the new row's id. That id becomes the alarm's
								// request code, so each message gets its own alarm.
								timingMessage_id = tm.getTimeSmsId();
							} catch (SQLException e) {
								e.printStackTrace();
								CommonUtil.show(getApplicationContext(), "保存信息失败");
								// A failed insert stops the loop; contacts handled before it stay
								// saved and scheduled.
								return;
							}
							
							Intent intentto = new Intent(this,AlarmReceiver.class);
							intentto.putExtra("PUTEXTRA_TIMING_MMS_LIST_KEYWORD", tm);
							LogUtil.d(tm.getTime()+"发送时对象的时间");
							LogUtil.d("内容：准备延迟发送一个广播");
							am = (AlarmManager) getSystemService(ALARM_SERVICE);
							// The request code is the new row id, so each recipient gets a
							// separate alarm, and the edit path can later cancel it by that id.
							PendingIntent pi = PendingIntent.getBroadcast(this, timingMessage_id, intentto, 0);
							LogUtil.d("内容：是否可以多个"+timingMessage_id);
						    am.set(AlarmManager.RTC_WAKEUP, setTimeMillis, pi);
							
						    
						    Intent intent1 = new Intent();
							intent1.putExtra("PUTEXTRA_TIMING_MMS_KEYWORD", tm);
							intent1.setAction("refresh_timing_mms_broadcast");
							// Each saved message is announced separately so a listening list can
							// add it.
							sendBroadcast(intent1);
							
							CommonUtil.show(getApplicationContext(), "保存信息成功");
							// finish only marks the activity to close, so the loop still runs
							// through every remaining contact and shows a toast for each one.
							finish();
						}
					}else{
						TimingMessage timeMessage = new TimingMessage();
						timeMessage.setTime(setTimeMillis);
						timeMessage.setBody(et_timing_message_content.getText().toString());
						// Only the digits 0 to 9 pass, and an empty box was already refused above.
						// "13800138000" is saved, while "+86 138" or a leftover name text such as
						// "X;" gets the number prompt.
						Pattern pattern = Pattern.compile("^[0-9]*$");
						if (pattern.matcher(et_timing_message_contact.getText().toString()).matches()) {
							timeMessage.setNumber(et_timing_message_contact.getText().toString());
							timeMessage.setTimemillis(System.currentTimeMillis()+"");
							timeMessage.setStatus("2");
							try {
								DBHelper.getIntance(this).getTimingMessageDao().create(timeMessage);
								timingMessage_id = timeMessage.getTimeSmsId();
								
								
							} catch (SQLException e) {
								e.printStackTrace();
								CommonUtil.show(getApplicationContext(), "保存信息失败");
								return;
							}
							LogUtil.d("内容："+timeMessage.getBody());
							Intent intentto = new Intent(this,AlarmReceiver.class);
							intentto.putExtra("PUTEXTRA_TIMING_MMS_LIST_KEYWORD", timeMessage);
							LogUtil.d(timeMessage.getTime()+"发送时对象的时间");
							LogUtil.d("内容：准备延迟发送一个广播");
							am = (AlarmManager) getSystemService(ALARM_SERVICE);
							PendingIntent pi = PendingIntent.getBroadcast(this, timingMessage_id, intentto, 0);
							LogUtil.d("内容：是否可以多个"+timingMessage_id);
						    am.set(AlarmManager.RTC_WAKEUP, setTimeMillis, pi);
							
						    Intent intent1 = new Intent();
							intent1.putExtra("PUTEXTRA_TIMING_MMS_KEYWORD", timeMessage);
							intent1.setAction("refresh_timing_mms_broadcast");
							sendBroadcast(intent1);
							
							CommonUtil.show(getApplicationContext(), "保存信息成功");
							finish();
						}else{
							CommonUtil.show(this, "请输入正确的电话号码");
						}
					}
					
					
				}else{
					CommonUtil.show(getApplicationContext(), "联系人或者内容为空请输入！");
				}
			}else{
				// Reached when the parsed time is not after the start of the current minute.
				CommonUtil.show(getApplicationContext(), "您设置的时间有误");
			}
			break;
		case R.id.ll_timingMms_date_choose:
			// showDialog builds each dialog through onCreateDialog only on first use and reuses it
			// afterwards.
			showDialog(DATE_DIALOG);
			break;
		case R.id.ll_timingMms_time_choose:
			showDialog(TIME_DIALOG);
			break;

		default:
			break;
		}
	}
	/**
	 * 创建日期和时间选择对话框
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		
		// Both pickers start at the moment the dialog is first built, not at the current box text.
		Calendar calendar = Calendar.getInstance();
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG:
			DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
				
				@Override
				public void onDateSet(DatePicker datePicker, int year,
						int month, int dayOfMonth) {
					// DatePicker months are zero based, hence the +1. The text has no zero
					// padding, and getFormatToLong must parse it in this form.
					tv_date_choose.setText(year+"年"+(month+1)+"月"+dayOfMonth+"日");
				}
			};
			dialog = new DatePickerDialog(this, dateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			break;
		case TIME_DIALOG:
			TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
				
				@Override
				public void onTimeSet(TimePicker timerPicker, int hourOfDay, int minute) {
					// Hour 9 and minute 5 become "9时5分"; the true argument below selects a 24 hour
					// picker.
					tv_time_choose.setText(hourOfDay+"时"+minute+"分");
				}
			};
			dialog = new TimePickerDialog(this, timeListener,calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
			break;
		default:
			break;
		}
		// Null for any id other than the two dialog ids.
		return dialog;
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is never checked, so any returned data with the matching request code is
        // used; super runs only when data is non-null.
        if (data != null) {
            if (data != null && requestCode == REQUEST_CODE) {
            	list_from_choose = (List<ContactBase>) data.getSerializableExtra("timingmessage_choosed_contacts");
            	StringBuffer sb = new StringBuffer();
            	// Builds the box text in two passes: first multi-number contacts with a checked
            	// number, then contacts with at most one number. Multi-number contacts with
            	// nothing checked are left out, just as the save loop skips them. For example, A
            	// (two numbers, one checked), B (one number) and C (three numbers, none checked)
            	// give "A;B;".
            	for (int i = 0; i < list_from_choose.size(); i++) {
					if (list_from_choose.get(i).getContacts().size()>1&&list_from_choose.get(i).getCheckednumber()!=null) {
						sb.append(list_from_choose.get(i).getRealName()+";");
					}
				}
            	for (int i = 0; i < list_from_choose.size(); i++) {
					if (list_from_choose.get(i).getContacts().size()<=1) {
						sb.append(list_from_choose.get(i).getRealName()+";");
					}
				}
            	// Kept so save can tell whether the box still shows this exact text; the setText
            	// below also fires the watcher, which filters contacts by that text.
            	chosen_names = sb.toString();
            	et_timing_message_contact.setText(sb.toString());
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
