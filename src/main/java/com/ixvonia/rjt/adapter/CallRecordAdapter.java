/*
 * Shows call-log rows with the contact name or number, the avatar, the number's location, the
 * date, a call-type icon, the duration and a count. When a record has no location, the row's
 * location view is tagged with the number and a lookup runs in the background. When the lookup
 * returns, asynAddressCallback finds the view by that tag in listView and saves the address back
 * into the record, so later binds show it without looking it up again. Tapping the avatar overlay
 * opens contact details, or the add-contact screen for unknown numbers. Tapping the type icon
 * places a call.
 */
package com.ixvonia.rjt.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvonia.rjt.R;
import com.ixvonia.rjt.activity.ContactAddActivity;
import com.ixvonia.rjt.activity.ContactDetailsActivity;
import com.ixvonia.rjt.bean.NumberInfo;
import com.ixvonia.rjt.db.bean.CallRecord;
import com.ixvonia.rjt.db.bean.ContactBase;
import com.ixvonia.rjt.util.BitmapUtil;
import com.ixvonia.rjt.util.CommonUtil;
import com.ixvonia.rjt.util.DateUtil;

import java.util.List;

public class CallRecordAdapter extends BaseAdapter {

	private List<CallRecord> records;
	private Context context;
	/**
	 * Kept so asynchronous location results can find a row's view by its tag.
	 */
	private ListView listView;

	public CallRecordAdapter(Context context, List<CallRecord> records, ListView listView) {
		super();
		this.context = context;
		this.records = records;
		this.listView = listView;
	}

	public List<CallRecord> getRecordsInfos() {
		return records;
	}

	/**
	 * A null argument is ignored. An existing list is refilled in place rather than replaced, so
	 * any other holder of that list sees the change; the list view is not notified here.
	 */
	public void setRecordsInfos(List<CallRecord> recordsInfosTemp) {
		if (recordsInfosTemp != null ) {
			if (this.records != null) {
				this.records.clear();
				this.records.addAll(recordsInfosTemp);
			} else {
				this.records = recordsInfosTemp;
			}
		}
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(R.layout.me_callrecord_content_item, null);
			holder = new ViewHolder();
			holder.iv_callrecord_callstate = (ImageView) convertView.findViewById(R.id.iv_callrecord_callstate);
			holder.iv_callrecord_head = (ImageView) convertView.findViewById(R.id.iv_callrecord_head);
			holder.iv_callrecord_head_add = (ImageView) convertView.findViewById(R.id.iv_callrecord_head_add);
			holder.head_default_translucence = (ImageView) convertView.findViewById(R.id.head_default_translucence);
			
			holder.tv_callrecord_address = (TextView) convertView.findViewById(R.id.tv_callrecord_address);
			holder.tv_callrecord_callcount = (TextView) convertView.findViewById(R.id.tv_callrecord_callcount);
			holder.tv_callrecord_callnumber = (TextView) convertView.findViewById(R.id.tv_callrecord_callnumber);
			holder.tv_callrecord_morning_afternoon = (TextView) convertView.findViewById(R.id.tv_callrecord_morning_afternoon);
			holder.tv_callrecord_name = (TextView) convertView.findViewById(R.id.tv_callrecord_name);
			holder.tv_callrecord_time = (TextView) convertView.findViewById(R.id.tv_callrecord_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CallRecord record = records.get(position); 
		 
		// Reset on every bind because a recycled row may carry text from another record.
		holder.tv_callrecord_name.setTextColor(Color.BLACK);
		holder.tv_callrecord_address.setText("");  

		// 电话号码
		final String number = record.getNumber();
		
		holder.tv_callrecord_callnumber.setText(number); 
		// 姓名
		final  ContactBase contactBase = record.getContactBase();
		if (contactBase != null) {
			holder.iv_callrecord_head_add.setVisibility(View.GONE); 
			
			//设置姓名
			if (contactBase.getIsShowRealName() == 0) {
				holder.tv_callrecord_name.setText(contactBase.getRealName());
			} else {
				if (contactBase.getAliasName() != null) {
					holder.tv_callrecord_name.setText(contactBase.getAliasName());
				} else { 
					holder.tv_callrecord_name.setText(contactBase.getRealName());
				}
			}
			//设置头像
			if (contactBase.getHeadData() != null && contactBase.getHeadData().length > 0) {
				Bitmap contactPhoto = BitmapUtil.getRoundedBitmap(contactBase.getHeadData());
				holder.iv_callrecord_head.setImageBitmap(contactPhoto);
			}else {
				holder.iv_callrecord_head.setImageResource(R.drawable.head_default);
			} 
		} else {
			holder.iv_callrecord_head_add.setVisibility(View.VISIBLE);
			holder.tv_callrecord_name.setText(number); 
			holder.iv_callrecord_head.setImageResource(R.drawable.head_default);
			
		}
		// Replaced on every bind, so the listener captures this row's contactBase and number
		// rather than those of a recycled one.
		holder.head_default_translucence.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (contactBase!= null) {
							Intent i = new Intent(context, ContactDetailsActivity.class);
							i.putExtra("PUTEXTRA_CONTACTBASE", contactBase);
							context.startActivity(i); 	
						}else{
							Intent addIntent = new Intent(context,ContactAddActivity.class);
							addIntent.setAction("insert_contact");
							addIntent.putExtra("PUTEXTRA_NUMBER", number);
							context.startActivity(addIntent);
						}
					}
				});
		
		// 归属地
		if (TextUtils.isEmpty(record.getAddress())) {
			holder.tv_callrecord_address.setText("");
			// The tag ties this view to the number; if the row is rebound to another record first,
			// a late result for the old number no longer matches it.
			holder.tv_callrecord_address.setTag(number);
			CommonUtil.getAsynAddressByNumber(context, number, record, null, asynAddressCallback);
		} else {
			// Clearing the tag keeps a pending lookup from overwriting a cached location.
			holder.tv_callrecord_address.setTag(null);
			holder.tv_callrecord_address.setText("(" + record.getAddress() + ")");
		}
		// 上下午
		final long date = record.getDate();
		holder.tv_callrecord_morning_afternoon.setText(DateUtil.getFormatTimeAndDate(context,date, false));
		// 类型
		int type = record.getType();
		
		// 1 shows the incoming icon, 2 outgoing, 3 missed; any other type shows no icon.
		if (type == 1) { 
			holder.iv_callrecord_callstate.setImageResource(R.drawable.me_callrecord_callin);
		} else if (type == 2) {
			holder.iv_callrecord_callstate.setImageResource(R.drawable.me_callrecord_callout);
		} else if (type == 3) {			// 未接来电
			holder.iv_callrecord_callstate.setImageResource(R.drawable.me_callrecord_callcansel);
		} else {
			holder.iv_callrecord_callstate.setImageDrawable(null);
		}
		// 说话时间
		int duration = record.getDuration();

		if (type == 3) {			// 未接来电
			holder.tv_callrecord_time.setText("未接来电"); 
		} else {
			// For example 3725 seconds gives hour 1, minute 2, second 5, shown as 1时2分5秒. When
			// minute is 0 with a nonzero hour, minutes are omitted (3605 gives 1时5秒). Every type
			// other than 1 gets the outgoing prefix.
			int hour = duration / 3600;
			int minute = (duration % 3600) / 60;
			int second = duration % 60;  

			if (hour == 0 && minute == 0) {
				if (type == 1) {
					holder.tv_callrecord_time.setText("呼入" + second + "秒");
				} else {
					holder.tv_callrecord_time.setText("呼出" + second + "秒");
				}
			} else if (hour == 0 && minute != 0) {
				if (type == 1) {
					holder.tv_callrecord_time.setText("呼入" + minute + "分" + second + "秒");
				} else {
					holder.tv_callrecord_time.setText("呼出" + minute + "分" + second + "秒");
				}
			} else if (hour != 0 && minute == 0) {
				if (type == 1) {
					holder.tv_callrecord_time.setText("呼入" + hour + "时" + second + "秒");
				} else {
					holder.tv_callrecord_time.setText("呼出" + hour + "时" + second + "秒");
				}
			} else if (hour != 0 && minute != 0) {
				if (type == 1) {
					holder.tv_callrecord_time.setText("呼入" + hour + "时" + minute + "分" + second + "秒");
				} else {
					holder.tv_callrecord_time.setText("呼出" + hour + "时" + minute + "分" + second + "秒");
				}
			}
		}
		
		holder.tv_callrecord_callcount.setText(record.getCount() + "");

		// ACTION_CALL dials directly instead of opening the dialer, which needs the CALL_PHONE
		// permission.
		holder.iv_callrecord_callstate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentCall = new Intent();
				intentCall.setAction(Intent.ACTION_CALL);
				intentCall.setData(Uri.parse("tel:" + number));
				context.startActivity(intentCall);
			}
		});
		
		return convertView;
	}

	private static class ViewHolder {
		ImageView iv_callrecord_callstate;
		ImageView iv_callrecord_head;
		
		ImageView iv_callrecord_head_add;
		ImageView head_default_translucence;
		
		TextView tv_callrecord_name;
		TextView tv_callrecord_callnumber;
		TextView tv_callrecord_address;
		TextView tv_callrecord_morning_afternoon;
		TextView tv_callrecord_time;
		TextView tv_callrecord_callcount;
	}
	
	/**
	 * Storing the address in the record lets the next getView take the cached branch; on-screen
	 * text changes only when a view with this tag is currently in the list.
	 */
	private CommonUtil.AsynAddressCallback asynAddressCallback = new CommonUtil.AsynAddressCallback() {
		
		@Override
		public void loadAddress(NumberInfo numInfo, String number, Object record, View convertView) {
			
			CallRecord callRecord = (CallRecord)record; 
			
			// findViewWithTag returns the first view whose tag equals the number, so when the same
			// number appears in several rows, only the first of them is updated.
			TextView tv_address = (TextView) listView.findViewWithTag(number);
			callRecord.setAddress(numInfo.getAddress());
			if(tv_address != null) {
				tv_address.setText("(" + numInfo.getAddress() + ")");
			}
			
		}
	};

}
