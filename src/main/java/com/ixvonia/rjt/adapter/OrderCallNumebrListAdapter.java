/*
 * Shows stored order-call numbers as rows with the number, a formatted time, a contact name and a
 * dialed or not-dialed status. To find the name, getView looks up the ContactC whose Data equals
 * the number, then the ContactBase with that entry's bKey. Both lookups go through DBHelper on
 * each bind, so every shown row costs up to two queries on the thread where the list calls
 * getView.
 */
package com.ixvonia.rjt.adapter;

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
import com.ixvonia.rjt.db.bean.OrderCallNumber;
import com.ixvonia.rjt.util.DateUtil;

import java.util.List;

public class OrderCallNumebrListAdapter extends BaseAdapter {

	private final Context context;
	private List<OrderCallNumber> list;

	/**
	 * The given list itself is kept, not copied, and notifyDataSetChanged is not called here.
	 */
	public void setList(final List<OrderCallNumber> list) {
		this.list = list;
	}

	public OrderCallNumebrListAdapter(final Context context, List<OrderCallNumber> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// Unlike the contact adapter, this reads whatever list was last handed in, so a null list
		// from the constructor or setList fails here.
		return  this.list.size();
	}

	@Override
	public Object getItem(final int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.order_call_number_item, null);
			holder = new ViewHolder();
			holder.tv_order_call_number_contact = (TextView) convertView
					.findViewById(R.id.tv_order_call_number_contact);
			holder.tv_order_call_number_time = (TextView) convertView
					.findViewById(R.id.tv_order_call_number_time);
			holder.tv_call_number_number = (TextView) convertView
					.findViewById(R.id.tv_call_number_number);
			holder.tv_call_number_status = (TextView) convertView
					.findViewById(R.id.tv_call_number_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final OrderCallNumber bean = this.list.get(position);
		holder.tv_call_number_number.setText(bean.getNumber());
		holder.tv_order_call_number_time.setText(DateUtil.getFormatDate2(bean.getTime()));
		try {
			// Numbers are matched to contacts by exact stored text. A number with no match shows
			// as itself, and so does one whose lookup fails.
			List<ContactC> liCs = DBHelper.getIntance(context).getContactCDao().queryForEq("Data", bean.getNumber());
			if(liCs!=null&&liCs.size()>0) {
				// With several matching entries only the first one's bKey is used, and of the
				// contacts found only the first one's name is shown.
				List<ContactBase> liContactBases =DBHelper.getIntance(context).getContactBaseDao().queryForEq("bKey", liCs.get(0).getbKey().getbKey());
				holder.tv_order_call_number_contact.setText(liContactBases.get(0).getRealName());
			}else {
				holder.tv_order_call_number_contact.setText(bean.getNumber());
			}
		}catch (Exception e){
			holder.tv_order_call_number_contact.setText(bean.getNumber());
		}
		// Only the status "1" counts as dialed and is shown in the tianlan colour; any other value
		// shows as not dialed in red. Both branches set text and colour, so a recycled row keeps
		// neither from its last contact.
		if (bean.getStatus().equals("1")) {
			holder.tv_call_number_status.setText("已拨号");
			holder.tv_call_number_status.setTextColor(context.getResources()
					.getColor(R.color.tianlan));
		}else {
			holder.tv_call_number_status.setText("未拨号");
			holder.tv_call_number_status.setTextColor(context.getResources()
					.getColor(R.color.red));
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView tv_order_call_number_contact;
		TextView tv_order_call_number_time;
		TextView tv_call_number_number;
		TextView tv_call_number_status;
	}

}
