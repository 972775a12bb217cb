/*
 * Binds the messages of one conversation to a chat-style list, using a receive layout for type 1
 * messages and a send layout for any other type. getCount hides a trailing draft. getView compares
 * each entry with the one before it to decide on a date header, so the list must already be in
 * display order. The single ContactBase passed in supplies the head image for incoming rows, and a
 * non-empty search key switches the body to its search-formatted form before emoji conversion.
 */
package com.ixvonia.rjt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvonia.rjt.R;
import com.ixvonia.rjt.db.bean.ContactBase;
import com.ixvonia.rjt.db.bean.Sms;
import com.ixvonia.rjt.util.BitmapUtil;
import com.ixvonia.rjt.util.DateUtil;
import com.ixvonia.rjt.util.StringUtil;
import com.ixvonia.rjt.view.ShadeTextView;

import java.util.List;

/** 简信详情Adapter */
public class SmsContentAdapter extends BaseAdapter {

    private final static String TAG = "SmsContentAdapter";
    private final List<Sms> mListSms;
    private final Context mContext;
    /**
     * Search keyword; null or empty means the body is shown without search formatting.
     */
    private String mKeySerach;//关键字查询
    /**
     * Contact for the whole conversation; when null, every row shows the default head.
     */
    private ContactBase mContactBase;

    public SmsContentAdapter(Context context,List<Sms> listSms,ContactBase contactBase,String keySerach){

        this.mContactBase = contactBase;
        this.mListSms = listSms;
        this.mContext = context;
        this.mKeySerach = keySerach;
        
    }

    @Override
    public int getCount() {

        int size = 0;
        if(mListSms != null && mListSms.size() > 0){

            // A type 3 (draft) entry at the end is not counted, so the list never asks for it: for
            // 5 entries whose last is a draft the count is 4. A draft anywhere else is still
            // shown.
            if(3 == mListSms.get(mListSms.size() - 1).getType()){//过滤最后一条（草稿）
                size = mListSms.size() - 1;
            }else{
                size = mListSms.size();
            }
        }

        return size;
    }

    @Override
    public Object getItem(int position) {

        return mListSms.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Sms sms = mListSms.get(position);
        ViewHolder holder = null;
        // A recycled view is reused only if it was inflated for the same type, because receive and
        // send rows use different layouts; otherwise a new view and holder are made.
        if (convertView == null || ((ViewHolder)convertView.getTag()).type != sms.getType()) {
        	holder = new ViewHolder();
            if(1 == sms.getType()){
                holder.type = 1;
                convertView = LayoutInflater.from(mContext).inflate(R.layout.me_mms_content_receive_item, null);
            }else{
                holder.type = 2;
                convertView = LayoutInflater.from(mContext).inflate(R.layout.me_mms_content_send_item, null);
                // Only the send layout has a status view; receive-row holders keep it null, and
                // the status block below relies on that.
                holder.tv_mms_sendstate = (ShadeTextView) convertView.findViewById(R.id.tv_mms_sendstate);
            }

            holder.tv_mms_content = (TextView) convertView.findViewById(R.id.tv_mms_content);
            holder.tv_mms_date = (TextView) convertView.findViewById(R.id.tv_mms_date);
            holder.tv_mms_time = (TextView) convertView.findViewById(R.id.tv_mms_time);
            holder.iv_mms_content_head = (ImageView) convertView.findViewById(R.id.iv_mms_content_head);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // 判断发送状态
        if (null != holder.tv_mms_sendstate) {
            // Status 32 shows the sent label, status 0 or -1 the delivered label, and any other
            // status the in-progress label with shading.
            if (sms.getType() == 2 && sms.getStatus() == 32) {// 发送成功
                holder.tv_mms_sendstate.setShade(false);
                holder.tv_mms_sendstate.setText("已发送");
            } else if(sms.getType() == 2 && (sms.getStatus() == 0 || sms.getStatus() == -1)){
            	holder.tv_mms_sendstate.setShade(false);
                holder.tv_mms_sendstate.setText("已送达");
            }else {
                holder.tv_mms_sendstate.setShade(true);
                holder.tv_mms_sendstate.setText("发送中...");
            }
        }
        
        // 获取时间
        long time = sms.getDate();
        // 消息时间
        String curDate = DateUtil.getFormatDate(time);

        // 把时间放在TextView上
        holder.tv_mms_time.setText(DateUtil.getFormatTime(time));
        
        // The date header appears on the first row and wherever the formatted day differs from the
        // previous entry's. Two messages on the same day show one header, above the first of them.
        if(position != 0){
            Sms preSms = mListSms.get(position - 1);
            // 获取前一个的时间
            long preTime = preSms.getDate();
            // 获取前一个日期
            String preDate = DateUtil.getFormatDate(preTime);
            if(!curDate.equals(preDate)){
            	holder.tv_mms_date.setText(curDate);
            	holder.tv_mms_date.setVisibility(View.VISIBLE);
            }else{
            	// This must be hidden explicitly, because a recycled view may still show a header.
            	holder.tv_mms_date.setVisibility(View.GONE);
            }
           
        }else{//第一条
        	holder.tv_mms_date.setText(curDate);
        	holder.tv_mms_date.setVisibility(View.VISIBLE);
        }        
        
        // Only incoming rows use the contact's head; the else branch resets recycled image views
        // to the default.
        if(mContactBase != null && sms.getType() == 1 && mContactBase.getHeadData() != null){
        	Bitmap bm = BitmapUtil.getRoundedBitmap(mContactBase.getHeadData());
            holder.iv_mms_content_head.setImageBitmap(bm);
        }else
        {
            holder.iv_mms_content_head.setImageResource(R.drawable.head_default);
        }
        
        // getSearchBodyFormat runs on the raw body first, and getEmoContent is applied to its
        // result.
        if(!TextUtils.isEmpty(mKeySerach)){
        	holder.tv_mms_content.setText(StringUtil.getEmoContent(mContext, StringUtil.getSearchBodyFormat(sms.getBody(), mKeySerach, true)));
        	
        }else{
            holder.tv_mms_content.setText(StringUtil.getEmoContent(mContext, sms.getBody()));
        }
        
        return convertView;
    }

    static class ViewHolder{
        /** 短信内容 */
        TextView tv_mms_content;
        /** 短信日期 */
        TextView tv_mms_date;
        /** 短信时间 */
        TextView tv_mms_time;
        /** 短信头像 */
        ImageView iv_mms_content_head;
        /** 消息发送状态*/
        ShadeTextView tv_mms_sendstate;
        
        /**
         * Layout the view was inflated for (1 receive, 2 send); it is compared with the message
         * type when a view is recycled.
         */
        int type;
    }
    
}
