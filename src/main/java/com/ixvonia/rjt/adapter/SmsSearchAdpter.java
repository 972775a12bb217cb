/*
 * Shows search results as rows with the contact name or number, a date string formatted relative
 * to the start of today, and the message body formatted around the search keyword. The
 * start-of-day time is taken once in the constructor. setKeySearch and setResultList only replace
 * the fields and leave the refresh to the caller.
 */
package com.ixvonia.rjt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvonia.rjt.R;
import com.ixvonia.rjt.db.bean.Sms;
import com.ixvonia.rjt.util.DateUtil;
import com.ixvonia.rjt.util.StringUtil;

import java.util.List;

/**
 * 信息搜索界面Adapter
 */
public class SmsSearchAdpter extends BaseAdapter {
	private Context context;
	private List<Sms> resultList;
	/**
	 * Start of today in milliseconds, fixed at construction and used for every row's date text.
	 */
	private long startMillisToday;
	private String keySearch; // 搜所关键字

	public SmsSearchAdpter(Context context, List<Sms> resultList, String keySearch) {
		this.context = context;
		this.resultList = resultList;
		this.startMillisToday = DateUtil.getMillisToday();
		this.keySearch = keySearch;
	}
	
	public String getKeySearch() {
		return keySearch;
	}

	public void setKeySearch(String keySearch) {
		this.keySearch = keySearch;
	}

	public List<Sms> getResultList() {
		return resultList;
	}

	/**
	 * Must not be set to null, since getCount calls size() on it.
	 */
	public void setResultList(List<Sms> resultList) {
		this.resultList = resultList;
	}

	@Override
	public int getCount() {
		return resultList.size();
	}

	@Override
	public Object getItem(int position) {
		return resultList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.me_mms_search_item, null);
			holder = new ViewHolder();
			holder.tv_search_body = (TextView) convertView.findViewById(R.id.tv_search_body);
			holder.tv_search_name = (TextView) convertView.findViewById(R.id.tv_search_name);
			holder.tv_search_time = (TextView) convertView.findViewById(R.id.tv_search_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Sms resultSms = resultList.get(position);
		long date = resultSms.getDate();
		String dateStr = DateUtil.getTimeAndDate(context, startMillisToday, date);
		holder.tv_search_time.setText(dateStr);

		String address = resultSms.getNumber();
		if (resultSms.getContactBase() != null) {
			String name = resultSms.getContactBase().getRealName();
			// A flag of 0 shows the real name; any other value shows the alias name.
			if(resultSms.getContactBase().getIsShowRealName() == 0){
				holder.tv_search_name.setText(name);
			}else{
				holder.tv_search_name.setText(resultSms.getContactBase().getAliasName());
			}
			
		} else {
			// When there is no contact, the number is shown instead.
			holder.tv_search_name.setText(address);
		}

		// The keyword is passed with false here, while the conversation detail adapter passes
		// true.
		holder.tv_search_body.setText(StringUtil.getSearchBodyFormat(resultSms.getBody(), keySearch, false));
		
		return convertView;
	}

	private static class ViewHolder {
		/** 搜索内容 */
		TextView tv_search_body;
		/** 联系人名称 */
		TextView tv_search_name;
		/** 短信时间 */
		TextView tv_search_time;
	}
}
