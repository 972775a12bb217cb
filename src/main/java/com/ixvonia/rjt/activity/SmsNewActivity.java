/*
 * Builds and sends a new text message. Recipients come from three sources: digits or names typed
 * into a T9-filtered search list, a grid of the 20 most-contacted contacts, or the result of
 * ContactListActivity. All three feed selectedContact, where each recipient also shows as a
 * removable chip. Sending loops over selectedContact, hands each number to SmsUtil, and writes one
 * local Sms row and one system row that share a date. It also queues that date once per message
 * part for the status handler. initData needs the views found in initView, and the listeners set
 * in refresh and onClick need the adapters and lists made in initData.
 */
package com.ixvonia.rjt.activity;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvonia.rjt.R;
import com.ixvonia.rjt.adapter.CommonContactAdapter;
import com.ixvonia.rjt.adapter.T9Adapter;
import com.ixvonia.rjt.base.BaseActivity;
import com.ixvonia.rjt.base.GlobalVariable;
import com.ixvonia.rjt.db.DBHelper;
import com.ixvonia.rjt.db.bean.ContactBase;
import com.ixvonia.rjt.db.bean.ContactC;
import com.ixvonia.rjt.db.bean.Sms;
import com.ixvonia.rjt.db.sys.MeSmsDao;
import com.ixvonia.rjt.receiver.DeliveredReceiver;
import com.ixvonia.rjt.receiver.SendReceiver;
import com.ixvonia.rjt.receiver.SmsStatusReceiver;
import com.ixvonia.rjt.util.CommonUtil;
import com.ixvonia.rjt.util.DialogUtil;
import com.ixvonia.rjt.util.LogUtil;
import com.ixvonia.rjt.util.SmsUtil;
import com.ixvonia.rjt.view.MyPopWindowContentView;
import com.ixvonia.rjt.view.SmsBottomLinearLayout;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Every click listener registered with this lands in onClick, which chooses its action by the view
 * id.
 */
public class SmsNewActivity extends BaseActivity {

	private static final String TAG = "SmsNewActivity";
	/**
	 * Request code for ContactListActivity; onActivityResult acts only on results that carry it.
	 */
	public static final int REQUEST_CODE = 10;
	private Button btn_title_left;
	private TextView tv_title;
	private EditText et_contact_serach_bar;																// 用户联系人搜索输入框
	private ListView lv_mms_new_contact;															// 短信联系人搜索后的展示框
	private LinearLayout ll_contact_select;															//"选择联系人...Layout"
	private TextView tv_listen_contact;																// 选择手机号
	private MyPopWindowContentView custom_mms_new_contact_item;										//	点击联系人放入的控件
	private ImageView iv_skip_to_contacts_choose;													// 联系人
	private CommonContactAdapter aCommonContactAdapter;												
	private ImageView iv_search_close;																// 清除图标
	private GridView gv_contact_in_newsms;															// 常用联系人，常用联系人的GridView，当图标点击以后，隐藏
	private LinearLayout ll_contact_common_in_newsms;												// 常用联系人，隐藏
	private ImageView iv_contact_common_updown_in_newsms;											// 收起展开
	
	private SmsBottomLinearLayout custom_mms_bottom;
	private Button btn_mms_send;																	// 短信发送
	private EditText et_mms_input;																	// 短信输入框

	// One pair of send-result receivers at a time: a new screen releases the pair of the one
	// before, which keeps following its own sends after it has closed.
	private static SmsStatusReceiver mSendReceiver;
	private static SmsStatusReceiver mDeliveredReceiver;
	
	private static final int BIND_COMMON_CONTACT_FINISH = 2;
	//	插入数据库使用的发送时间
	private long mCurrenttime;
	/** The dates of the copies sent from here, once for each part, that await a send or a delivery result. */
	private LinkedList<Long> mSentDates = new LinkedList<Long>();
	private LinkedList<Long> mDeliveredDates = new LinkedList<Long>();

	/**
	 * True while the frequent-contact grid is collapsed; onClick flips it on each tap of the grid
	 * header.
	 */
	private boolean common_contact_flag = false;
	private T9Adapter t9Adapter;
	/**
	 * Current recipients. Each add path compares phone strings with getContactC().getData() before
	 * adding; onActivityResult instead replaces the whole list.
	 */
	private List<ContactBase> selectedContact;													// 当前所有选中的联系人
	/**
	 * Contacts shown in the grid, ordered by Times_Contacted descending. An entry leaves this list
	 * when it becomes a recipient and comes back when its chip is removed.
	 */
	List<ContactBase> list;
	/**
	 * Last selection returned by ContactListActivity, kept so that removing a chip also drops the
	 * contact from it.
	 */
	private List<ContactBase> list_choosed;	
	private boolean isFirstSerach = true;
    /**
     * Keyed by bKey: the rows that expanding a multi-number contact inserted into the T9 list, so
     * collapsing removes exactly those rows.
     */
    public Map<String, List<ContactBase>> tempAddHM = new HashMap<String, List<ContactBase>>();	// 持有当前展开的联系人，下次关闭后，再移除
    public List<ContactBase> tempUnfoldCB = new ArrayList<ContactBase>();	

	/**
	 * Created during construction on the main thread, so its messages run there, between other UI
	 * events.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			// When the filter left no match and the text is all digits, offers the typed text as a
			// number to add. For example, "13800" with no match shows the row, while "abc" hides
			// it. Because the pattern also matches an empty string, empty text with no match shows
			// the row with no number.
			case 5:
				Pattern p = Pattern.compile("^[0-9]*$"); 
				if(t9Adapter.getCount() == 0 && p.matcher("" + et_contact_serach_bar.getText().toString() + "").matches()){
					ll_contact_select.setVisibility(View.VISIBLE); //"选择联系人...Layout"
					tv_listen_contact.setText(et_contact_serach_bar.getText()
							.toString());
				}else {
					ll_contact_select.setVisibility(View.GONE);
				}
				break;
			// Codes 10 to 13 come from the sent and delivered receivers and are all handled the
			// same way. Each result goes to the next copy that awaits one, in sending order; with
			// none waiting, to mCurrenttime, the date of the last message inserted in the send loop.
			case 10:
				SmsUtil.updateSmsStatus(SmsNewActivity.this, msg,
						next(mSentDates), null);
				break;
			case 11:
				SmsUtil.updateSmsStatus(SmsNewActivity.this, msg,
						next(mSentDates), null);
				break;

			case 12:
				SmsUtil.updateSmsStatus(SmsNewActivity.this, msg,
						next(mDeliveredDates), null);
				break;

			case 13:
				SmsUtil.updateSmsStatus(SmsNewActivity.this, msg,
						next(mDeliveredDates), null);
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void initView() {
		
		// Must come before every findViewById below, which look up views in this layout.
		setContentView(R.layout.me_mms_new);
		btn_title_left = (Button) findViewById(R.id.btn_title_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_contact_serach_bar = (EditText) findViewById(R.id.et_contact_serach_bar);
		lv_mms_new_contact = (ListView) findViewById(R.id.lv_mms_new_contact);
		
		custom_mms_new_contact_item = (MyPopWindowContentView) findViewById(R.id.custom_mms_new_contact_item);
		iv_skip_to_contacts_choose = (ImageView) findViewById(R.id.iv_skip_to_contacts_choose);
		iv_search_close = (ImageView) findViewById(R.id.iv_serach_close);
		gv_contact_in_newsms = (GridView) findViewById(R.id.gv_contact_in_newsms);
		ll_contact_common_in_newsms = (LinearLayout) findViewById(R.id.ll_contact_common_in_newsms);
		iv_contact_common_updown_in_newsms = (ImageView) findViewById(R.id.iv_contact_common_updown_in_newsms);
		ll_contact_select = (LinearLayout) findViewById(R.id.ll_contact_select);
		tv_listen_contact = (TextView) findViewById(R.id.tv_listen_contact);
		//	short message bottom 
		custom_mms_bottom = (SmsBottomLinearLayout) findViewById(R.id.custom_mms_bottom);
		// The send button and body field belong to the bottom layout and are fetched from it
		// rather than by id.
		btn_mms_send = custom_mms_bottom.getBtn_mms_send();
		
		et_mms_input = custom_mms_bottom.getEt_mms_input();	
		
		// The receivers are static and registered on the application context, so they outlive an
		// earlier screen; both are always registered together, so both are unregistered together.
		if (mSendReceiver != null) {
			getApplicationContext().unregisterReceiver(mSendReceiver);
			getApplicationContext().unregisterReceiver(mDeliveredReceiver);
		}
		mDeliveredReceiver = new DeliveredReceiver(handler);
		mSendReceiver = new SendReceiver(handler);
		// Only broadcasts carrying these action names reach the receivers.
		getApplicationContext().registerReceiver(mSendReceiver,
				new IntentFilter("SMS_SENT"));
		getApplicationContext().registerReceiver(mDeliveredReceiver,
				new IntentFilter("SMS_DELIVERED"));
				
	}
	
	/** The date of the next copy awaiting this kind of result, else that of the last one sent. */
	private long next(LinkedList<Long> dates) {
		// poll removes the head, so results are matched first in, first out. Example: a two-part
		// text to A sent at 1000, then to B at 1005, queues [1000, 1000, 1005]. The first three
		// results update 1000, 1000 and 1005, and a fourth finds the queue empty and uses 1005.
		return dates.isEmpty() ? mCurrenttime : dates.poll();
	}

	@Override
	protected void initListener() {
		btn_title_left.setOnClickListener(this);
		btn_mms_send.setOnClickListener(this);
		ll_contact_select.setOnClickListener(this);
		// 去选择联系人
		iv_skip_to_contacts_choose.setOnClickListener(this);
		
		// 常用联系人
		ll_contact_common_in_newsms.setOnClickListener(this);
		
	}

	@Override
	protected void initData() {
		// Created here rather than at declaration, so no listener that reads it may run before
		// initData.
		selectedContact = new ArrayList<ContactBase>();
		t9Adapter = new T9Adapter(SmsNewActivity.this, lv_mms_new_contact);
		lv_mms_new_contact.setAdapter(t9Adapter);
		try {
			// Queries contacts in descending Times_Contacted order, capped at 20 rows. On any
			// failure the trace is printed and list keeps its previous value.
			list = DBHelper.getIntance(this).getContactBaseDao().queryBuilder().orderBy("Times_Contacted", false).limit(20L).query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The adapter is built only once, so it stays bound to the list object it was first given.
		if(aCommonContactAdapter == null){
			aCommonContactAdapter = new CommonContactAdapter(SmsNewActivity.this, list);
		}
		gv_contact_in_newsms.setAdapter(aCommonContactAdapter);
		gv_contact_in_newsms.setVisibility(View.VISIBLE);
		// 转发：带入短信内容
		et_mms_input.setText(getIntent().getStringExtra("PUTEXTRA_SMS_BODY"));
	}

	@Override
	protected void refresh() {

		tv_title.setText(getResources().getString(R.string.me_mms_new_title));
		btn_title_left.setVisibility(View.VISIBLE);
		// Clearing the box also fires the watcher's empty-text branch, which hides the result
		// list.
		iv_search_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (et_contact_serach_bar.getText() != null) {
					et_contact_serach_bar.setText("");
					ll_contact_select.setVisibility(View.GONE);
				}

			}
		});

		et_contact_serach_bar.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(final CharSequence s, int start,
					int before, int count) {
				// Empty text gives an empty adapter marked isClear and hides the list instead of
				// showing every contact.
				if ("".equals(s.toString())) {
					t9Adapter.setList(new ArrayList<ContactBase>());
					t9Adapter.isClear = true;
					t9Adapter.notifyDataSetChanged();

					lv_mms_new_contact.setVisibility(View.GONE);

				} else {

					final String sPre = s.toString();
					t9Adapter.isClear = false;
					// Filtering runs only when the application's contact cache has entries;
					// otherwise the list is left as it was.
					if (app.getContactBaseList().size() > 0) {
						t9Adapter.getFilter(app.getContactBaseList(), handler).filter(s,
								new Filter.FilterListener() {

									@Override
									public void onFilterComplete(int count) {

										// If the box was emptied while filtering and the adapter
										// does not hold the whole cache, the whole cache is shown.
										// Otherwise the filtered tempList is applied only if the
										// text still equals sPre, its value when this filter
										// started, so an outdated query does not overwrite a newer
										// one.
										if ("".equals(et_contact_serach_bar
												.getText().toString())
												&& t9Adapter.getCount() != app
														.getContactBaseList()
														.size()) {
											t9Adapter.setList(app.getContactBaseList());
											t9Adapter.isClear = true;
											t9Adapter.notifyDataSetChanged();

										} else {
											if (sPre.equals(s.toString())) {
												t9Adapter
														.setList(t9Adapter.tempList);

												t9Adapter.notifyDataSetChanged();

											}
										}
									}
								});

						// The list is shown as soon as filtering starts, before any results
						// arrive.
						lv_mms_new_contact.setVisibility(View.VISIBLE);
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
		lv_mms_new_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {

				final ContactBase cb = (ContactBase) lv_mms_new_contact
						.getItemAtPosition(position);// 放入控件的联系人
				CharSequence[] items = { "添加到收件人", "展开/合并号码" };// 提示框的文字

				// A contact with one number, or with no number list, is added directly after the
				// duplicate check. Two or more numbers open a dialog: item 0 adds the contact,
				// item 1 expands or collapses its numbers in the list.
				if (cb.getContacts() == null || cb.getContacts().size() <= 1) {// 这里表示只有一个号码
					// 检测重复，未重复就加入收件人
					for (ContactBase cty : selectedContact) {
						// Duplicates are found by exact string comparison of the numbers, so the
						// same number reached through different contact objects is refused.
						if (cty.getContactC().getData().equals(cb.getContactC().getData())) {
							CommonUtil.show(getApplicationContext(),
									getString(R.string.me_mms_new_addcontact_repeat));
							return;
						}
					}
					addContactBaseToSelectedContact(cb);

				} else {// 这里表示右两个及以上的号码
					DialogUtil.selectItemsDialog(SmsNewActivity.this, "请选择操作",
							items, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case 0: // 添加到手机号
										boolean isSame = true;
										for (ContactBase cty : selectedContact) {
											if (cty.getContactC().getData().equals(cb.getContactC().getData())) {
												CommonUtil.
												show(getApplicationContext(),getString(R.string.me_mms_new_addcontact_repeat));
												isSame = false;
												break;
										    }
									    }
										/* 未重复就加入新的用户 */
										if(isSame){
											addContactBaseToSelectedContact(cb);
										}
										break;

									case 1: // 展开手机号
										
										// Expanding inserts the rows from addBaseByContactC right
										// after the tapped position and records them under bKey.
										// Collapsing removes the recorded rows and forgets them.
										if (!cb.isExtraShow()) {
										    tempUnfoldCB.add(cb);
										    cb.setExtraShow(true);
											List<ContactBase> tempAddList = t9Adapter.addBaseByContactC(cb);
											t9Adapter.getList().addAll(position + 1,
													tempAddList);
										    tempAddHM.put(cb.getbKey(), tempAddList);
										} else { // 展开右上方 放下去的名片去除
											tempUnfoldCB.remove(cb);
											cb.setExtraShow(false);
											if (tempAddHM.get(cb.getbKey())!= null && tempAddHM.get(cb.getbKey()).size() > 0) {
												t9Adapter.getList().removeAll(tempAddHM.get(cb.getbKey()));
												tempAddHM.remove(cb.getbKey());
											}
										}
										t9Adapter.notifyDataSetChanged();
										break;
									default:
										break;
									}
									
								}
							});
				}
				LogUtil.d(TAG, "加入的号码为："+cb.getContactC().getData());
			}
			
			// Does no duplicate check of its own, so callers must check first. Clearing the search
			// text afterwards empties and hides the result list through the watcher.
			private void addContactBaseToSelectedContact(ContactBase contactBase) {
				selectedContact.add(contactBase);
				String name ;
				 // 根据是否展示昵称展示是真实姓名还是别名
			    if (contactBase.getIsShowRealName() == 0) {
			    	name = contactBase.getRealName();
			    }else {
			    	name = contactBase.getAliasName();
			    }
				TextView textView = addTextView(name, contactBase);
				custom_mms_new_contact_item.addView(textView);
				et_contact_serach_bar.setText("");
			}
		});
		gv_contact_in_newsms.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				final List<String> temp = new ArrayList<String>();
				final ContactBase cBase = (ContactBase) gv_contact_in_newsms.getItemAtPosition(position);
				// 查找当前用户持有的所有手机号
				try {
					// Reloads the tapped contact's ContactC rows by bKey, replacing whatever
					// getContacts held before.
					final List<ContactC> cs = DBHelper.getIntance(SmsNewActivity.this).getContactCDao().queryForEq("bKey", cBase.getbKey());
					cBase.setContacts(cs);
					// With several rows, the dialog offers only the data of rows of type 1. The
					// chosen index points into temp and is mapped back to cs by matching data, and
					// if two rows share that data, the later one wins. Example: cs holds rows of
					// types 2, 1 and 1 with data X, A and B. temp is [A, B], and choosing index 1
					// sets the row holding B.
					if (cBase.getContacts().size() > 1) {
						
						for (ContactC c : cBase.getContacts()) {
							if (c.getType() == 1) {
								temp.add(c.getData()); // 处理电话号码
							}
						}
						String[] items = new String[temp.size()]; // 成员
						for (int i = 0; i < temp.size(); i++) {
							items[i] = temp.get(i);
						}
						
						DialogUtil.selectItemsDialog(SmsNewActivity.this, "请选择号码", items, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								for (int i = 0; i < cs.size(); i++) {
									if (cs.get(i).getData().equals(temp.get(which))) {
										cBase.setContactC(cs.get(i));
									}
								}
								addCommon(cBase);
								list.remove(cBase);
								aCommonContactAdapter.notifyDataSetChanged();
							}
						});
						
					}
					// Exactly one row is added without a dialog; zero rows add nothing.
					if (cBase.getContacts().size() == 1) {
						cBase.setContactC(cs.get(0));
						addCommon(cBase);
						list.remove(cBase);
						aCommonContactAdapter.notifyDataSetChanged();
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
				final Animation animation = AnimationUtils
				.loadAnimation(SmsNewActivity.this,
						R.anim.myanimal_common_contact);
				view.setAnimation(animation);
			}
		});
		
		
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 返回按钮
		case R.id.btn_title_left:
			onBackPressed();
			break;

		case R.id.btn_mms_send: // 发送
			// Checks recipients before the body, so with both missing only the missing-recipient
			// message is shown.
			String newMmsContent = et_mms_input.getText().toString();
			if (selectedContact.isEmpty()) {
				CommonUtil.show(getApplicationContext(),
						getString(R.string.me_mms_new_empty_contact));
			} else if (TextUtils.isEmpty(newMmsContent)) {
				CommonUtil.show(getApplicationContext(),
						getString(R.string.me_mms_new_empty_content));
			} else {

				for (ContactBase contactInfo : selectedContact) {
					try {
						// A checked number, when present, takes precedence over the contact's
						// default ContactC data.
						String num = contactInfo.getCheckednumber() != null ? contactInfo.getCheckednumber()
								: contactInfo.getContactC().getData();
						GlobalVariable.sendSmsFromSelf = true;
						SmsUtil.sendSms(SmsNewActivity.this, num, newMmsContent);
						// 调用更新
						LogUtil.d(TAG, "调用插入数据库");

						// The local record is created as being sent (type 4, status 32). The handler
						// later updates it through mCurrenttime.
						Sms sms = new Sms();
						sms.setBody(newMmsContent);
						sms.setNumber(num);
						// This one timestamp goes into the local row, the queued dates and the
						// system row, which ties the three together for the status updates.
						sms.setDate(System.currentTimeMillis());
						sms.setRead(1);
						sms.setStatus(32);
						sms.setType(4);
						// 在发送后，添加数据库里
						DBHelper.getIntance(SmsNewActivity.this).getSmsDao()
								.create(sms);
						mCurrenttime = sms.getDate();
						// one send result and one delivery result come for each part of the text
						for (int part = SmsManager.getDefault().divideMessage(newMmsContent).size(); part > 0; part--) {
							mSentDates.add(mCurrenttime);
							mDeliveredDates.add(mCurrenttime);
						}
						// 系统系统信插入
						ContentValues values = new ContentValues();
						values.put("address", num);
						values.put("date", sms.getDate());
						values.put("type", 4);
						values.put("status", 32);
						values.put("body", newMmsContent);
						MeSmsDao.insertSms(SmsNewActivity.this, values);
						// 插入完成之后，发送广播
						Intent intent = new Intent("query_smsdb_broadcast");
						sendBroadcast(intent);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				// Runs once all recipients have been tried, whether or not any insert failed.
				finish();
			}
			break;
		// 添加联系人
		case R.id.iv_skip_to_contacts_choose:
			
			// The action string tells ContactListActivity which screen opened it. The current
			// selection is marked checked and passed as "secondtime".
			Intent intent = new Intent(this, ContactListActivity.class);
			intent.setAction("from SmsNewActivity");
			if (selectedContact != null
					&& selectedContact.size() > 0) {
				for (int i = 0; i < selectedContact
						.size(); i++) {
					selectedContact.get(i)
							.setIschecked(true);
				}
				intent.putExtra("secondtime",
						(Serializable) selectedContact);
			}
			startActivityForResult(intent, REQUEST_CODE);
			break;
		// 选择联系人
		case R.id.ll_contact_select:
			
			String new_umber = et_contact_serach_bar.getText()
			.toString();
			// isDigitsOnly returns true for an empty string, so the empty check is needed to
			// refuse empty input.
			if (TextUtils.isDigitsOnly(new_umber)&&!new_umber.equals("")) {  //判断号码合法
				// A typed number becomes a temporary contact with a random UUID key, holding the
				// number as both its only entry and its current ContactC.
				final ContactBase contactBase = new ContactBase(CommonUtil.getUUID().toString());
				contactBase.setRealName(new_umber);
				ContactC contactC = new ContactC();
				contactC.setData(new_umber);
				List<ContactC> contactCs = new ArrayList<ContactC>();
				contactCs.add(contactC);
				contactBase.setContacts(contactCs);
				contactBase.setContactC(contactC);
					
				boolean isSame = true;
				for (ContactBase cty : selectedContact) {
					if (cty.getContactC().getData().equals(contactBase.getContactC().getData())) {
						CommonUtil
								.show(getApplicationContext(),getString(R.string.me_mms_new_addcontact_repeat));
						isSame = false;
						break;
					}
				}
				if (isSame) {
					selectedContact.add(contactBase);
					TextView textView = addTextView(new_umber, contactBase);
					custom_mms_new_contact_item.addView(textView);
					et_contact_serach_bar.setText("");
					ll_contact_select.setVisibility(View.GONE);
				}
			}else {
				CommonUtil.show(getApplicationContext(),getString(R.string.me_sms_new_add_textview_fail));
			}
			
			
			break;

		case R.id.ll_contact_common_in_newsms:// 收缩动画
			if (!common_contact_flag) {
				iv_contact_common_updown_in_newsms
						.setImageResource(R.drawable.me_bar_down);
				gv_contact_in_newsms.setVisibility(View.GONE);
				common_contact_flag = true;
			} else {
				iv_contact_common_updown_in_newsms
						.setImageResource(R.drawable.me_bar_up);
                // On reopening, the grid is shown only if it currently has child views; otherwise
                // it stays hidden.
                if (gv_contact_in_newsms.getChildCount() != 0) {
                	gv_contact_in_newsms.setVisibility(View.VISIBLE);
				}else {
					gv_contact_in_newsms.setVisibility(View.GONE);
				}
				
				common_contact_flag = false;
			}
			break;
		}

	}

	/** 添加到中间的联系人的方法 */
	private TextView addTextView(String name,
			final ContactBase contactBase) {
		// Builds a chip for one recipient; tapping it undoes the selection.
		final TextView textView = new TextView(SmsNewActivity.this);
		LinearLayout.LayoutParams tv_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textView.setTextSize(getResources().getDimension(
				R.dimen.me_custom_popwindows_textsize));
		textView.setTextColor(getResources().getColor(R.color.black));

		textView.setLayoutParams(tv_params);
		textView.setBackgroundResource(R.drawable.common_contact_newsms_selector);
		textView.setText(name);
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Animation animation = AnimationUtils.loadAnimation(
						SmsNewActivity.this, android.R.anim.fade_out);
				// The parent is taken from the tapped view and stored back in the field before the
				// view is removed from it.
				custom_mms_new_contact_item = (MyPopWindowContentView) v
						.getParent();
				
				v.startAnimation(animation);
				custom_mms_new_contact_item.removeView(v);					// 从父布局中删除
				// Removing a chip also clears its checked flag, drops the contact from the last
				// ContactListActivity result and returns it to the grid list if absent. The list
				// is then re-sorted, which relies on ContactBase's natural ordering.
				selectedContact.remove(contactBase);
				contactBase.setIschecked(false);
				
				if(list_choosed != null){
					list_choosed.remove(contactBase);
				}
				LogUtil.d(list.size() +"...............................");
				if(!list.contains(contactBase)){
					list.add(contactBase);
				}
				Collections.sort(list);
				aCommonContactAdapter.notifyDataSetChanged();

			}
		});
		return textView;
	}

	// 直接直接到常用号码
	private void addCommon(ContactBase contactBase) {
		boolean isSame = true;
		for (ContactBase cty : selectedContact) {
			if (cty.getContactC().getData().equals(contactBase.getContactC().getData())) {
				CommonUtil.show(getApplicationContext(),getString(R.string.me_mms_new_addcontact_repeat));
				isSame = false;
				break;
			}
		}
		if (isSame) {
			Animation animation = AnimationUtils.loadAnimation(
					SmsNewActivity.this, android.R.anim.fade_in);
			selectedContact.add(contactBase);
			String name ;
			 // 根据是否展示昵称展示是真实姓名还是别名
		    if (contactBase.getIsShowRealName() == 0) {
		    	name = contactBase.getRealName();
		    }else {
		    	name = contactBase.getAliasName();
		    }
			TextView textView = addTextView(name, contactBase);
			custom_mms_new_contact_item.addView(textView);
			textView.startAnimation(animation);
			et_contact_serach_bar.setText("");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Without data nothing happens, and super is not called either.
		if (data != null) {
			if (requestCode == REQUEST_CODE && data != null) {
				list_choosed = (List<ContactBase>) data
						.getSerializableExtra("choosed_contacts");

				// Removes duplicates by equals while keeping first occurrences. The inner loop
				// runs backward, so a removal does not skip the next element. Example: [A, B, A,
				// C, B] becomes [A, B, C, B] after i = 0 and [A, B, C] after i = 1.
				for (int i = 0; i < list_choosed.size() - 1; i++) {
					for (int j = list_choosed.size() - 1; j > i; j--) {
						if (list_choosed.get(j).equals(list_choosed.get(i))) {
							list_choosed.remove(j);
						}
					}
				}

				// Either way the old chips and selection are dropped, including numbers typed by
				// hand. A non-empty result is then rebuilt in its own order, and resultCode is not
				// consulted.
				if (list_choosed.size() == 0) {
					custom_mms_new_contact_item.removeAllViews();
					selectedContact.clear();
				} else {
					custom_mms_new_contact_item.removeAllViews();
					selectedContact.clear();
					for (int i = 0; i < list_choosed.size(); i++) {
                        String name ;
						selectedContact.add(list_choosed.get(i));
						 // 根据是否展示昵称展示是真实姓名还是别名
					    if (list_choosed.get(i).getIsShowRealName() == 0) {
					    	name = list_choosed.get(i).getRealName();
					    }else {
					    	name = list_choosed.get(i).getAliasName();
					    }
						TextView textView = addTextView(name, list_choosed.get(i));
						custom_mms_new_contact_item.addView(textView);
					}
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

}
