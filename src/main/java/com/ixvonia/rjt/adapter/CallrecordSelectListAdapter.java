/*
 * Feeds a ListView of call records. Each row shows the number, the contact's name and rounded
 * photo when a contact is attached, a call count, a formatted date and a bracketed location. When
 * a record has no location yet, getView tags the location TextView with the number and starts an
 * asynchronous lookup through CommonUtil. The callback stores the result on the record, then
 * searches the owning ListView for a view with that tag to fill it in. The ListView passed in is
 * needed only for that search.
 */
package com.ixvonia.rjt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvonia.rjt.R;
import com.ixvonia.rjt.bean.NumberInfo;
import com.ixvonia.rjt.db.bean.CallRecord;
import com.ixvonia.rjt.db.bean.ContactBase;
import com.ixvonia.rjt.util.BitmapUtil;
import com.ixvonia.rjt.util.CommonUtil;
import com.ixvonia.rjt.util.DateUtil;

import java.util.List;

public class CallrecordSelectListAdapter extends BaseAdapter{
	private List<CallRecord> list;
	private Context context;
	private ListView listView;
	
	public CallrecordSelectListAdapter(Context context,List<CallRecord> list,ListView listView) {
		this.context=context;
		this.list=list;
		this.listView=listView;
	}
	
	public List<CallRecord> getRecordsInfos() {
		return list;
	}

	/**
	 * A null argument is ignored. A held list is emptied and refilled in place, so the caller's
	 * original list object changes too; only when no list is held is the argument kept by
	 * reference. Nothing is redrawn here, so callers must call notifyDataSetChanged afterwards.
	 */
	public void setRecordsInfos(List<CallRecord> recordsInfosTemp) {
		if (recordsInfosTemp != null) {
			if (list != null) {
				list.clear();
				list.addAll(recordsInfosTemp);
			} else {
				list = recordsInfosTemp;
			}
		}
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder holder=null;
		// A row is inflated and its child views cached only when there is none to recycle;
		// otherwise the holder stored in the tag is reused.
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.callrecord_select_list_item, null);
			holder=new Viewholder();
			holder.iv_callrecord_select_head=(ImageView) convertView.findViewById(R.id.iv_callrecord_select_head);
			
			holder.tv_callrecord_select_address=(TextView) convertView.findViewById(R.id.tv_callrecord_select_address);
			holder.tv_callrecord_select_count=(TextView) convertView.findViewById(R.id.tv_callrecord_select_count);
			holder.tv_callrecord_select_name=(TextView) convertView.findViewById(R.id.tv_callrecord_select_name);
			holder.tv_callrecord_select_callnumber=(TextView) convertView.findViewById(R.id.tv_callrecord_select_callnumber);
			holder.tv_callrecord_select_time=(TextView) convertView.findViewById(R.id.tv_callrecord_select_time);
			holder.cb_callrecord_select=(CheckBox) convertView.findViewById(R.id.cb_callrecord_select);
			convertView.setTag(holder);
		}else {
			holder=(Viewholder) convertView.getTag();
		}
		
		CallRecord callRecordInfo=list.get(position);
		String number=callRecordInfo.getNumber();
		holder.tv_callrecord_select_callnumber.setText(number);
		
		ContactBase dbBean=callRecordInfo.getContactBase();
		// With a linked contact, the row shows its real name and its photo, or the default head
		// image when there is no head data. Without a contact, the number stands in for the name.
		if (dbBean!=null) {
			String name=dbBean.getRealName();
			holder.tv_callrecord_select_name.setText(name);
			if(dbBean.getHeadData() != null){
				//获取圆角头像
    			Bitmap contactPhoto = BitmapUtil.getRoundedBitmap(dbBean.getHeadData());
    			holder.iv_callrecord_select_head.setImageBitmap(contactPhoto);
    		}else {
    			holder.iv_callrecord_select_head.setImageResource(R.drawable.head_default);
    		}
		}else {
			holder.tv_callrecord_select_name.setText(number);
			holder.iv_callrecord_select_head.setImageResource(R.drawable.head_default);
		}

		if(TextUtils.isEmpty(callRecordInfo.getAddress())){
			// tag the view with the number so the async callback can find it
			holder.tv_callrecord_select_address.setText("");
			// The number tag lets the callback find this row later; a row recycled for a record
			// with an address drops its tag, so a late lookup finds no view.
			holder.tv_callrecord_select_address.setTag(number);
			CommonUtil.getAsynAddressByNumber(context,number, callRecordInfo, null, 
					asynAddressCallback);
		}else{
			holder.tv_callrecord_select_address.setTag(null);
			holder.tv_callrecord_select_address.setText("("+callRecordInfo.getAddress()+")");
		}
		// The count is turned into text by concatenation, because setText with a bare int would be
		// read as a string resource id.
		holder.tv_callrecord_select_count.setText(callRecordInfo.getCount()+"");
		String dateStr = DateUtil.getFormatDate2(callRecordInfo.getDate());
		holder.tv_callrecord_select_time.setText(dateStr);
		return convertView;
	}
	
	private static class Viewholder{
		ImageView iv_callrecord_select_head;
		
		TextView tv_callrecord_select_address;
		TextView tv_callrecord_select_count;
		TextView tv_callrecord_select_name;
		TextView tv_callrecord_select_callnumber;
		TextView tv_callrecord_select_time;
		CheckBox cb_callrecord_select;
	}

	
	/**
	 * Runs when a location lookup finishes. It writes the location onto the record, so the next
	 * getView for that record takes the cached branch. It updates the screen only if
	 * findViewWithTag still finds a view whose tag equals the number.
	 */
	private CommonUtil.AsynAddressCallback asynAddressCallback = new CommonUtil.AsynAddressCallback() {
		
		@Override
		public void loadAddress(NumberInfo info,String numberStr,Object attachmentObj,View businessLayout) {
			CallRecord callRecord = (CallRecord) attachmentObj;
			TextView tv_address = (TextView) listView.findViewWithTag(numberStr);
			callRecord.setAddress(info.getAddress());
			if(tv_address!=null){
				tv_address.setText("(" + info.getAddress() + ")");
			}
		}
	};
}
