/*
 * A message input bar: a text field, a send button and an extra button that shows or hides an
 * emoji panel. init inflates the layout and fills the custom scroll view with emoji grid pages,
 * one per page index. It also adds one indicator dot per page and keeps the highlighted dot
 * matched to the page the scroll view reports through its change listener. Tapping an emoji
 * inserts a "[emoN]" token, drawn as that emoji's image, at the cursor. The send button and input
 * field are exposed through getters so the host can handle sending.
 */
package com.ixvonia.rjt.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvonia.rjt.R;
import com.ixvonia.rjt.adapter.EmoAdapter;
import com.ixvonia.rjt.util.LogUtil;

public class SmsBottomLinearLayout extends LinearLayout{

    private static final String TAG = "SmsBottomLinearLayout";
    /**
     * Panel holding the emoji pages and dots; the extra button toggles its visibility.
     */
    private LinearLayout ll_emo_container;
    //N页表情
    private ContactDetailPopScrollView my_emo_scrollview;
    //表情后的小点点
    private LinearLayout ll_emo_point;
    //输入框
    private EditText et_mms_input;
    //更多
    private ImageView iv_mms_extra;
    //发送
    private Button btn_mms_send;
    //当前选中的页面
    private int mCurentSelectPage;
    /**
     * Context passed to the constructor; init uses it to inflate the layout and build the grids.
     */
    private Context mContext;
    private View view;
	/**
	 * Only read and written through its getter and setter here.
	 */
	private String mNumber;
    /**
     * Both constructors store the context before calling init, because init needs it to inflate
     * and build views.
     */
    public SmsBottomLinearLayout(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.mContext = context;
        init();
    }

	public SmsBottomLinearLayout(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public String getmNumber() {
		return mNumber;
	}
	public void setmNumber(String mNumber) {
		this.mNumber = mNumber;
	}
	/**
	 * The host attaches its own click handling to this button and reads the text from the input
	 * field.
	 */
	public Button getBtn_mms_send() {
		return btn_mms_send;
	}
	public EditText getEt_mms_input() {
		return et_mms_input;
	}
	public void init(){
        // Passing this as the root attaches the inflated layout to this view and returns it.
        view = View.inflate(mContext, R.layout.ll_sms_bottom, this);
        ll_emo_container = (LinearLayout) view.findViewById(R.id.ll_emo_container);
        my_emo_scrollview = (ContactDetailPopScrollView) view.findViewById(R.id.my_emo_scrollview);
        ll_emo_point = (LinearLayout) view.findViewById(R.id.ll_emo_point);
        et_mms_input = (EditText) view.findViewById(R.id.et_mms_input);
        iv_mms_extra = (ImageView) view.findViewById(R.id.iv_mms_extra);
        btn_mms_send = (Button) view.findViewById(R.id.btn_mms_send);
        
        //动态设置页面，一页28个
		int PageCount = (int) Math.ceil(3);
		// The loop runs from 0 to PageCount inclusive, so with PageCount 3 it builds four pages,
		// indices 0 to 3, and each index goes to EmoAdapter.
		for(int i = 0;i<PageCount+1;i++){
			LogUtil.d(TAG, "page="+i);
			//每个页面都是个GirdView
			final int page = i;
			GridView appPage = new GridView(mContext);
			appPage.setAdapter(new EmoAdapter(mContext,i));
			// Seven columns, so the 28 emojis per page used in the token numbering fill four rows.
			appPage.setNumColumns(7);
			appPage.setGravity(Gravity.CENTER);
			appPage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			appPage.setVerticalSpacing((int)  getResources().getDimension(R.dimen.emo_y_distance));
			//给GirdView绑定监听事件
			appPage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					//获取点击的itme的表情,此时是Drawable
					Drawable item = (Drawable) parent.getItemAtPosition(position);
					// A null item at the tapped position inserts nothing.
					if (item == null) {
						return;
					}
					// ImageSpan draws the drawable within its bounds, so without this the emoji
					// would render at zero size.
					item.setBounds(0, 0, item.getIntrinsicWidth(), item.getIntrinsicHeight());
					//表情对应的文本
					SpannableString ss  = new SpannableString("[emo"+(position+1+page*28)+"]");
					//SpannableString是EditText内容的一种，使用前需要将previous转成drawable，然后span drawable，在添加进入EditText
					ImageSpan span = new ImageSpan(item,ImageSpan.ALIGN_BOTTOM);
					// The span covers the whole token, so it shows as one image while the
					// underlying text stays "[emoN]".
					ss.setSpan(span, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					//插入到光标位置
					int nowLocation = et_mms_input.getSelectionStart();
					// The token goes in at the selection start; any selected text is kept rather
					// than replaced.
					et_mms_input.getText().insert(nowLocation, ss);
				}
			});
			// Pages are added in order, so each child index equals its page index and matches its
			// dot index.
			my_emo_scrollview.addView(appPage);
		}

		//动态设置太阳点
		for(int i = 0;i<my_emo_scrollview.getChildCount();i++){
			ImageView point = new ImageView(mContext);
			ll_emo_point.addView(point);
			point.setImageDrawable(getResources().getDrawable(R.drawable.contactdetail_pop_notcurrent));
		}

		//给自定义控件添加监听器，告诉ll_emo_point当前选中的页面
		my_emo_scrollview.setOnViewChangeListener(new ContactDetailPopScrollView.ContactDetailPopChangeListener() {

			@Override
			public void OnViewChange(int pos) {
				// Positions outside the page range are ignored. A new page gets the current dot,
				// the old one gets the not-current dot, and the stored index moves. Disabled marks
				// the current dot.
				if(pos < 0 || pos > my_emo_scrollview.getChildCount()-1){
					return;
				}else if(mCurentSelectPage != pos){
					ll_emo_point.getChildAt(mCurentSelectPage).setEnabled(true);
					ll_emo_point.getChildAt(pos).setEnabled(false);
					((ImageView) ll_emo_point.getChildAt(mCurentSelectPage)).setImageDrawable(getResources().getDrawable(R.drawable.contactdetail_pop_notcurrent));
					((ImageView) ll_emo_point.getChildAt(pos)).setImageDrawable(getResources().getDrawable(R.drawable.contactdetail_pop_current));
					mCurentSelectPage = pos;
				}
			}
		});
		// mCurentSelectPage starts at 0, so the first dot is highlighted; this needs at least one
		// page to exist.
		ll_emo_point.getChildAt(mCurentSelectPage).setEnabled(false);
		((ImageView) ll_emo_point.getChildAt(mCurentSelectPage)).setImageDrawable(getResources().getDrawable(R.drawable.contactdetail_pop_current));

		iv_mms_extra.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each click flips the emoji panel between visible and gone.
				if(ll_emo_container.getVisibility() == View.VISIBLE){
					ll_emo_container.setVisibility(View.GONE);
				}else{
					ll_emo_container.setVisibility(View.VISIBLE);
				}
			}
		});
    }
}
