/*
 * Shows the entries of one group as rows of name and number, loading them from MeCommonNumberDao
 * by group id once, in the constructor. Each entry is a single string split on '-' into those two
 * parts. This adapter does not reload the list afterwards.
 */
package com.ixvonia.rjt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvonia.rjt.R;
import com.ixvonia.rjt.db.sys.MeCommonNumberDao;

import java.util.List;

public class CommonNumberChildListAdapter extends BaseAdapter {
	Context context;
	List<String> liStrings;
	
	public CommonNumberChildListAdapter(Context context,int groupid) {
		this.context=context;
		liStrings=MeCommonNumberDao.getChildItemsByGroupId(groupid);
	}

	@Override
	public int getCount() {
		return liStrings.size();
	}

	@Override
	public Object getItem(int position) {
		return liStrings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.common_number_child_list_item, null);
            holder = new ViewHolder();
            holder.tv_common_number_child_number = (TextView) convertView.findViewById(R.id.tv_common_number_child_number);
            holder.tv_common_number_child_name = (TextView)convertView.findViewById(R.id.tv_common_number_child_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each entry must contain a '-': part 0 is the name and part 1 the number, so "name-12345"
        // gives name and 12345. Text after a second '-' is dropped, and an entry with no '-'
        // throws ArrayIndexOutOfBoundsException.
        holder.tv_common_number_child_number.setText(liStrings.get(position).split("-")[1]);
        holder.tv_common_number_child_name.setText(liStrings.get(position).split("-")[0]);
        return convertView;
	}
	
	public class ViewHolder{
		TextView tv_common_number_child_number;
		TextView tv_common_number_child_name;
	}
}
