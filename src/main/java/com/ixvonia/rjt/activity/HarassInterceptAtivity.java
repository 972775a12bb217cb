/*
 * Shows three swipeable pages in a ViewPager, with a row of three tappable indicator dots kept in
 * step with the current page. initView creates the pager and an empty page list. initData inflates
 * the three pages into that list, attaches the adapter and wires the page listeners, and initPoint
 * marks dot 0 as selected. Swipes arrive through onPageSelected and dot or tab clicks through
 * onClick; both end in setCurDot, which moves the selection from currentIndex to the new position
 * and shows the right title button only on page 1. The third page holds six image switches whose
 * on/off state lives in the isBrewing flags.
 */
package com.ixvonia.rjt.activity;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvonia.rjt.R;
import com.ixvonia.rjt.adapter.ViewPagerAdapter;
import com.ixvonia.rjt.base.BaseActivity;
import com.ixvonia.rjt.util.CommonUtil;

import java.util.ArrayList;

/**
 * 骚扰拦截管理类,三个页面的切换及引导小点的处理
 */
public class HarassInterceptAtivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Each flag pairs with the matching iv_on_off_0N. When it is true, the next click calls
	 * startView and sets it false; when it is false, the next click calls stopView and sets it
	 * true.
	 */
	protected boolean isBrewing1 =true;
	protected boolean isBrewing2 =true;
	protected boolean isBrewing3 =true;
	protected boolean isBrewing4 =true;
	protected boolean isBrewing5 =true;
	protected boolean isBrewing6 =true;
	private ViewPager viewPager;
	private ArrayList<View> views;
	private ViewPagerAdapter vpAdapter;
	private TextView tv_title;
	private RelativeLayout rl_viewpager_01;
	private RelativeLayout rl_viewpager_02;
	private RelativeLayout rl_viewpager_03;
	private Button btn_title_left;
	private Button btn_title_right;

	/**
	 * Indicator dots, one per page, taken from the children of the ll container. Each holds a
	 * TextView at child 0 and an ImageView at child 1, and currentIndex is the dot shown as
	 * selected.
	 */
	private RelativeLayout points[];
	private int currentIndex;

	/**
	 * Only the length of this array is used: it gives the page and dot count (3) and the bound
	 * checked by setCurView and setCurDot.
	 */
	private static final int pics[] = { R.drawable.bg, R.drawable.bg, R.drawable.bg };
	private TextView tv_harass_sms_intercept;
	private TextView tv_harass_call_intercept;
	private ImageView iv_on_off_01;
	private ImageView iv_on_off_02;
	private ImageView iv_on_off_03;
	private ImageView iv_on_off_04;
	private ImageView iv_on_off_05;
	private ImageView iv_on_off_06;

	@Override
	protected void initView() {
		setContentView(R.layout.harass_intercept); // 设置视图
		views = new ArrayList<View>();
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// The adapter is bound to the still-empty list, and initData fills the list before calling
		// setAdapter. initData therefore depends on this method having run first.
		vpAdapter = new ViewPagerAdapter(views);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_title_left = (Button) findViewById(R.id.btn_title_left);
		btn_title_right = (Button) findViewById(R.id.btn_title_right);

		rl_viewpager_01 = (RelativeLayout) findViewById(R.id.rl_viewpager_01);
		rl_viewpager_02 = (RelativeLayout) findViewById(R.id.rl_viewpager_02);
		rl_viewpager_03 = (RelativeLayout) findViewById(R.id.rl_viewpager_03);
	}

	@Override
	protected void initListener() {
		btn_title_left.setOnClickListener(this);
		btn_title_right.setOnClickListener(this);

		rl_viewpager_01.setOnClickListener(this);
		rl_viewpager_02.setOnClickListener(this);
		rl_viewpager_03.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// 通过样式填充模板
		getLayoutInflater();
		LayoutInflater lInflater = LayoutInflater.from(this);
		// Pages are added in this order, so index 0 is item01, 1 is item02 and 2 is item03;
		// setCurDot's check for index 1 relies on this order.
		View view_harass = lInflater.inflate(R.layout.harass_intercept_item01, null);
		View view_black_white = lInflater.inflate(R.layout.harass_intercept_item02, null);
		View view_intercept_rules = lInflater.inflate(R.layout.harass_intercept_item03, null);
		views.add(view_harass);
		views.add(view_black_white);
		views.add(view_intercept_rules);
		// The adapter is attached only after all three pages are in the list, so the pager sees
		// its full page count at once.
		viewPager.setAdapter(vpAdapter);
		viewPager.setOnPageChangeListener(this);

		initPoint();
		// These views live inside the inflated page rather than the activity layout, so they are
		// looked up on view_harass.
		tv_harass_sms_intercept = (TextView) view_harass.findViewById(R.id.tv_harass_sms_intercept);
		tv_harass_call_intercept = (TextView) view_harass.findViewById(R.id.tv_harass_call_intercept);
		tv_harass_sms_intercept.setOnClickListener(listener_view_harass);
		tv_harass_call_intercept.setOnClickListener(listener_view_harass);
		
		iv_on_off_01 = (ImageView) view_intercept_rules.findViewById(R.id.iv_on_off_01);
		iv_on_off_02 = (ImageView) view_intercept_rules.findViewById(R.id.iv_on_off_02);
		iv_on_off_03 = (ImageView) view_intercept_rules.findViewById(R.id.iv_on_off_03);
		iv_on_off_04 = (ImageView) view_intercept_rules.findViewById(R.id.iv_on_off_04);
		iv_on_off_05 = (ImageView) view_intercept_rules.findViewById(R.id.iv_on_off_05);
		iv_on_off_06 = (ImageView) view_intercept_rules.findViewById(R.id.iv_on_off_06);

		iv_on_off_01.setOnClickListener(listener_view_intercept_rules);
		iv_on_off_02.setOnClickListener(listener_view_intercept_rules);
		iv_on_off_03.setOnClickListener(listener_view_intercept_rules);
		iv_on_off_04.setOnClickListener(listener_view_intercept_rules);
		iv_on_off_05.setOnClickListener(listener_view_intercept_rules);
		iv_on_off_06.setOnClickListener(listener_view_intercept_rules);
		
	}

	View.OnClickListener listener_view_harass = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_harass_sms_intercept:
				CommonUtil.show(getApplicationContext(), "短信拦截");
				break;
			case R.id.tv_harass_call_intercept:
				CommonUtil.show(getApplicationContext(), "来电拦截");
				break;
			}
		}
	};

	View.OnClickListener listener_view_black_white = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

		}
	};

	View.OnClickListener listener_view_intercept_rules = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Toggle example: iv_on_off_01 starts with isBrewing1 true, so the first click shows
			// on_off_bg1 and clears the flag, and the second click shows on_off_bg2 and sets it
			// again.
			switch (v.getId()) {
			case R.id.iv_on_off_01:
				if (isBrewing1) {
					startView(iv_on_off_01);
					isBrewing1 = false;
				} else {
					stopView(iv_on_off_01);
					isBrewing1 = true;
				}
				break;
			case R.id.iv_on_off_02:
				if (isBrewing2) {
					startView(iv_on_off_02);
					isBrewing2 = false;
				} else {
					stopView(iv_on_off_02);
					isBrewing2 = true;
				}
				break;
			case R.id.iv_on_off_03:
				if (isBrewing3) {
					startView(iv_on_off_03);
					isBrewing3 = false;
				} else {
					stopView(iv_on_off_03);
					isBrewing3 = true;
				}
				break;
			case R.id.iv_on_off_04:
				if (isBrewing4) {
					startView(iv_on_off_04);
					isBrewing4 = false;
				} else {
					stopView(iv_on_off_04);
					isBrewing4 = true;
				}
				break;
			case R.id.iv_on_off_05:
				if (isBrewing5) {
					startView(iv_on_off_05);
					isBrewing5 = false;
				} else {
					stopView(iv_on_off_05);
					isBrewing5 = true;
				}
				break;
			case R.id.iv_on_off_06:
				if (isBrewing6) {
					startView(iv_on_off_06);
					isBrewing6 = false;
				} else {
					stopView(iv_on_off_06);
					isBrewing6 = true;
				}
				break;
			}
		}

	
	};
	/**
	 * startView and stopView only swap the background drawable; the caller keeps the toggle state
	 * in the isBrewing flags.
	 */
	public void startView(ImageView iv) {
		iv.setBackgroundResource(R.drawable.on_off_bg1);
	}
	public void stopView(ImageView iv) {
		iv.setBackgroundResource(R.drawable.on_off_bg2);
	}
	

	@Override
	protected void refresh() {
		tv_title.setText("骚扰拦截");
		btn_title_left.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化点
	 */
	private void initPoint() {
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll);
		points = new RelativeLayout[pics.length];
		for (int i = 0; i < pics.length; i++) {
			// 取得布局容器
			points[i] = (RelativeLayout) linearLayout.getChildAt(i);
			points[i].setOnClickListener(this);
			points[i].setTag(i);
		}
		// Dot 0 is marked selected directly here, because setCurDot returns early when the
		// position equals currentIndex.
		currentIndex = 0;
		TextView titleText = (TextView) points[currentIndex].getChildAt(0);
		titleText.setTextColor(this.getResources().getColor(R.color.qianlv));
		ImageView imageView = (ImageView) points[currentIndex].getChildAt(1);
		imageView.setEnabled(false);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the dots in step with swipes; the page index equals the dot index.
		setCurDot(position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			onBackPressed();
			break;

		case R.id.rl_viewpager_01:
			// The tag is read as an Integer page index, the kind of value initPoint stores on each
			// dot.
			int position = (Integer) v.getTag();
			setCurView(position);
			// If setCurView's page change has already been reported through onPageSelected,
			// currentIndex already equals position and this call returns early.
			setCurDot(position);
			break;
		case R.id.rl_viewpager_02:
			int position2 = (Integer) v.getTag();
			setCurView(position2);
			setCurDot(position2);
			break;
		case R.id.rl_viewpager_03:
			int position3 = (Integer) v.getTag();
			setCurView(position3);
			setCurDot(position3);
			break;

		default:
			break;
		}
	}

	/**
	 * 设置当前的引导页
	 */
	private void setCurView(int position) {
		// Out-of-range positions are ignored; valid values are 0 to 2.
		if (position < 0 || position >= pics.length) {
			return;
		}
		viewPager.setCurrentItem(position);
	}

	/**
	 * 设置当前引导小点的选中
	 */
	private void setCurDot(int position) {
		// Also returns when the position is already selected, which keeps initPoint's starting
		// state and makes repeated calls harmless.
		if (position < 0 || position > pics.length - 1 || currentIndex == position) {
			return;
		}
		// Both the new and the old dot are changed before currentIndex is overwritten, since
		// points[currentIndex] must still refer to the old dot here. Example: moving from 0 to 2
		// disables dot 2's image and colours its text qianlv, re-enables dot 0's image and turns
		// its text black, then sets currentIndex to 2.
		ImageView imageView = (ImageView) points[position].getChildAt(1);
		imageView.setEnabled(false);
		ImageView imageView2 = (ImageView) points[currentIndex].getChildAt(1);
		imageView2.setEnabled(true);

		TextView textView = (TextView) points[position].getChildAt(0);
		textView.setTextColor(this.getResources().getColor(R.color.qianlv));
		TextView textView2 = (TextView) points[currentIndex].getChildAt(0);
		textView2.setTextColor(Color.BLACK);

		currentIndex = position;

		// The right title button is shown only on page 1 and hidden with GONE on pages 0 and 2.
		if (currentIndex == 1) {
			// 第二个页面
			btn_title_right.setBackgroundResource(R.drawable.timing_message_new_bg);
			btn_title_right.setVisibility(View.VISIBLE);
		} else {
			btn_title_right.setVisibility(View.GONE);
		}

	}
}
