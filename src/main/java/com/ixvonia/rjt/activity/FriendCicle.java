/*
 * Shows a paged horizontal view with a row of dot indicators and steps through pages 0, 1 and 2
 * one second apart on its own. A background thread from initData sends each page index to a
 * UI-thread handler, which calls setAutomation to snap the view and move the highlighted dot.
 * Swipes reported by the view's change listener update the same dots, and the info text appears
 * only on the last page. Both paths share currentSelectPage as the index of the highlighted dot.
 */
package com.ixvonia.rjt.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvonia.rjt.R;
import com.ixvonia.rjt.base.BaseActivity;
import com.ixvonia.rjt.util.LogUtil;
import com.ixvonia.rjt.view.ContactDetailPopScrollView;

public class FriendCicle extends BaseActivity {

    public static String TAG = "FriendCicle";
    private ContactDetailPopScrollView cicleContactDetailPopScrollView;
    private LinearLayout ll_cicle_point;
    /**
     * Index of the highlighted dot; starts at 0 and is updated by both setAutomation and the swipe
     * listener.
     */
    private int currentSelectPage;
    /**
     * One dot per page, taken in order from the children of ll_cicle_point.
     */
    private ImageView[] cicle_ImageViews;
    private TextView tv_show_info;
    private TextView tv_title;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    setAutomation(0);
                    break;
                case 1:
                    setAutomation(1);
                    break;
                case 2:
                    setAutomation(2);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The old dot is released before the new one is marked, so when page equals currentSelectPage
     * the dot ends up disabled and current. For example, the first message, 0, leaves dot 0
     * highlighted. The page must be a valid index into cicle_ImageViews.
     */
    public void setAutomation(int page) {
        cicleContactDetailPopScrollView.snapToScreen(page);
        cicle_ImageViews[currentSelectPage].setEnabled(true);
        cicle_ImageViews[page].setEnabled(false);
        cicle_ImageViews[currentSelectPage].setImageDrawable(getResources().getDrawable(R.drawable.contactdetail_pop_notcurrent));
        cicle_ImageViews[page].setImageDrawable(getResources().getDrawable(R.drawable.contactdetail_pop_current));
        currentSelectPage = page;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.friend_cicle);
        tv_title = (TextView) findViewById(R.id.tv_title);
        cicleContactDetailPopScrollView = (ContactDetailPopScrollView) findViewById(R.id.friend_cicle_view);
        ll_cicle_point = (LinearLayout) findViewById(R.id.ll_cicle_point);
        tv_show_info = (TextView) findViewById(R.id.tv_show_info);

        // The array is sized from the page count, so ll_cicle_point needs at least that many
        // ImageView children.
        cicle_ImageViews = new ImageView[cicleContactDetailPopScrollView.getChildCount()];
        for (int i = 0; i < cicleContactDetailPopScrollView.getChildCount(); i++) {
            cicle_ImageViews[i] = (ImageView) ll_cicle_point.getChildAt(i);
            cicle_ImageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.contactdetail_pop_notcurrent));
        }
        // A disabled dot with the current drawable marks the page shown; all others start enabled
        // with the not-current drawable.
        cicle_ImageViews[currentSelectPage].setEnabled(false);
        cicle_ImageViews[currentSelectPage].setImageDrawable(getResources().getDrawable(R.drawable.contactdetail_pop_current));

        //监听当前显示的图片是那一张
        cicleContactDetailPopScrollView.setOnViewChangeListener(new ContactDetailPopScrollView.ContactDetailPopChangeListener() {
            public void OnViewChange(int pos) {
                // Positions outside the page range, and repeats of the current page, are ignored.
                if ((pos >= 0) && (pos <= cicleContactDetailPopScrollView.getChildCount() - 1) && (currentSelectPage != pos)) {
                    cicle_ImageViews[currentSelectPage].setEnabled(true);
                    cicle_ImageViews[pos].setEnabled(false);
                    cicle_ImageViews[currentSelectPage].setImageDrawable(getResources().
                            getDrawable(R.drawable.contactdetail_pop_notcurrent));
                    cicle_ImageViews[pos].setImageDrawable(getResources().
                            getDrawable(R.drawable.contactdetail_pop_current));
                    currentSelectPage = pos;
                    // The info text follows the listener only; pages reached through setAutomation
                    // leave its visibility unchanged.
                    if (pos == cicleContactDetailPopScrollView.getChildCount() - 1) {
                        tv_show_info.setVisibility(View.VISIBLE);
                    } else {
                        tv_show_info.setVisibility(View.GONE);
                    }
                    LogUtil.d(TAG, "当前的数字为：" + pos);
                }
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        new Thread() {
            public void run() {
                // Indices 0, 1 and 2 are sent, so the view needs at least three pages. The thread
                // also sleeps one second after the last message before it ends.
                for (int i = 0; i < 3; i++) {
                    Message msg = Message.obtain();
                    msg.what = i;
                    handler.sendMessage(msg);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();

    }

    @Override
    protected void refresh() {
        // Sets the title text on each refresh.
        tv_title.setText("圈子");

    }

}
