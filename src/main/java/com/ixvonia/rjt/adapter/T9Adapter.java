package com.ixvonia.rjt.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvonia.rjt.R;
import com.ixvonia.rjt.activity.ContactDetailsActivity;
import com.ixvonia.rjt.bean.NumberInfo;
import com.ixvonia.rjt.db.bean.ContactBase;
import com.ixvonia.rjt.db.bean.ContactC;
import com.ixvonia.rjt.util.BitmapUtil;
import com.ixvonia.rjt.util.CommonUtil;
import com.ixvonia.rjt.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 拨号盘和联系人列表的搜索适配器：按姓名、拼音、按键数字或号码匹配联系人
 */
public class T9Adapter extends ContactSelectListAdapter {
	private Context context;
	/**
	 * Used to find a row's address TextView by its tag when an address lookup finishes, because
	 * the row may have been recycled by then.
	 */
	private ListView listView;
	/** true 显示全部联系人，false 显示搜索结果 */
	public boolean isClear = true;
	/** 最近一次搜索的结果 */
	public List<ContactBase> tempList = new ArrayList<ContactBase>();

	public T9Adapter(Context context, ListView listView) {
		super(context, false);
		this.context = context;
		this.listView = listView;
	}

	/**
	 * With no handler, results only land in tempList and nothing is told that they changed.
	 */
	public Filter getFilter(List<ContactBase> searchList) {
		return getFilter(searchList, null);
	}

	/** 搜索结束后结果放在tempList中，handler不为空时发送消息5 */
	public Filter getFilter(final List<ContactBase> searchList, final Handler handler) {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// This runs on the Filter's worker thread. A null searchList gives an empty
				// result, but a null constraint with a non-null list throws NullPointerException.
				FilterResults results = new FilterResults();
				List<ContactBase> found = searchList == null ? new ArrayList<ContactBase>()
						: match(constraint.toString(), searchList);
				results.values = found;
				results.count = found.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// This runs on the UI thread. Only tempList is replaced and the adapter's rows
				// stay the same, so whoever handles message 5 must show the new results.
				tempList = (List<ContactBase>) results.values;
				if (handler != null) {
					handler.sendEmptyMessage(5);
				}
			}
		};
	}

	/** 联系人的每个号码组装成一条，用于展开显示 */
	public List<ContactBase> addBaseByContactC(ContactBase cb) {
		// Clones hide the unfold link and the letter header in getView. Their address is cleared
		// so each number gets its own lookup.
		List<ContactBase> clones = getBaseByContactC(cb, cb.getIndex());
		for (ContactBase clone : clones) {
			clone.isClone = true;
			clone.setAddress(null);
		}
		return clones;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.me_serach_contact_item, null);
		}
		final ContactBase bean = (ContactBase) getItem(position);
		ImageView iv_head = (ImageView) convertView.findViewById(R.id.iv_contact_head);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_contact_name);
		TextView tv_number = (TextView) convertView.findViewById(R.id.tv_contact_munber);
		TextView tv_address = (TextView) convertView.findViewById(R.id.tv_contact_address);
		TextView tv_unfold = (TextView) convertView.findViewById(R.id.tv_unfold);
		TextView btn_alpha = (TextView) convertView.findViewById(R.id.btn_alpha);
		View relayout_item_head = convertView.findViewById(R.id.relayout_item_head);

		if (bean.getHeadData() == null) {
			iv_head.setImageResource(R.drawable.head_default);
		} else {
			iv_head.setImageBitmap(BitmapUtil.getRoundedBitmap(bean.getHeadData()));
		}
		// The alias is shown only when the flag is 1 and an alias exists; otherwise the real name
		// is shown.
		String name = bean.getIsShowRealName() == 1 && bean.getAliasName() != null ? bean.getAliasName()
				: bean.getRealName();
		// With no ContactC the number is empty, and the address lookup below is skipped.
		String number = bean.getContactC() != null ? bean.getContactC().getData() : "";
		tv_name.setText(name);
		tv_number.setText(number);
		// Highlighting applies only to search results. Index 8 or 9 marks the number, below 8
		// marks the name, and any other index gets no highlight.
		if (!isClear) {
			// 搜索结果中标出匹配的部分
			if (bean.getIndex() == 8 || bean.getIndex() == 9) {
				tv_number.setText(StringUtil.formatHtml(bean.getResult(), null, bean.getInput(), null,
						bean.getIndex()));
			} else if (bean.getIndex() < 8) {
				tv_name.setText(StringUtil.formatHtml(bean.getRealName(), bean.getNamePy(), bean.getInput(),
						bean.getLastNameToNumber(), bean.getIndex()));
			}
		}
		// Only entries of type 1 are counted, so the unfold link needs at least two of them and is
		// never shown on a clone.
		int numbers = 0;
		for (ContactC contactC : bean.getContacts() == null ? new ArrayList<ContactC>() : bean.getContacts()) {
			if (contactC.getType() == 1) {
				numbers++;
			}
		}
		tv_unfold.setVisibility(numbers > 1 && !bean.isClone ? View.VISIBLE : View.GONE);

		String alpha = getAlpha(bean.getSurName());
		// A letter header appears only in the full list, never on a clone, and only when the
		// letter differs from the previous row's. Row 0 always gets one.
		boolean header = isClear && !bean.isClone
				&& (position == 0 || !alpha.equals(getAlpha(((ContactBase) getItem(position - 1)).getSurName())));
		relayout_item_head.setVisibility(header ? View.VISIBLE : View.GONE);
		btn_alpha.setText(alpha);

		// The number is the tag that lets the callback find this row later. Recycling the row
		// replaces the tag, so a late result does not land on the wrong contact.
		tv_address.setTag(number);
		tv_address.setText(bean.getAddress() == null ? "" : "(" + bean.getAddress() + ")");
		// Once the callback stores an address on the bean, later binds show it without another
		// lookup.
		if (bean.getAddress() == null && number.length() > 0) {
			CommonUtil.getAsynAddressByNumber(context, number, bean, convertView, asynAddressCallback);
		}
		convertView.findViewById(R.id.head_show_translucence).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ContactDetailsActivity.class);
				intent.putExtra("PUTEXTRA_CONTACTBASE", bean);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private CommonUtil.AsynAddressCallback asynAddressCallback = new CommonUtil.AsynAddressCallback() {
		@Override
		public void loadAddress(NumberInfo numInfo, String number, Object tag, View convertView) {
			((ContactBase) tag).setAddress(numInfo.getAddress());
			// Searches by number rather than through convertView, because that view may now show
			// another contact. With duplicate numbers only the first match is updated.
			TextView tv_address = (TextView) listView.findViewWithTag(number);
			if (tv_address != null) {
				tv_address.setText("(" + numInfo.getAddress() + ")");
			}
		}
	};
}
