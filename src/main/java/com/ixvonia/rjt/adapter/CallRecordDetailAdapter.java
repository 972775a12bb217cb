/*
 * Binds each call record in the given list to one row of a detail list, showing the number, a
 * formatted date, a direction icon and a text duration. The list is kept by reference, not copied,
 * so changes the caller makes appear after notifyDataSetChanged. getView reuses rows through a
 * ViewHolder stored in the row's tag. Every branch sets both the icon and the duration text, so a
 * recycled row keeps nothing from its earlier record.
 */
package com.ixvonia.rjt.adapter;

import android.content.Context;
import android.provider.CallLog.Calls;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvonia.rjt.R;
import com.ixvonia.rjt.db.bean.CallRecord;
import com.ixvonia.rjt.util.DateUtil;

import java.util.List;

public class CallRecordDetailAdapter extends BaseAdapter{


	private List<CallRecord> mCallRecords;
	private Context mContext;
	

	public CallRecordDetailAdapter(Context context,List<CallRecord> callRecord) {
		this.mContext = context;
		this.mCallRecords = callRecord;
	}
	
	
	@Override
	public int getCount() {
		return mCallRecords.size();
	}
	@Override
	public Object getItem(int position) {
		return mCallRecords.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
        // A null convertView means there is no row to recycle, so one is inflated and its child
        // views are cached in a holder; later reuse then skips the findViewById lookups.
        if (convertView == null) {
        	holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.me_callrecord_detail_item, null);
			holder.iv_callrecord_detail_item_type = (ImageView) convertView.findViewById(R.id.iv_callrecord_detail_item_type);
			holder.tv_callrecord_detail_item_date = (TextView) convertView.findViewById(R.id.tv_callrecord_detail_item_date);
			holder.tv_callrecord_detail_item_duration = (TextView) convertView.findViewById(R.id.tv_callrecord_detail_item_duration);
			holder.tv_callrecord_detail_item_number = (TextView) convertView.findViewById(R.id.tv_callrecord_detail_item_number);
			
			convertView.setTag(holder);
        	
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
		
		CallRecord mCallRecord = mCallRecords.get(position);
		String number = mCallRecord.getNumber();
		long date = mCallRecord.getDate();
		int duration = mCallRecord.getDuration();
		int type = mCallRecord.getType();
		
		holder.tv_callrecord_detail_item_number.setText(number);
		holder.tv_callrecord_detail_item_date.setText(DateUtil.getFormatTimeAndDate(mContext,date,true));
		// Types other than incoming, outgoing and missed show no icon.
		if(type==Calls.INCOMING_TYPE){
			holder.iv_callrecord_detail_item_type.setImageResource(R.drawable.me_callrecord_callin);
		}else if(type==Calls.OUTGOING_TYPE){
			holder.iv_callrecord_detail_item_type.setImageResource(R.drawable.me_callrecord_callout);
		}else if(type==Calls.MISSED_TYPE){
			holder.iv_callrecord_detail_item_type.setImageResource(R.drawable.me_callrecord_callcansel);
		}else{
			holder.iv_callrecord_detail_item_type.setImageDrawable(null);
		}
		// Missed calls get a fixed label instead of a duration, whatever duration is stored.
		if(type==Calls.MISSED_TYPE){
			holder.tv_callrecord_detail_item_duration.setText("未接来电");
		}else{
			// The stored duration is split as whole seconds into hours, minutes and seconds. For
			// example, 3725 gives 1, 2 and 5, because 3725 % 3600 = 125 and 125 / 60 = 2.
			int hour = duration/60/60;
			int minute = duration%3600/60;
			int second = duration%60;
			// The four branches choose which units to print: zero hours and zero minutes are
			// dropped, and any non-missed type other than incoming uses the outgoing prefix.
			if(hour==0&&minute==0){
				if(type==Calls.INCOMING_TYPE){
					holder.tv_callrecord_detail_item_duration.setText("呼入"+second+"秒");
				}else{
					holder.tv_callrecord_detail_item_duration.setText("呼出"+second+"秒");
				}
			}else if(hour==0&&minute!=0){
				if(type==Calls.INCOMING_TYPE){
					holder.tv_callrecord_detail_item_duration.setText("呼入"+minute+"分"+second+"秒");
				}else{
					holder.tv_callrecord_detail_item_duration.setText("呼出"+minute+"分"+second+"秒");
				}
			}else if(hour!=0&&minute==0){
				if(type==Calls.INCOMING_TYPE){
					holder.tv_callrecord_detail_item_duration.setText("呼入"+hour+"时"+second+"秒");
				}else{
					holder.tv_callrecord_detail_item_duration.setText("呼出"+hour+"时"+second+"秒");
				}
			}else if(hour!=0&&minute!=0){
				if(type==Calls.INCOMING_TYPE){
					holder.tv_callrecord_detail_item_duration.setText("呼入"+hour+"时"+minute+"分"+second+"秒");
				}else{
					holder.tv_callrecord_detail_item_duration.setText("呼出"+hour+"时"+minute+"分"+second+"秒");
				}
			}
		}
		return convertView;
	}
	
	/**
	 * Caches the four child views of one row; it is filled only when the row is first inflated and
	 * is kept in the row's tag.
	 */
	static class ViewHolder{
		ImageView iv_callrecord_detail_item_type;
		TextView tv_callrecord_detail_item_date;
		TextView tv_callrecord_detail_item_duration ;
		TextView tv_callrecord_detail_item_number ;
	}
	
}
