package com.ixvonia.rjt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvonia.rjt.R;
import com.ixvonia.rjt.db.sys.MeCommonNumberDao;

import java.util.List;

/**
 * 常用号码分类列表：图标和分类名称
 */
public class CommonNumberListAdapter extends BaseAdapter {
	private Context context;
	private int[] images;
	private List<String> names;

	public CommonNumberListAdapter(Context context, int[] images) {
		this.context = context;
		this.images = images;
		// Group names are read once here, so later changes in MeCommonNumberDao are not shown
		// until a new adapter is built.
		this.names = MeCommonNumberDao.getGroupNames();
	}

	@Override
	public int getCount() {
		// The row count comes from images, so names must have at least as many entries as images
		// or getItem and getView throw IndexOutOfBoundsException.
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row keeps its old views, and both fields below are always overwritten.
			convertView = View.inflate(context, R.layout.common_number_list_item, null);
		}
		((ImageView) convertView.findViewById(R.id.iv_common_number_meal)).setImageResource(images[position]);
		((TextView) convertView.findViewById(R.id.tv_common_number_meal)).setText(names.get(position));
		return convertView;
	}
}
