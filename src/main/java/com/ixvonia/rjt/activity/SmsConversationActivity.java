package com.ixvonia.rjt.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvonia.rjt.R;
import com.ixvonia.rjt.adapter.SmsConversationAdapter;
import com.ixvonia.rjt.adapter.SmsSearchAdpter;
import com.ixvonia.rjt.base.BaseActivity;
import com.ixvonia.rjt.base.GlobalVariable;
import com.ixvonia.rjt.db.DBHelper;
import com.ixvonia.rjt.db.bean.ContactBase;
import com.ixvonia.rjt.db.bean.ContactC;
import com.ixvonia.rjt.db.bean.Sms;
import com.ixvonia.rjt.util.LogUtil;

import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 短信会话列表：主界面的第三个页签
 */
public class SmsConversationActivity extends BaseActivity {
	private static final String TAG = SmsConversationActivity.class.getSimpleName();
	/** 标题筛选：0全部 1联系人 2陌生人 */
	private int filter = 0;
	private TextView tv_title;
	private Button btn_title_right;
	private LinearLayout ll_title_popwindow;
	private ListView lv_mms_main;
	private ListView lv_mms_search;
	private EditText et_mms_serach_bar;
	private ImageView iv_mms_serach_close;
	private View popView;
	private PopupWindow popupWindow;
	private SmsConversationAdapter adapter;
	private SmsSearchAdpter searchAdapter;
	private RefreshSmsConversationBroadcast mRefreshBroadcast;

	@Override
	protected void initView() {
		setContentView(R.layout.me_mms_conversation);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_title_right = (Button) findViewById(R.id.btn_title_right);
		ll_title_popwindow = (LinearLayout) findViewById(R.id.ll_title_popwindow);
		lv_mms_main = (ListView) findViewById(R.id.lv_mms_main);
		lv_mms_search = (ListView) findViewById(R.id.lv_mms_search);
		et_mms_serach_bar = (EditText) findViewById(R.id.et_mms_serach_bar);
		iv_mms_serach_close = (ImageView) findViewById(R.id.iv_mms_serach_close);
		lv_mms_main.setEmptyView(findViewById(R.id.iv_listview_sms_empty));
		popView = View.inflate(this, R.layout.me_mms_popup, null);
		adapter = new SmsConversationAdapter(this, new ArrayList<Sms>());
		lv_mms_main.setAdapter(adapter);
		searchAdapter = new SmsSearchAdpter(this, new ArrayList<Sms>(), "");
		lv_mms_search.setAdapter(searchAdapter);

		mRefreshBroadcast = new RefreshSmsConversationBroadcast();
		IntentFilter filter = new IntentFilter("refresh_smsconversation_broadcast");
		// Priority only affects ordered broadcasts.
		filter.setPriority(1000);
		// This registration is paired with unregisterReceiver in onDestroy.
		registerReceiver(mRefreshBroadcast, filter);
	}

	@Override
	protected void initListener() {
		btn_title_right.setOnClickListener(this);
		ll_title_popwindow.setOnClickListener(this);
		iv_mms_serach_close.setOnClickListener(this);
		popView.findViewById(R.id.tv_all).setOnClickListener(this);
		popView.findViewById(R.id.tv_contacts).setOnClickListener(this);
		popView.findViewById(R.id.tv_strange).setOnClickListener(this);
		lv_mms_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openConversation((Sms) parent.getItemAtPosition(position), null);
			}
		});
		lv_mms_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openConversation((Sms) parent.getItemAtPosition(position), searchAdapter.getKeySearch());
			}
		});
		et_mms_serach_bar.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				search(s.toString().trim());
			}
		});
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void refresh() {
		tv_title.setText("信息");
		btn_title_right.setBackgroundResource(R.drawable.me_title_mms_writemms);
		// Until the SMS cache is loaded, a progress bar shows. The refresh broadcast later fills
		// the list and dismisses it.
		if (app.isLoadSms && app.getSmsList() != null) {
			showConversations();
		} else {
			progressView.showTopProgress();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从会话中删除短信后回来，刷新列表
		if (GlobalVariable.smsFlag == 2) {
			// The flag is reset first so the reload runs once per return.
			GlobalVariable.smsFlag = 0;
			showConversations();
		}
	}

	/** 按筛选显示缓存的会话，最新的在前 */
	private void showConversations() {
		ArrayList<Sms> list = new ArrayList<Sms>();
		if (app.getSmsList() != null) {
			for (Sms sms : app.getSmsList()) {
				// Filter 1 keeps messages matched to a contact, filter 2 keeps unmatched ones, and
				// filter 0 keeps everything. For example, with filter 2 and no contact, (false) ==
				// (false) keeps the message.
				if (filter == 0 || (filter == 1) == (sms.getContactBase() != null)) {
					list.add(sms);
				}
			}
		}
		Collections.sort(list, new Comparator<Sms>() {
			@Override
			public int compare(Sms a, Sms b) {
				// The newest come first. Long.compare cannot overflow the way subtracting dates
				// could.
				return Long.compare(b.getDate(), a.getDate());
			}
		});
		adapter.setSmsConversationBeans(list);
		adapter.notifyDataSetChanged();
		// Search runs again so an active query survives a list refresh.
		search(et_mms_serach_bar.getText().toString().trim());
	}

	/** 按短信内容搜索，有关键字时显示搜索结果 */
	private void search(String key) {
		// Callers trim the key, so whitespace alone shows the normal list.
		if (key.length() == 0) {
			lv_mms_search.setVisibility(View.GONE);
			lv_mms_main.setVisibility(View.VISIBLE);
			return;
		}
		List<Sms> results = new ArrayList<Sms>();
		try {
			// SelectArg binds the pattern as a parameter. A % or _ the user types still acts as a
			// wildcard. Results are newest first and exclude Type 3.
			results = DBHelper.getIntance(this).getSmsDao().queryBuilder().orderBy("Date", false).where()
					.like("Body", new SelectArg("%" + key + "%")).and().ne("Type", 3).query();
		} catch (SQLException e) {
			// On error, results stays empty and an empty search list is shown.
			LogUtil.e(TAG, e.toString());
		}
		for (Sms sms : results) {
			// Contacts are matched by exact string equality of the number. The first contact that
			// holds the number wins.
			sms.setContactBase(findContact(sms.getNumber()));
		}
		searchAdapter.setResultList(results);
		searchAdapter.setKeySearch(key);
		searchAdapter.notifyDataSetChanged();
		lv_mms_main.setVisibility(View.GONE);
		lv_mms_search.setVisibility(View.VISIBLE);
	}

	private ContactBase findContact(String number) {
		for (ContactBase cb : app.getContactBaseList()) {
			if (cb.getContacts() != null) {
				for (ContactC c : cb.getContacts()) {
					if (number.equals(c.getData())) {
						return cb;
					}
				}
			}
		}
		return null;
	}

	private void openConversation(Sms sms, String key) {
		Intent intent = new Intent(this, SmsContentActivity.class);
		intent.setAction("from_smsconversationactivity");
		intent.putExtra("PUTEXTRA_SMS", sms);
		// The keyword is passed only for search hits.
		if (key != null) {
			intent.putExtra("PUTEXTRA_SMS_KEYWORD", key);
		}
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_right:
			startActivity(new Intent(this, SmsNewActivity.class));
			break;
		case R.id.ll_title_popwindow:
			// The popup is built once on first tap and reused. The background drawable lets a
			// touch outside dismiss it on older platform versions.
			if (popupWindow == null) {
				popupWindow = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
				popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			}
			popupWindow.showAsDropDown(v, -10, 0);
			break;
		case R.id.tv_all:
		case R.id.tv_contacts:
		case R.id.tv_strange:
			// The tapped item maps to a filter code: all is 0, contacts is 1, strangers is 2.
			filter = v.getId() == R.id.tv_all ? 0 : v.getId() == R.id.tv_contacts ? 1 : 2;
			tv_title.setText(((TextView) v).getText());
			// popupWindow is already built here, because these items are only reachable from the
			// shown popup.
			popupWindow.dismiss();
			showConversations();
			break;
		case R.id.iv_mms_serach_close:
			// Clearing the text fires afterTextChanged, which runs search("") and brings back the
			// main list.
			et_mms_serach_bar.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mRefreshBroadcast);
		super.onDestroy();
	}

	private class RefreshSmsConversationBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			showConversations();
			progressView.dismissProgress();
		}
	}
}
