/*
 * Turns backup entries of the form "timestamp-count" into list rows showing a formatted time and a
 * count. The identifying value picks the count label: 100 for contacts, 200 for SMS, 300 for call
 * records. getItem returns the raw string, which callers parse again.
 */
package com.ixvonia.rjt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvonia.rjt.R;
import com.ixvonia.rjt.bean.BackupRecoverVo;
import com.ixvonia.rjt.util.DateUtil;

public class BackupRecoverAdapter extends BaseAdapter {
	private Context mContext;
	private BackupRecoverVo mBackupRecoverVo;
	/**
	 * Only 100, 200 and 300 set the count text; any other value leaves it blank or stale.
	 */
	private int identifying;

	public BackupRecoverAdapter(Context context,
			BackupRecoverVo backupRecoverVo, int identifying) {
		this.mContext = context;
		this.mBackupRecoverVo = backupRecoverVo;
		this.identifying = identifying;
	}

	@Override
	public int getCount() {
		return mBackupRecoverVo.getHead().size();
	}

	@Override
	public Object getItem(int position) {
		return mBackupRecoverVo.getHead().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Rows are recycled: the holder is built once per inflated view and is then read back from
		// its tag.
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.me_backup_recover_activity_item, null);

			holder = new ViewHolder();
			holder.tv_backup_recover_time = (TextView) convertView
					.findViewById(R.id.tv_backup_recover_time);
			holder.tv_backup_recover_count = (TextView) convertView
					.findViewById(R.id.tv_backup_recover_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String info = mBackupRecoverVo.getHead().get(position);
		// For example "1500000000000-42" shows the time from 1500000000000 and a count of "42";
		// entries without "-" leave a recycled row's old text unchanged.
		if(info.contains("-")){
			String str[] = info.split("-");
			holder.tv_backup_recover_time.setText(mContext.getResources().getString(R.string.me_backup_recover_time)
					+ DateUtil.getFormatDate2YMDHMS(Long
							.parseLong(str[0])));
			switch (identifying) {
			case 100:
				holder.tv_backup_recover_count.setText(mContext.getResources()
						.getString(R.string.me_backup_recover_contacts_count)
						+ str[1]);
				break;
			case 200:
				holder.tv_backup_recover_count.setText(mContext.getResources()
						.getString(R.string.me_backup_recover_sms_count)
						+ str[1]);
				break;
			case 300:
				holder.tv_backup_recover_count.setText(mContext.getResources()
						.getString(R.string.me_backup_recover_callrecord_count)
						+ str[1]);
				break;

			default:
				break;
			}

		}
		return convertView;
	}

	static class ViewHolder {
		TextView tv_backup_recover_time;
		TextView tv_backup_recover_count;
	}

}
