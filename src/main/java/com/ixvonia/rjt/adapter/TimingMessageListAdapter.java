/*
 * Lists scheduled messages with recipient, body, send time and a coloured sent or unsent status.
 * For each row, getView finds the recipient with two database queries. The first gets the ContactC
 * rows whose Data column equals the number. The second gets the ContactBase with the first match's
 * bKey and shows its real name. The number is shown instead when no contact is found or a query
 * fails. setList only replaces the list.
 */
package com.ixvonia.rjt.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvonia.rjt.R;
import com.ixvonia.rjt.db.DBHelper;
import com.ixvonia.rjt.db.bean.ContactBase;
import com.ixvonia.rjt.db.bean.ContactC;
import com.ixvonia.rjt.db.bean.TimingMessage;
import com.ixvonia.rjt.util.DateUtil;

import java.util.List;

/**
 * 定时短信列表
 */
@SuppressLint({ "ResourceAsColor", "ResourceAsColor" })
public class TimingMessageListAdapter extends BaseAdapter {
	private Context context;
	private List<TimingMessage> list;

	public TimingMessageListAdapter(Context context, List<TimingMessage> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "ResourceAsColor", "ResourceAsColor" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.lv_timing_message_list_title, null);
			holder = new ViewHolder();
			holder.tv_timing_message_recevier = (TextView) convertView.findViewById(R.id.tv_timing_message_recevier);
			holder.tv_timing_message_content = (TextView) convertView.findViewById(R.id.tv_timing_message_content);
			holder.tv_timing_message_send_time = (TextView) convertView.findViewById(R.id.tv_timing_message_send_time);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TimingMessage tMessage = list.get(position);

		// 收信人
		try {
			// These queries run on every bind of a row, on the thread that calls getView.
			List<ContactC> liCs = DBHelper.getIntance(context).getContactCDao()
					.queryForEq("Data", tMessage.getNumber());
			if (liCs != null && liCs.size() > 0) {
				List<ContactBase> liContactBases = DBHelper.getIntance(context).getContactBaseDao()
						.queryForEq("bKey", liCs.get(0).getbKey().getbKey());
				// Only the first match is used; if the second query finds nothing, get(0) throws
				// and the catch below shows the number.
				holder.tv_timing_message_recevier.setText(liContactBases.get(0).getRealName());
			} else {
				holder.tv_timing_message_recevier.setText(tMessage.getNumber());
			}
		} catch (Exception e) {
			// Any failure during the lookup, including a database error, falls back to the raw
			// number.
			holder.tv_timing_message_recevier.setText(tMessage.getNumber());
		}
		// 发信内容
		holder.tv_timing_message_content.setText(tMessage.getBody());
		// 发送时间
		holder.tv_timing_message_send_time.setText(DateUtil.getFormatDate2(tMessage.getTime()));
		// Only the string "1" counts as sent; the status must be non-null for equals to be called
		// on it.
		if (tMessage.getStatus().equals("1")) {
			// 状态
			holder.tv_status.setText("已发送");
			// Text colour is set in both branches, so a recycled row never keeps the other state's
			// colour.
			holder.tv_status.setTextColor(context.getResources().getColor(R.color.tianlan));
		} else {
			// 状态
			holder.tv_status.setText("未发送");
			holder.tv_status.setTextColor(context.getResources().getColor(R.color.red));
		}
		return convertView;
	}

	// Holds the four row views found when the row is inflated.
	private static class ViewHolder {
		TextView tv_timing_message_recevier;
		TextView tv_timing_message_content;
		// 发送时间
		TextView tv_timing_message_send_time;
		// 状态:1-已发送
		TextView tv_status;
	}

	// This replaces the reference only and does not notify the list view.
	public void setList(List<TimingMessage> list) {
		this.list = list;
	}

}
