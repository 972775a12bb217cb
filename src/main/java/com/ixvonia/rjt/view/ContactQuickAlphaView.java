/*
 * Side index strip for a contact ListView. init scans the contacts and records, for each first
 * letter of the surname, the row where that letter first appears. onTouchEvent maps the finger's
 * height to one of 27 labels, scrolls the list to the recorded row and shows the label in a dialog
 * TextView. init must run before any touch, since it supplies the list, the map, the handler and
 * the dialog view that the touch code reads.
 */
package com.ixvonia.rjt.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvonia.rjt.db.bean.ContactBase;
import com.ixvonia.rjt.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class ContactQuickAlphaView extends ImageButton {

    private static final String TAG = "ContactQuickAlphaView";
    private ListView mListView;
    private TextView mDialogText;
    private float mListHeight;

    /**
     * "#" comes first, then A to Z. The divisor and bound of 27 in onTouchEvent must match this
     * length, since each label owns an equal band of the list height.
     */
    private String[] letters = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
    private Handler mHandler;
    private Context ctx;

    public ContactQuickAlphaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.ctx = context;
    }

    public void setListHeight(float mListHeight) {
        this.mListHeight = mListHeight;
    }

    /**
     * When the list view or the data is null, it only logs and returns, leaving every field as it
     * was.
     */
    public void init(ListView lv, List<ContactBase> listData, TextView tView) {
        if (lv == null || listData == null) {
            LogUtil.e(TAG, "init参数错误");
            return;
        }

        mDialogText = tView;
        mHandler = new Handler();
        mListView = lv;
        HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
        int listSize = listData.size();
        // Only a single ASCII letter matches, so a surname starting with a digit, symbol or any
        // other character falls under "#".
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        String name, nString;
        for (int i = 0; i < listSize; i++) {
            name = listData.get(i).getSurName().charAt(0) + "";
            if (pattern.matcher(name).matches()) {
                nString = name.toUpperCase();
                // Only the first index is kept, so a letter jumps to its earliest row. With
                // surnames Adams at 2 and Allen at 5, "A" maps to 2.
                if (!alphaIndexer.containsKey(nString)) {
                    alphaIndexer.put(nString, i);
                }
            } else {
                // Every non-letter surname maps "#" to row 0, not to its own row, so "#" always
                // scrolls to the top.
                alphaIndexer.put("#", 0);
            }

            Log.i("shouzimu", name + "........" + listData.get(i).getLastNamePy() + i);
        }
        this.alphaIndexer = alphaIndexer;
    }

    /**
     * Labels missing from this map still show in the dialog but do not scroll the list.
     */
    private HashMap<String, Integer> alphaIndexer;

    public boolean onTouchEvent(MotionEvent event) {
        final int act = event.getAction();
        final float y = event.getY();

        // The band height comes from the ListView, not from this view, and it overwrites any value
        // passed to setListHeight. Example: a height of 810 gives 30 px bands, so y = 95 falls on
        // index 3, which is "C".
        mListHeight = mListView.getHeight();
        LogUtil.d(TAG, "mListHeight=" + mListHeight);
        LogUtil.d(TAG, "mListHeight / 27=" + (mListHeight / 27));
        int selectIndex = (int) (y / (mListHeight / 27));

        LogUtil.i("wst", "selectIndex:" + selectIndex);
        int pos;
        // An index outside 0..26, as from a drag above or below the strip, changes neither the
        // list nor the dialog text.
        if (selectIndex < 27 && selectIndex > -1) {
            String key = letters[selectIndex];
            if (alphaIndexer.containsKey(key)) {
                pos = alphaIndexer.get(key);

                // Header rows come before the data rows in the ListView's positions, so the stored
                // index is shifted by their count. Data row 12 with two headers selects position
                // 14.
                if (mListView.getHeaderViewsCount() > 0) {
                    mListView.setSelectionFromTop(pos + mListView.getHeaderViewsCount(), 0);
                } else {
                    mListView.setSelectionFromTop(pos, 0);
                }

                LogUtil.i("wst", "letters[selectIndex]:" + letters[selectIndex] + "...."
                        + mListView.getHeaderViewsCount());
                mDialogText.setText(letters[selectIndex]);
            } else {
                mDialogText.setText(letters[selectIndex]);
            }
        }
        // Visibility changes are posted to the handler rather than applied at once, so they run
        // after this touch dispatch. The dialog shows on press and hides on release or cancel.
        if (act == MotionEvent.ACTION_DOWN) {
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mDialogText != null && mDialogText.getVisibility() == INVISIBLE) {
                            mDialogText.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        } else if (act == MotionEvent.ACTION_UP || act == MotionEvent.ACTION_CANCEL) {
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mDialogText != null && mDialogText.getVisibility() == VISIBLE) {
                            mDialogText.setVisibility(View.INVISIBLE);
                        }
                    }
                });

            }
        }
        return super.onTouchEvent(event);
    }

}
