package com.ixvonia.rjt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvonia.rjt.R;
import com.ixvonia.rjt.bean.ContactDetailPopPicture;

import java.util.ArrayList;
import java.util.List;

/**
 * 图标加标题的网格适配器
 */
public class ContactDetailPopAdapter extends BaseAdapter {
	private Context context;
	private List<ContactDetailPopPicture> pictures = new ArrayList<ContactDetailPopPicture>();

	public ContactDetailPopAdapter(String[] titles, int[] images, Context context) {
		// A new LinearLayout array holds only nulls, so every item built here returns null from
		// getContainer.
		this(titles, images, new LinearLayout[titles.length], context);
	}

	public ContactDetailPopAdapter(String[] titles, int[] images, LinearLayout[] containers, Context context) {
		this.context = context;
		// Titles set the item count. Images and containers must be at least as long or this throws
		// ArrayIndexOutOfBoundsException, and extra entries are ignored.
		for (int i = 0; i < titles.length; i++) {
			pictures.add(new ContactDetailPopPicture(titles[i], images[i], containers[i]));
		}
	}

	@Override
	public int getCount() {
		return pictures.size();
	}

	@Override
	public Object getItem(int position) {
		return pictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.contact_details_pop_griditem, null);
		}
		// Recycled rows are reused as they are, so every field shown must be set again here.
		ContactDetailPopPicture picture = pictures.get(position);
		((ImageView) convertView.findViewById(R.id.item_image)).setImageResource(picture.getImageId());
		((TextView) convertView.findViewById(R.id.item_text)).setText(picture.getTitle());
		return convertView;
	}
}
