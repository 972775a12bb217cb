/*
 * Binds one row per conversation. Each row shows the message count, draft and unread markers, the
 * trimmed latest body with emoji, and the formatted date. It also shows either the contact's name
 * and head or, for an unknown number, the number with an add marker. Each bind sets a click
 * listener on the translucent head image. The listener opens the contact's details when a
 * ContactBase exists, and otherwise the add-contact screen prefilled with the number. Shown fields
 * are set on both branches of each condition, so recycled rows keep no stale values. The list can
 * be swapped through setSmsConversationBeans.
 */
package com.ixvonia.rjt.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvonia.rjt.R;
import com.ixvonia.rjt.activity.ContactAddActivity;
import com.ixvonia.rjt.activity.ContactDetailsActivity;
import com.ixvonia.rjt.db.bean.ContactBase;
import com.ixvonia.rjt.db.bean.Sms;
import com.ixvonia.rjt.util.BitmapUtil;
import com.ixvonia.rjt.util.DateUtil;
import com.ixvonia.rjt.util.LogUtil;
import com.ixvonia.rjt.util.StringUtil;

import java.util.ArrayList;

/**
 * 简信会话Adapter
 */
public class SmsConversationAdapter extends BaseAdapter {

    private final static String TAG = "SmsConversationAdapter";
    /**
     * Must be non-null, since getCount and getView read it directly.
     */
    private ArrayList<Sms> smsConversationBeans;
    private Context context;

    public SmsConversationAdapter(Context context, ArrayList<Sms> smsConversationBeans) {
        this.context = context;
        this.smsConversationBeans = smsConversationBeans;
    }

    /**
     * This only replaces the reference; the method does not refresh the list view.
     */
    public void setSmsConversationBeans(ArrayList<Sms> smsConversationBeans) {
        this.smsConversationBeans = smsConversationBeans;
    }

    @Override
    public int getCount() {
        return smsConversationBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return smsConversationBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            // Views are inflated once and their children cached in the holder; later binds reuse
            // them through the tag.
            convertView = View.inflate(this.context, R.layout.me_mms_conversation_item, null);
            holder = new ViewHolder();

            holder.iv_mms_draft_icon = (ImageView) convertView.findViewById(R.id.iv_mms_draft_icon);
            /** 未读信息标识 */
            holder.iv_mms_unread = (ImageView) convertView.findViewById(R.id.iv_mms_unread);
            /**写短信后变黑的头像*/
            holder.head_default_translucence = (ImageView) convertView.findViewById(R
                    .id.head_default_translucence);
            /**  黑色的小加号  */
            holder.iv_smsconversation_head_add = (ImageView) convertView.findViewById(R.id.iv_smsconversation_head_add);
            /**  联系人头像 */
            holder.iv_mms_head = (ImageView) convertView.findViewById(R.id.iv_mms_head);
            /**  信息条数 */
            holder.tv_mms_callcount = (TextView) convertView.findViewById(R.id.tv_mms_callcount);
            /**  信息内容 */
            holder.tv_mms_main_content = (TextView) convertView.findViewById(R.id.tv_mms_main_content);
            /**  联系人名字 */
            holder.tv_mms_name = (TextView) convertView.findViewById(R.id.tv_mms_name);
            /**  日期时间 */
            holder.tv_mms_date_time = (TextView) convertView.findViewById(R.id.tv_mms_date_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Sms smsConversationBean = smsConversationBeans.get(position);
        int message_count = smsConversationBean.getCount();
        int type = smsConversationBean.getType();
        // For a draft conversation the count is shown one lower, so the draft itself is not
        // counted: a count of 5 displays 4.
        if (3 == type) {// 草稿
            holder.iv_mms_draft_icon.setVisibility(View.VISIBLE);
            holder.tv_mms_callcount.setText(message_count - 1 + "");
        } else {
            holder.iv_mms_draft_icon.setVisibility(View.GONE);
            holder.tv_mms_callcount.setText(message_count + "");
        }

        String unread = smsConversationBean.getUnread();
        // Any non-empty unread value shows the marker; null or empty hides it.
        if (!TextUtils.isEmpty(unread)) {
            holder.iv_mms_unread.setVisibility(View.VISIBLE);
        } else {
            holder.iv_mms_unread.setVisibility(View.GONE);
        }

        String snippet = smsConversationBean.getBody();
        // An empty body clears the text so a recycled row does not keep the previous snippet.
        if(!TextUtils.isEmpty(snippet)){
            holder.tv_mms_main_content.setText(StringUtil.getEmoContent(context, snippet.trim()));
        }else{
            holder.tv_mms_main_content.setText("");
        }
        long date = smsConversationBean.getDate();
        holder.tv_mms_date_time.setText(DateUtil.getFormatTimeAndDate(context, date,false));
        
   
        // Both are final so the click listener below can capture this row's values.
        final String address = smsConversationBean.getNumber();
        final ContactBase contactBase = smsConversationBean.getContactBase();
        if (contactBase != null) {
        	
            // 联系人
    		holder.iv_smsconversation_head_add.setVisibility(View.GONE);
            
            // 判断是否显示系统或本地的联系人姓名
            if (contactBase.getIsShowRealName() == 0) {   
            	// A flag of 0 shows the real name. Any other value prefers the alias and falls
            	// back to the real name when the alias is null.
            	holder.tv_mms_name.setText(contactBase.getRealName());
            } else {
            	// 别名
            	if(null!=contactBase.getAliasName()){
            		LogUtil.d("......................", "sdasdasadddddddddddddddd");
            		holder.tv_mms_name.setText(contactBase.getAliasName());
            	}else{
                	holder.tv_mms_name.setText(contactBase.getRealName());
            	}
            }

            // Head data must be non-null and non-empty to be turned into a rounded bitmap;
            // otherwise the default head is used.
            if (contactBase.getHeadData() != null && contactBase.getHeadData().length > 0) {
                Bitmap contactPhoto = BitmapUtil.getRoundedBitmap(contactBase.getHeadData());
                holder.iv_mms_head.setImageBitmap(contactPhoto);
            }else{
                holder.iv_mms_head.setImageResource(R.drawable.head_default);
            }

        }else{
        	
        	// 陌生人
            holder.iv_smsconversation_head_add.setVisibility(View.VISIBLE);

            // Without a contact, the raw number takes the place of the name.
            holder.tv_mms_name.setText(address);
            holder.iv_mms_head.setImageResource(R.drawable.head_default);
        }
        // A new listener replaces the previous one on each bind, so a recycled view acts on the
        // row it currently shows.
        holder.head_default_translucence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if( contactBase != null ){
                    Intent i = new Intent(context,ContactDetailsActivity.class);
                    i.putExtra("PUTEXTRA_CONTACTBASE", contactBase);
                    context.startActivity(i);
                }else{
                    Intent smsAddContactIntent = new Intent(context, ContactAddActivity.class);
                    // The insert_contact action and the PUTEXTRA_NUMBER extra carry the unknown
                    // number to the add-contact screen.
                    smsAddContactIntent.setAction("insert_contact");
                    smsAddContactIntent.putExtra("PUTEXTRA_NUMBER", address);
                    context.startActivity(smsAddContactIntent);

                }

            }
        });
        return convertView;
    }

    /**
     * Caches child views so that findViewById runs only when a row is first inflated.
     */
    private static class ViewHolder {
        /** 草稿箱图标 */
        ImageView iv_mms_draft_icon;
        /** 未读信息标识 */
        ImageView iv_mms_unread;
        /** 写短信后变黑的头像 */
        ImageView head_default_translucence;
        /** 黑色的小加号 */
        ImageView iv_smsconversation_head_add;
        /** 联系人头像 */
        ImageView iv_mms_head;
        /** 信息条数 */
        TextView tv_mms_callcount;
        /** 信息内容 */
        TextView tv_mms_main_content;
        /** 联系人名字 */
        TextView tv_mms_name;
        /** 日期时间 */
        TextView tv_mms_date_time;
    }
}
