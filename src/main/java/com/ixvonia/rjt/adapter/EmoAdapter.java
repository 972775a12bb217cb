/*
 * Supplies one page of an emoji grid with 28 cells, each drawn from a drawable resource looked up
 * by the name "emo" plus a number. Cell p on page n uses number n * 28 + p + 1, so page 0 covers
 * emo1 to emo28 and page 1 starts at emo29. getItem and getView build the same name, and a name
 * with no drawable gives an empty cell and a null item.
 */
package com.ixvonia.rjt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class EmoAdapter extends BaseAdapter {

    private Context mContext;
    private int mPage;

    public EmoAdapter(Context context, int page) {
        mContext = context;
        mPage = page;
    }

    @Override
    public int getCount() {
        // The count stays 28 whatever drawables exist, so a last page with fewer icons still has
        // 28 cells, and the extra ones are empty.
        return 28;
    }

    @Override
    public Object getItem(int position) {
        // getIdentifier returns 0 when there is no such drawable; such a cell, empty in getView,
        // has no item.
        int resId = mContext.getResources().getIdentifier(
                String.format("emo%d", position + 1 + (mPage * 28)),
                "drawable", mContext.getPackageName());
        return resId == 0 ? null : mContext.getResources().getDrawable(resId);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            imageView = (ImageView) convertView;
        }
        int resId = mContext.getResources().getIdentifier(
                String.format("emo%d", position + 1 + (mPage * 28)),
                "drawable", mContext.getPackageName());
        // Clearing the drawable when no resource is found stops a recycled view from keeping the
        // previous cell's icon.
        if (resId != 0)
            imageView.setImageResource(resId);
        else
            imageView.setImageDrawable(null);
        return imageView;
    }
}
