/*
 * Lists up to ten contacts by display name and rounded photo. The data comes either from a list
 * handed to the first constructor or, with the second constructor, from a database query for the
 * ten contacts with the highest Times_Contacted. setList and refreshList replace that data later.
 * getView picks a real or alias name for each contact and reuses rows through a ViewHolder.
 */
package com.ixvonia.rjt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.j256.ormlite.stmt.QueryBuilder;
import com.ixvonia.rjt.R;
import com.ixvonia.rjt.db.DBHelper;
import com.ixvonia.rjt.db.bean.ContactBase;
import com.ixvonia.rjt.util.BitmapUtil;

import java.sql.SQLException;
import java.util.List;

public class CommonContactAdapter extends BaseAdapter{
	private static final String TAG = "CommonContactAdapter";
	private Context mContext;
	List<ContactBase> commonContacts;
	
	public CommonContactAdapter(Context context,List<ContactBase> list) {
		this.mContext = context;
		this.commonContacts = list;
	}
	
	/**
	 * Fills the list from the database through refreshList instead of taking one from the caller.
	 */
	public CommonContactAdapter(Context context,Long num) {
		this.mContext = context;
		refreshList();
	}
	
	/**
	 * A null argument is ignored. Otherwise a held list is cleared and refilled in place, which
	 * alters the caller's original list, or the argument is kept when no list is held. No redraw
	 * is requested here.
	 */
	public void setList(List<ContactBase> listData){
		if(listData!=null){
			if(commonContacts!=null){
				commonContacts.clear();
				commonContacts.addAll(listData);
			}else{
				commonContacts = listData;
			}
		}
	}
	
	/**
	 * Replaces the list with a fresh query result, redraws, and returns the new size. orderBy with
	 * false sorts descending so the most contacted come first, and limit(10) matches the cap in
	 * getCount. On SQLException the trace is printed and the previous list stays.
	 */
	public int refreshList(){
		try {
			QueryBuilder<ContactBase, ?> queryBuilder = DBHelper.getIntance(mContext).getContactBaseDao().queryBuilder();
					
					queryBuilder.orderBy("Times_Contacted", false);
					queryBuilder.limit(10l);
					
					commonContacts = queryBuilder.query();
					notifyDataSetChanged();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return commonContacts.size();
	};
	
	public List<ContactBase> getCommonContacts() {
		return commonContacts;
	}
	
	/**
	 * The cap matters for lists given through the constructor or setList, which the query limit
	 * does not bound; for example, 15 contacts show as 10 rows.
	 */
	@Override
	public int getCount() {
		//最多只显示10个常用联系人
		return commonContacts.size() > 10 ? 10 : commonContacts.size();
	}
	@Override
	public Object getItem(int position) {
		return commonContacts.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
        ViewHolder holder;
        if (convertView == null) {
        	convertView = LayoutInflater.from(mContext).inflate(R.layout.me_common_contact_item, null);
            holder = new ViewHolder();
            holder.iv_contact_common_head = (ImageView) convertView.findViewById(R.id.iv_contact_common_head);
            holder.tv_contact_common_name = (TextView) convertView.findViewById(R.id.tv_contact_common_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
		
		ContactBase contactBase = commonContacts.get(position);
		// An IsShowRealName of 0 shows the real name; any other value prefers the alias and falls
		// back to the real name when the alias is null.
		if(contactBase.getIsShowRealName() == 0){
			holder.tv_contact_common_name.setText(contactBase.getRealName());
		}else{
			if(contactBase.getAliasName() != null){
				holder.tv_contact_common_name.setText(contactBase.getAliasName());
			}else{
				holder.tv_contact_common_name.setText(contactBase.getRealName());
			}
		}
		if(contactBase.getHeadData() != null){
			//获取圆角头像
			Bitmap contactPhoto = BitmapUtil.getRoundedBitmap(contactBase.getHeadData());
			holder.iv_contact_common_head.setImageBitmap(contactPhoto);
		}else {
			holder.iv_contact_common_head.setImageResource(R.drawable.head_default);
		}
		return convertView;
	}
	
	private static class ViewHolder{
		ImageView iv_contact_common_head;
		TextView tv_contact_common_name ;
	}
	
}
