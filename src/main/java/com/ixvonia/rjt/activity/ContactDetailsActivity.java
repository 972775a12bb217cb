/*
 * Shows one contact's details, passed in the launching intent. It builds a communication section
 * with phone, email, IM, web and instant-messaging entries grouped by type, and a basic-info
 * section that is built only when first shown; a paged grid in a drop-down popup switches between
 * the two. initView inflates the views and wires the popups, initData registers a receiver and
 * reads the contact, and refresh fills the header and appends communication rows, doing nothing
 * while mContactBase is null. A second popup under the title's right button offers edit and
 * delete, and the alias toggle writes the contact back and broadcasts so other screens reload. The
 * receiver for refresh_contacts_detail_broadcast replaces or patches the contact, clears both
 * sections and rebuilds them.
 */
package com.ixvonia.rjt.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvonia.rjt.R;
import com.ixvonia.rjt.adapter.ContactDetailPopAdapter;
import com.ixvonia.rjt.base.BaseActivity;
import com.ixvonia.rjt.base.GlobalConstant;
import com.ixvonia.rjt.bean.ContactDetailPopPicture;
import com.ixvonia.rjt.bean.NumberInfo;
import com.ixvonia.rjt.db.DBHelper;
import com.ixvonia.rjt.db.bean.ContactBase;
import com.ixvonia.rjt.db.bean.ContactC;
import com.ixvonia.rjt.db.bean.ContactCSubCode;
import com.ixvonia.rjt.db.dao.ContactCSubCodeDao;
import com.ixvonia.rjt.util.BitmapUtil;
import com.ixvonia.rjt.util.CommonUtil;
import com.ixvonia.rjt.util.ContactBaseComparator;
import com.ixvonia.rjt.util.DateUtil;
import com.ixvonia.rjt.util.DialogUtil;
import com.ixvonia.rjt.util.LogUtil;
import com.ixvonia.rjt.util.ToPinYin;
import com.ixvonia.rjt.util.ViewScroll;
import com.ixvonia.rjt.view.ContactDetailPopScrollView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactDetailsActivity extends BaseActivity {

	private static final String TAG = "ContactDetailsActivity";
	private TextView tv_name_show;
	private Button ivItemTitle;
	private TextView tv_title;
	private Button btn_title_left;
	private Button btn_title_right;
	private TextView tvName;
	private TextView tv_times_contacted;
	private TextView tv_last_time_contacted;
	private ImageView ivHead;
	private ImageView ivSex;

	/**
	 * Contact shown on this screen. It is set from the intent in initData, replaced or patched by
	 * the receiver, and changed in place when alias display is toggled.
	 */
	private ContactBase mContactBase;
	/**
	 * titles and images are parallel arrays: index 0 is basic info and index 1 is communication.
	 * They go to the grid adapter with container, so each grid item pairs a label, an icon and the
	 * layout it reveals; showContainerView switches on the image id, so a new entry also needs a
	 * case there.
	 */
	private String[] titles = { "基本信息", "通讯信息" };
	private int[] images = { R.drawable.contact_details_base, R.drawable.contact_details_communication };
	/**
	 * Filled in initView in the same order as titles: [0] is the basic-info layout and [1] is the
	 * communication layout.
	 */
	private LinearLayout container[] = new LinearLayout[2];
	// 当前选择的pop选项对应的布局
	private LinearLayout mCurrentContainer;

	// Pop页面
	private ImageButton ibtnPop;
	// pop弹出窗口
	View popView;
	private ImageButton ibRelation;
	// Pop滚动display
	private ContactDetailPopScrollView myScrollLayout;
	// Pop选项
	private GridView myGridView01;

	// 系统弹出的popupwindow
	PopupWindow popupWindow;
	/**
	 * Page-indicator dots, one per page of the popup scroll view. The current page's dot is
	 * disabled and uses the current image, and every other dot is enabled and uses the not-current
	 * image.
	 */
	private ImageView[] mImageViews;
	/**
	 * Index of the popup page now shown. It starts at 0, so the first dot is marked current at
	 * startup, and OnViewChange keeps it in step with the dots.
	 */
	private int mCurentSelectPage;
	// 通讯信息
	LinearLayout ll_content_communication;
	LinearLayout ll_content_base;

	// 右上角按钮弹出
	private TextView tv_contact_detaile_btn_edit;
	private TextView tv_contact_detaile_btn_delet;
	View poView;
	PopupWindow pWindow;
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

	};
	/**
	 * Registered in initData and unregistered in onDestroy.
	 */
	private ContactDetailsBroadcast mContactDetailsBroadcast;

	/**
	 * Runs when the delete confirmation is accepted. The DAO's delete returns the number of rows
	 * removed, and only exactly 1 counts as success. On success the contact is dropped from the
	 * shared list, refresh_contacts_broadcast tells list screens to redraw, and this screen
	 * closes. A SQLException is only printed, so the screen stays open with no message.
	 */
	DialogInterface.OnClickListener onPositiveClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			try {
				int delete = DBHelper.getIntance(ContactDetailsActivity.this).getContactBaseDao().delete(mContactBase);
				if (delete==1) {
					CommonUtil.show(getApplicationContext(), "删除成功");
					// 更新数据
					app.getContactBaseList().remove(mContactBase);
					// 通知更新UI
					Intent intent = new Intent();
					intent.setAction("refresh_contacts_broadcast");
					sendBroadcast(intent);

					// 通知完成后结束当前页面
					finish();

				} else {
					CommonUtil.show(getApplicationContext(), "删除失败");
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Whether ll_content_base has already been filled. canvasBaseInfoView appends rows, so without
	 * this flag each selection of the basic-info item would add another copy. The receiver resets
	 * it to false whenever it clears the layouts.
	 */
	private boolean baseInfoIsLoad = false;

	@Override
	protected void initView() {
		setContentView(R.layout.contact_details);
		tv_name_show = (TextView) findViewById(R.id.tv_name_show);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_title_left = (Button) findViewById(R.id.btn_title_left);
		btn_title_right = (Button) findViewById(R.id.btn_title_right);
		ivHead = (ImageView) findViewById(R.id.iv_head);
		ivSex = (ImageView) findViewById(R.id.iv_sex);
		ibRelation = (ImageButton) findViewById(R.id.ib_relation);
		tvName = (TextView) findViewById(R.id.tv_name);
		ivItemTitle = (Button) findViewById(R.id.iv_item_title);
		tv_times_contacted = (TextView) findViewById(R.id.tv_times_contacted);
		tv_last_time_contacted = (TextView) findViewById(R.id.tv_last_time_contacted);
		ibtnPop = (ImageButton) findViewById(R.id.ibtn_pop);
		// popView and poView are inflated once here with no parent and reused by the popup windows
		// that the click handlers create on first use.
		popView = LayoutInflater.from(ctx).inflate(R.layout.contact_details_pop, null);
		poView = LayoutInflater.from(ctx).inflate(R.layout.contact_btn_right_popuwindown, null);
		tv_contact_detaile_btn_edit = (TextView) poView.findViewById(R.id.tv_contact_detaile_btn_edit);
		tv_contact_detaile_btn_delet = (TextView) poView.findViewById(R.id.tv_contact_detaile_btn_delet);
		myScrollLayout = (ContactDetailPopScrollView) popView.findViewById(R.id.mscroll_view);
		myGridView01 = (GridView) popView.findViewById(R.id.gridview_01);

		// 通讯信息
		ll_content_communication = (LinearLayout) findViewById(R.id.ll_content_communication);
		// 基本信息
		ll_content_base = (LinearLayout) findViewById(R.id.ll_content_base);

		// The order here must match titles and images, because the adapter pairs them by index.
		container[0] = ll_content_base;
		container[1] = ll_content_communication;

		// 默认通讯信息
		mCurrentContainer = ll_content_communication;

		LinearLayout linearLayoutPoint = (LinearLayout) popView.findViewById(R.id.llayout_point);

		ContactDetailPopAdapter pictureAdapter = new ContactDetailPopAdapter(titles, images, container, ctx);
		myGridView01.setAdapter(pictureAdapter);
		// One dot per child page of the scroll view, so the indicator layout needs at least that
		// many ImageView children, in page order.
		mImageViews = new ImageView[myScrollLayout.getChildCount()];

		for (int i = 0; i < myScrollLayout.getChildCount(); i++) {
			mImageViews[i] = (ImageView) linearLayoutPoint.getChildAt(i);
			mImageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.contactdetail_pop_notcurrent));
		}
		mImageViews[mCurentSelectPage].setEnabled(false);
		mImageViews[mCurentSelectPage].setImageDrawable(getResources().getDrawable(
				R.drawable.contactdetail_pop_current));

		myScrollLayout.setOnViewChangeListener(new ContactDetailPopScrollView.ContactDetailPopChangeListener() {
			@Override
			public void OnViewChange(int pos) {
				// Out-of-range positions and repeats of the current page return early, so the swap
				// below only runs on a real change. With 2 pages, pos 2, pos -1, or pos equal to
				// mCurentSelectPage all return.
				if (pos < 0 || pos > myScrollLayout.getChildCount() - 1 || mCurentSelectPage == pos)
					return;
				mImageViews[mCurentSelectPage].setEnabled(true);
				mImageViews[pos].setEnabled(false);
				mImageViews[mCurentSelectPage].setImageDrawable(getResources().getDrawable(
						R.drawable.contactdetail_pop_notcurrent));
				mImageViews[pos].setImageDrawable(getResources().getDrawable(R.drawable.contactdetail_pop_current));

				mCurentSelectPage = pos;

			}
		});

		myGridView01.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid lives inside popView, which is only on screen after the pop button has
				// created and shown popupWindow. Whichever layout is current is hidden before the
				// chosen one is shown.
				popupWindow.dismiss();
				mCurrentContainer.setVisibility(View.GONE);
				ContactDetailPopPicture picture = (ContactDetailPopPicture) myGridView01
						.getItemAtPosition(position);
				LogUtil.d(TAG, "picture=" + picture.getTitle() + ".." + picture.getContainer().toString());
				// Remembered so that the next selection hides this layout.
				mCurrentContainer = picture.getContainer();
				showContainerView(picture);
			}
		});

		ibtnPop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Created once, on the first tap, as full screen width and focusable. With a
				// background set and outside touch enabled, a tap outside the popup closes it.
				if (popupWindow == null) {
					WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
					int width = wm.getDefaultDisplay().getWidth();
					popupWindow = new PopupWindow(popView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
					popupWindow.setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
					popupWindow.setOutsideTouchable(true);
				}
				popupWindow.showAsDropDown(ibtnPop);
				// The arrow image shows the popup as open, and the dismiss listener restores it.
				// The listener is set again on every tap, replacing the previous one.
				ibtnPop.setImageResource(R.drawable.btn_contactdetail_popbtn_down);

				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						ibtnPop.setImageResource(R.drawable.btn_contactdetail_popbtn);
					}
				});
			}
		});

		tv_contact_detaile_btn_delet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The deletion itself runs in onPositiveClickListener once confirmed; the menu
				// closes right away. pWindow is non-null here because these views sit inside
				// poView, which only appears through that window.
				DialogUtil.showInfoDialog(ContactDetailsActivity.this, "是否确定删除联系人?", "警告", "确定", onPositiveClickListener);
				pWindow.dismiss();
			}
		});
		tv_contact_detaile_btn_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ContactAddActivity receives the current contact under PUTEXTRA_CONTACTBASE with
				// action edit_contact. This screen stays open underneath.
				Intent intent = new Intent(ContactDetailsActivity.this, ContactAddActivity.class);
				intent.setAction("edit_contact");
				intent.putExtra("PUTEXTRA_CONTACTBASE", mContactBase);
				startActivity(intent);
				pWindow.dismiss();
			}
		});
	}

	@Override
	protected void initListener() {

		// This activity is the click listener, and onClick dispatches on the view id.
		ibRelation.setOnClickListener(this);
		btn_title_left.setOnClickListener(this);
		btn_title_right.setOnClickListener(this);
		tv_name_show.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.btn_title_right:
			if (pWindow == null) {
				// Created lazily on the first tap, sized to its content and dismissible by
				// touching outside, like popupWindow.
				pWindow = new PopupWindow(poView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
				pWindow.setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
				pWindow.setOutsideTouchable(true);

			}
			pWindow.showAsDropDown(btn_title_right);
			break;

			// 设置用户别名的显示
		case R.id.tv_name_show:
			try {
				// The toggle only works when the contact has an alias; otherwise a message is
				// shown. A flag value of 0 becomes 1 (alias shown) and 1 becomes 0, and the label
				// swaps with it. ToPinYin.setContactName gets false when switching to the alias
				// and true when switching back.
				if (mContactBase.getAliasName() != null) {
					ToPinYin toPinYin=ToPinYin.getInstance();
					if (mContactBase.getIsShowRealName() == 0) {

						tv_name_show.setText("取消设置");
						mContactBase.setIsShowRealName(1);// 1代表设置别名
						toPinYin.setContactName(mContactBase, false);

					} else {
						tv_name_show.setText("设置别名");
						mContactBase.setIsShowRealName(0);
						toPinYin.setContactName(mContactBase, true);//0代表不设置别名

					}
					// The change is saved, then the entry is found in the shared list by equals,
					// overwritten and re-sorted with ContactBaseComparator.
					DBHelper.getIntance(this).getContactBaseDao().update(mContactBase);
					int indexOf=app.getContactBaseList().indexOf(mContactBase);
					app.getContactBaseList().set(indexOf, mContactBase);
					Collections.sort(app.getContactBaseList(), new ContactBaseComparator());
					// Three broadcasts ask the contact list, call-record and SMS receivers to
					// reload so they pick up the changed name.
					Intent intentcontact = new Intent();
					intentcontact.setAction("refresh_contacts_broadcast"); 
					sendBroadcast(intentcontact);
					Intent intentcallrecord = new Intent();
					intentcallrecord.setAction("query_callrecord_db_broadcast"); 
					sendBroadcast(intentcallrecord);
					Intent intentsms = new Intent();
					intentsms.setAction("query_smsdb_broadcast"); 
					sendBroadcast(intentsms);
				} else {
					CommonUtil.show(this, "联系人未设置别名！");
				}

			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void initData() {
		// Registered with GlobalConstant.BROADCAST_PERMISSION, so only senders holding that
		// permission reach it, and given system-high priority.
		mContactDetailsBroadcast = new ContactDetailsBroadcast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("refresh_contacts_detail_broadcast");
		intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		registerReceiver(mContactDetailsBroadcast, intentFilter, GlobalConstant.BROADCAST_PERMISSION, null);

		// The launching intent must carry the contact under PUTEXTRA_CONTACTBASE, because it is
		// dereferenced on the next line.
		mContactBase = (ContactBase) getIntent().getSerializableExtra("PUTEXTRA_CONTACTBASE");
		if (mContactBase.getIsShowRealName() == 0) {
			tv_name_show.setText("设置别名");
		} else {
			tv_name_show.setText("取消设置");
		}
	}

	@Override
	protected void onDestroy() {
		// The null check covers the case where initData never registered the receiver.
		if (mContactDetailsBroadcast != null) {
			unregisterReceiver(mContactDetailsBroadcast);
		}
		super.onDestroy();
	}

	private void showContainerView(ContactDetailPopPicture picture) {
		// Chooses by the item's image id. Basic info is built on first display only. Communication
		// rows were already added by refresh, so that case only changes visibility. The title
		// button text follows the choice.
		switch (picture.getImageId()) {
		case R.drawable.contact_details_base:
			if (!baseInfoIsLoad) {
				canvasBaseInfoView();
				baseInfoIsLoad = true;
			}
			picture.getContainer().setVisibility(View.VISIBLE);
			ivItemTitle.setText("基本信息");
			break;
		case R.drawable.contact_details_communication:
			picture.getContainer().setVisibility(View.VISIBLE);
			ivItemTitle.setText("通讯信息");
		}
	}

	/**
	 * Builds the section only if at least one field is non-null: a 1-pixel rounded top edge, one
	 * row per field, then a rounded bottom edge. Fields that are null are skipped inside addItem.
	 */
	private void canvasBaseInfoView() {
		// 基本信息
		if (mContactBase.getAge()!=null
				|| mContactBase.getAliasName() != null || mContactBase.getGenderCd() != null
				|| mContactBase.getBirthdate() != null || mContactBase.getNationCd() != null
				|| mContactBase.getMaritalCd() != null || mContactBase.getBloodCd() != null
				|| mContactBase.getHeight() != null || mContactBase.getWeight() != null
				|| mContactBase.getConstellation() != null || mContactBase.getTwelveAnimals() != null
				|| mContactBase.getNote() != null) {

			View viewTop = new View(ctx);
			viewTop.setBackgroundResource(R.drawable.app_list_corner_round_top);
			ll_content_base.addView(viewTop, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
			addItem("年龄", mContactBase.getAge()+"", ll_content_base);
			addItem("别名", mContactBase.getAliasName() + "", ll_content_base);
			addItem("性别", mContactBase.getGenderCd() + "", ll_content_base);
			addItem("生日", mContactBase.getBirthdate() + "", ll_content_base);
			addItem("民族", mContactBase.getNationCd() + "", ll_content_base);
			addItem("婚姻状况", mContactBase.getMaritalCd() + "", ll_content_base);
			addItem("血型", mContactBase.getBloodCd() + "", ll_content_base);
			addItem("身高", mContactBase.getHeight()+"", ll_content_base);
			addItem("体重", mContactBase.getWeight()+"", ll_content_base);
			addItem("星座", mContactBase.getConstellation() + "", ll_content_base);
			addItem("生肖", mContactBase.getTwelveAnimals() + "", ll_content_base);
			addItem("备注", mContactBase.getNote() + "", ll_content_base);

			View viewBottom = new View(ctx);
			viewBottom.setBackgroundResource(R.drawable.app_list_corner_round_bottom);
			ll_content_base.addView(viewBottom, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
	}

	private void addItem(String title, String content, LinearLayout container) {
		// Concatenating null with "" yields the text "null", so that string counts as empty. For
		// example, getAge() returning null gives "null" and adds no row.
		if (TextUtils.isEmpty(content) || "null".equals(content))
			return;
		View view = LayoutInflater.from(ctx).inflate(R.layout.layout_contactdetail_item, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
		tvTitle.setText(title);
		tvContent.setText(content);
		tvTitle.setTextSize(18);
		tvContent.setTextSize(18);
		container.addView(view);
		View viewLine = new View(ctx);
		// A 1-pixel light grey divider follows each row.
		viewLine.setBackgroundColor(0xffd3d3d3);
		container.addView(viewLine, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
	}

	@Override
	protected void refresh() {
		if (mContactBase != null) {

			tv_title.setText("联系人详情");

			btn_title_left.setBackgroundResource(R.drawable.back_selector);
			btn_title_right.setBackgroundResource(R.drawable.contact_edit_icon_selector);
			btn_title_left.setVisibility(View.VISIBLE);
			btn_title_right.setVisibility(View.VISIBLE);

			if (mContactBase.getTimesContacted() != 0) {
				tv_times_contacted.setText("联系次数:" + mContactBase.getTimesContacted() + "次");
			} else {
				tv_times_contacted.setText("联系次数:" + 0 + "次");
			}

			// A value of 0 means never contacted. Any other value is formatted by DateUtil
			// relative to the start of today.
			if (mContactBase.getLastTimeContacted() != 0) {
				tv_last_time_contacted
						.setText("最近联系:" + DateUtil.getTimeAndDate(this, DateUtil.getMillisToday(), mContactBase.getLastTimeContacted()));
			} else {

				tv_last_time_contacted.setText("从未联系");
			}

			if (mContactBase.getHeadData() != null) {
				ivHead.setImageBitmap(BitmapUtil.getRoundedBitmap(mContactBase.getHeadData()));
			}
			if (mContactBase.getGenderCd() != null) {
				// The gender text is compared with one fixed value for the woman icon, and any
				// other non-null value gets the man icon. A null gender leaves the layout's
				// default image.
				if (mContactBase.getGenderCd().equals("女"))
					ivSex.setImageResource(R.drawable.icon_woman);
				else
					ivSex.setImageResource(R.drawable.icon_man);
			}
			
			// Both branches show the real name; only the toggle label differs.
			if(mContactBase.getIsShowRealName()==0){
				tvName.setText(mContactBase.getRealName());
				tv_name_show.setText("设置别名");
			}else{
				tvName.setText(mContactBase.getRealName());
				tv_name_show.setText("取消设置");
			}
			
			ivItemTitle.setText("通讯信息");
			// Uses the contact's embedded list if set, and otherwise queries the ContactC table by
			// bKey. If that query fails or returns no rows, refresh stops here and the
			// communication section stays empty; the header is already filled by then.
			List<ContactC> contacts = mContactBase.getContacts();
			if (contacts==null) {				
				try {
					contacts = DBHelper.getIntance(this).getContactCDao().queryForEq("bKey", mContactBase.getbKey());
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
				if (contacts==null||contacts.size()==0) {
					return;
				}
			} 

			int contactCSize = contacts.size();
			// 按类型分组：电话、邮箱、IM、上网、即时通讯

			List<ContactC> phoneList = new ArrayList<ContactC>();
			List<ContactC> emailList = new ArrayList<ContactC>();
			List<ContactC> ImList = new ArrayList<ContactC>();
			List<ContactC> intenetList = new ArrayList<ContactC>();
			List<ContactC> comunicateList = new ArrayList<ContactC>();
			// Types 1 to 5 each go to their own list. Entries with any other type value are never
			// shown.
			for (int i = 0; i < contactCSize; i++) {
				// Type,1表示手机，2表示邮箱，3表示IM，4表示上网，5表示即时通讯
				if (contacts.get(i).getType() == 1) {
					phoneList.add(contacts.get(i));
				} else if (contacts.get(i).getType() == 2) {
					emailList.add(contacts.get(i));
				} else if (contacts.get(i).getType() == 3) {
					ImList.add(contacts.get(i));
				} else if (contacts.get(i).getType() == 4) {
					intenetList.add(contacts.get(i));
				} else if (contacts.get(i).getType() == 5) {
					comunicateList.add(contacts.get(i));
				}
			}

			// 3.1获得联系人subCode子表的对象
			final ContactCSubCodeDao contactCSubCodeDao = DBHelper.getIntance(this).getContactCSubCodeDao();

			// 4.设置电话，email，im,上网，communicate的布局（type）
			// 4.1.电话
			if (phoneList != null) {
				if (phoneList.size() > 0) {
					int phoneSize = phoneList.size();
					for (int i = 0; i < phoneSize; i++) {
						// 设置布局
						View view = LayoutInflater.from(ctx).inflate(R.layout.layout_contactdetail_contactinfo_item, null);
						ImageButton ibtnMms = (ImageButton) view.findViewById(R.id.ibtn_mms);
						ImageButton ibtnCall = (ImageButton) view.findViewById(R.id.ibtn_call);
						TextView tvDate = (TextView) view.findViewById(R.id.tv_date);
						TextView tvMobilePhone = (TextView) view.findViewById(R.id.tv_mobile_phone);
						TextView tvType = (TextView) view.findViewById(R.id.tv_type);
						TextView tv_address = (TextView) view.findViewById(R.id.tv_address);
						
						// This final copy is captured by the SMS and call buttons and by the swipe
						// actions.
						final String number = phoneList.get(i).getData();
						try {
							LogUtil.d(TAG, "phoneList.get(i).getTypeSub()="+phoneList.get(i).getTypeSub()+",,phoneList.get(i).getType()="+phoneList.get(i).getType());
							List<ContactCSubCode> contactCSubCodes = contactCSubCodeDao
									.queryBuilder().where()
									.eq("Type_Sub", phoneList.get(i).getTypeSub() + "").and()
									.eq("Type", phoneList.get(i).getType())
									.query();
							tvMobilePhone.setText(phoneList.get(i).getData());
							// The label comes from the first matching sub-code row.
							tvType.setText(contactCSubCodes.get(0).getData());
							// The number's location is looked up asynchronously;
							// asynAddressCallback writes it into tv_address when it arrives.
							CommonUtil.getAsynAddressByNumber(this, phoneList.get(i).getData(),null, tv_address, asynAddressCallback);
							// A value of 0 means this number has never been contacted.
							if (phoneList.get(i).getLastTimeContacted() != 0) {
								tvDate.setText(DateUtil
										.getTimeAndDate(this, DateUtil.getMillisToday(), phoneList.get(i).getLastTimeContacted()));
							} else {

								tvDate.setText("未联系");
							}
						} catch (SQLException e1) {
							e1.printStackTrace();
						}

						// 短信点击事件（进入短信页面）
						ibtnMms.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
									// Opens SmsContentActivity with action
									// from_contactdetailactivity, passing the contact and this
									// row's number.
									Intent smsIntent = new Intent(ContactDetailsActivity.this, SmsContentActivity.class);
									smsIntent.setAction("from_contactdetailactivity");
									smsIntent.putExtra("PUTEXTRA_CONTACTBASE", mContactBase);
									smsIntent.putExtra("PUTEXTRA_NUMBER", number);
									startActivity(smsIntent);
									CommonUtil.show(getApplicationContext(), "发送短信");	
							}
						});
						// 电话点击事件 执行打电话的动作 注意加上权限 CALL_PHONE;
						ibtnCall.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
									// 打电话 intent ACTION_CALL 需要申明权限
									Intent intentCall = new Intent();
									// ACTION_CALL with a tel: URI dials at once and needs the
									// CALL_PHONE permission.
									intentCall.setAction("android.intent.action.CALL");
									intentCall.setData(Uri.parse("tel:" + number));
									startActivity(intentCall);
									CommonUtil.show(getApplicationContext(), "拨打电话");
								}
							
						});

						// ViewScroll handles touches on the row. Its callbacks start the row
						// animation and, for the swipe actions, open SMS or place a call with this
						// row's number, as the buttons do.
						view.setOnTouchListener(new ViewScroll(this, new ViewScroll.ActionListener() {
							@Override
							public void onStartAnimation(Animation animation, View view) {
								view.startAnimation(animation);
							}

							@Override
							public void onActionSms(int position) {
								// 进入短信页面
								Intent smsIntent = new Intent(ContactDetailsActivity.this, SmsContentActivity.class);
								smsIntent.setAction("from_contactdetailactivity");
								smsIntent.putExtra("PUTEXTRA_CONTACTBASE", mContactBase);
								smsIntent.putExtra("PUTEXTRA_NUMBER", number);
								startActivity(smsIntent);
							}

							@Override
							public void onActionCall(int position) {
								Intent intentCall = new Intent();
								intentCall.setAction("android.intent.action.CALL");
								intentCall.setData(Uri.parse("tel:" + number));
								startActivity(intentCall);
							}
						}));
						// Appended with framing chosen from its index within phoneList.
						canvasCommunicationView(i,phoneList,view);
					}
				}
			}

			// 4.2 邮箱
			if (emailList != null) {
				if (emailList.size() > 0) {
					int emailSize = emailList.size();
					for (int j = 0; j < emailSize; j++) {
						// 设置布局
						View view = LayoutInflater.from(ctx).inflate(R.layout.layout_contactdetail_item, null);
						TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
						TextView tvContent = (TextView) view.findViewById(R.id.tv_content);

						// Same label lookup as for phones, but this catches any Exception. If no
						// sub-code row matches, the title stays unset and the row is still added.
						try {
							List<ContactCSubCode> contactCSubCodes = contactCSubCodeDao
									.queryBuilder().where()
									.eq("Type_Sub", emailList.get(j).getTypeSub() + "").and()
									.eq("Type", emailList.get(j).getType())
									.query();

							tvTitle.setText(contactCSubCodes.get(0).getData() + " ");
							tvContent.setText(emailList.get(j).getData());

						} catch (Exception e) {
							e.printStackTrace();
						}
						// 按照位置显示布局
						canvasCommunicationView(j, emailList, view);

					}
				}
			}

			// 4.3.IM
			if (ImList != null) {
				if (ImList.size() > 0) {
					int ImSize = ImList.size();
					for (int j = 0; j < ImSize; j++) {
						// 设置布局
						View view = LayoutInflater.from(ctx).inflate(R.layout.layout_contactdetail_item, null);
						TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
						TextView tvContent = (TextView) view.findViewById(R.id.tv_content);

						try {
							// IM rows are built the same way as email rows: a sub-code label and
							// the entry's data.
							List<ContactCSubCode> contactCSubCodes = contactCSubCodeDao
									.queryBuilder().where()
									.eq("Type_Sub", ImList.get(j).getTypeSub() + "").and()
									.eq("Type", ImList.get(j).getType())
									.query();

							tvTitle.setText(contactCSubCodes.get(0).getData() + " ");
							tvContent.setText(ImList.get(j).getData());

						} catch (Exception e) {
							e.printStackTrace();
						}
						canvasCommunicationView(j, ImList, view);

					}
				}
			}

			// 4.4.上网（网站）
			if (intenetList != null) {
				if (intenetList.size() > 0) {
					int intenetSize = intenetList.size();
					for (int j = 0; j < intenetSize; j++) {
						// 设置布局
						View view = LayoutInflater.from(ctx).inflate(R.layout.layout_contactdetail_item, null);
						TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
						TextView tvContent = (TextView) view.findViewById(R.id.tv_content);

						try {
							// Web entries use the same label lookup and row layout.
							List<ContactCSubCode> contactCSubCodes = contactCSubCodeDao
									.queryBuilder().where()
									.eq("Type_Sub", intenetList.get(j).getTypeSub() + "").and()
									.eq("Type", intenetList.get(j).getType())
									.query();

							tvTitle.setText(contactCSubCodes.get(0).getData() + " ");
							tvContent.setText(intenetList.get(j).getData());

						} catch (Exception e) {
							e.printStackTrace();
						}
						canvasCommunicationView(j, intenetList, view);

					}
				}
			}
			// 4.5.即时通讯
			if (comunicateList != null) {
				if (comunicateList.size() > 0) {
					int comunicateSize = comunicateList.size();
					for (int i = 0; i < comunicateSize; i++) {
						// 设置布局
						View view = LayoutInflater.from(ctx).inflate(R.layout.layout_contactdetail_item, null);
						TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
						TextView tvContent = (TextView) view.findViewById(R.id.tv_content);

						try {
							// Instant-messaging entries use the same label lookup and row layout.
							List<ContactCSubCode> contactCSubCodes = contactCSubCodeDao
									.queryBuilder().where()
									.eq("Type_Sub", comunicateList.get(i).getTypeSub() + "").and()
									.eq("Type", comunicateList.get(i).getType())
									.query();

							tvTitle.setText(contactCSubCodes.get(0).getData() + " ");
							tvContent.setText(comunicateList.get(i).getData());

						} catch (Exception e) {
							e.printStackTrace();
						}
						canvasCommunicationView(i, comunicateList, view);

					}
				}
			}
		}
	}

	/**
	 * Appends one row to the communication layout, framed by its position in its list. The first
	 * row gets a rounded top edge, later rows get a grey divider before them, and the last row
	 * also gets a rounded bottom edge. With 3 items the order is top, row0, line, row1, line,
	 * row2, bottom; with 1 item it is top, row0, bottom. Each type group therefore forms its own
	 * framed block, whatever list is passed as emailList.
	 */
	public void canvasCommunicationView(int j, List<ContactC> emailList, View view) {
		// 按照位置显示布局
		if (j == 0) {
			if (emailList.size() == 1) {
				View viewTop = new View(ctx);
				viewTop.setBackgroundResource(R.drawable.app_list_corner_round_top);
				ll_content_communication.addView(viewTop, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
				ll_content_communication.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				View viewBottom = new View(ctx);
				viewBottom.setBackgroundResource(R.drawable.app_list_corner_round_bottom);
				ll_content_communication.addView(viewBottom, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
			} else {
				View viewTop = new View(ctx);
				viewTop.setBackgroundResource(R.drawable.app_list_corner_round_top);
				ll_content_communication.addView(viewTop, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
				ll_content_communication.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		} else if (j == emailList.size() - 1) {
			View viewLine = new View(ctx);
			viewLine.setBackgroundColor(0xffd3d3d3);
			ll_content_communication.addView(viewLine, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
			ll_content_communication.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			View viewBottom = new View(ctx);
			viewBottom.setBackgroundResource(R.drawable.app_list_corner_round_bottom);
			ll_content_communication.addView(viewBottom, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		} else {
			View viewLine = new View(ctx);
			viewLine.setBackgroundColor(0xffd3d3d3);
			ll_content_communication.addView(viewLine, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
			ll_content_communication.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}
	private CommonUtil.AsynAddressCallback asynAddressCallback = new CommonUtil.AsynAddressCallback() {
		@Override
		public void loadAddress(NumberInfo numberInfo, String number, Object extra, View view) {
			// Only TextView targets are updated, with the address wrapped in parentheses.
			if (view instanceof TextView) {
				((TextView) view).setText("("+numberInfo.getAddress()+")");
			}
		}
	};
	/**
	 * Rebuilds the screen when refresh_contacts_detail_broadcast arrives. Both handled modes clear
	 * both layouts and reset baseInfoIsLoad before calling refresh, because refresh and
	 * canvasBaseInfoView only append. Any other mode, including a missing extra (default 0), is
	 * ignored.
	 */
	private class ContactDetailsBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, Intent intent) {
			LogUtil.d(TAG, "ContactDetailsBroadcast:onReceive");
			int dataDisplayMode = intent.getIntExtra("PUTEXTRA_CONTACT_DETAIL_FROM_BROADCAST", 0);
			switch (dataDisplayMode) {
			case 10:
				LogUtil.d(TAG, "重新刷新联系人详情数据");
				// Mode 10 replaces the whole contact with the one carried in the intent.
				mContactBase = (ContactBase) intent.getSerializableExtra("PUTEXTRA_CONTACTBASE");
				ll_content_communication.removeAllViews();
				ll_content_base.removeAllViews();
				baseInfoIsLoad = false;
				refresh();
				break;

			case 11:
				// Mode 11 copies only the contact count, last contact time and contact entries
				// into the current object, keeping all its other fields.
				ContactBase contactBase = (ContactBase) intent.getSerializableExtra("PUTEXTRA_CONTACTBASE");
				mContactBase.setTimesContacted(contactBase.getTimesContacted());
				mContactBase.setLastTimeContacted(contactBase.getLastTimeContacted());
				mContactBase.setContacts(contactBase.getContacts());

				ll_content_communication.removeAllViews();
				ll_content_base.removeAllViews();
				baseInfoIsLoad = false;
				refresh();
				break;
			}
		}

	}
}
