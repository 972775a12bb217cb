package com.ixvonia.rjt.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixvonia.rjt.R;
import com.ixvonia.rjt.base.BaseActivity;
import com.ixvonia.rjt.bean.AppPersonInfoVo;
import com.ixvonia.rjt.bean.ContactDetailBean;
import com.ixvonia.rjt.bean.EmailDetailBean;
import com.ixvonia.rjt.bean.NameDetailBean;
import com.ixvonia.rjt.bean.PhoneDetailBean;
import com.ixvonia.rjt.bean.PhotoDetailBean;
import com.ixvonia.rjt.bean.RequestVo;
import com.ixvonia.rjt.db.DBHelper;
import com.ixvonia.rjt.db.bean.ContactBase;
import com.ixvonia.rjt.db.bean.ContactC;
import com.ixvonia.rjt.db.bean.ContactCSubCode;
import com.ixvonia.rjt.db.bean.UserContact;
import com.ixvonia.rjt.db.sys.MeContactDao;
import com.ixvonia.rjt.util.CommonUtil;
import com.ixvonia.rjt.util.ContactBaseComparator;
import com.ixvonia.rjt.util.ContactDetailTextWachter;
import com.ixvonia.rjt.util.DialogUtil;
import com.ixvonia.rjt.util.LogUtil;
import com.ixvonia.rjt.util.ToPinYin;
import com.ixvonia.rjt.util.parser.AppPersonInfoParser;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 新建、编辑联系人和编辑个人名片
 */
public class ContactAddActivity extends BaseActivity {
	private static final String TAG = ContactAddActivity.class.getSimpleName();
	/** 手机号码的类型：系统Phone.TYPE_MOBILE + 1 */
	private static final int TYPE_SUB_MOBILE = 3;
	/** 邮箱的类型：系统Email.TYPE_HOME + 1 */
	private static final int TYPE_SUB_EMAIL_HOME = 2;
	private TextView tv_title;
	private Button btn_title_left;
	private Button btn_title_right;
	private EditText et_contact_add_name_item;
	private LinearLayout ll_contact_add_phone_item;
	private LinearLayout ll_contact_add_email_item;
	private LinearLayout ll_contact_add_more;
	private EditText et_contact_add_item_note;
	private ContactBase mContactBase;
	private List<ContactC> contactCs = new ArrayList<ContactC>();
	private boolean isInsert;
	private UserContact mUserContact;

	/**
	 * 把输入框的内容写到联系人的字段，field为ContactBase的列名；数字字段输入不完整时不写
	 */
	public static void setFieldContactBase(ContactBase cb, String field, String value) {
		try {
			if (ContactBase.REAL_NAME.equals(field)) {
				cb.setRealName(value);
			} else if (ContactBase.ALIAS_NAME.equals(field)) {
				cb.setAliasName(value);
			} else if (ContactBase.GENDER_CD.equals(field)) {
				cb.setGenderCd(value);
			} else if (ContactBase.BIRTHDATE.equals(field)) {
				cb.setBirthdate(value);
			} else if (ContactBase.AGE.equals(field)) {
				// Long.valueOf and Double.valueOf throw on partial input such as "" or "-". The
				// catch below keeps the previous value and only logs it.
				cb.setAge(Long.valueOf(value));
			} else if (ContactBase.NATION_CD.equals(field)) {
				cb.setNationCd(value);
			} else if (ContactBase.COUNTRY.equals(field)) {
				cb.setCountry(value);
			} else if (ContactBase.MARITAL_CD.equals(field)) {
				cb.setMaritalCd(value);
			} else if (ContactBase.BLOOD_CD.equals(field)) {
				cb.setBloodCd(value);
			} else if (ContactBase.HEIGHT.equals(field)) {
				cb.setHeight(Double.valueOf(value));
			} else if (ContactBase.WEIGHT.equals(field)) {
				cb.setWeight(Double.valueOf(value));
			} else if (ContactBase.CONSTELLATION.equals(field)) {
				cb.setConstellation(value);
			} else if (ContactBase.TWELVE_ANIMALS.equals(field)) {
				cb.setTwelveAnimals(value);
			} else if (ContactBase.NOTE.equals(field)) {
				// Field names that match no column are ignored without error.
				cb.setNote(value);
			}
		} catch (NumberFormatException e) {
			LogUtil.d(TAG, "setFieldContactBase " + field + "=" + value);
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.me_contact_add);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_title_left = (Button) findViewById(R.id.btn_title_left);
		btn_title_right = (Button) findViewById(R.id.btn_title_right);
		et_contact_add_name_item = (EditText) findViewById(R.id.et_contact_add_name_item);
		ll_contact_add_phone_item = (LinearLayout) findViewById(R.id.ll_contact_add_phone_item);
		ll_contact_add_email_item = (LinearLayout) findViewById(R.id.ll_contact_add_email_item);
		ll_contact_add_more = (LinearLayout) findViewById(R.id.ll_contact_add_more);
		et_contact_add_item_note = (EditText) findViewById(R.id.et_contact_add_item_note);
	}

	@Override
	protected void initListener() {
		btn_title_left.setOnClickListener(this);
		btn_title_right.setOnClickListener(this);
		ll_contact_add_more.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// Action "insert_contact" creates a new contact. Any other action edits the contact passed
		// in the extras.
		isInsert = "insert_contact".equals(intent.getAction());
		if (isInsert) {
			mContactBase = new ContactBase(CommonUtil.getUUID().toString());
			// Type 1 is a phone. This pre-fills one mobile row from PUTEXTRA_NUMBER, which is an
			// empty row when the extra is missing.
			contactCs.add(newContactC(1, TYPE_SUB_MOBILE, intent.getStringExtra("PUTEXTRA_NUMBER")));
		} else {
			// Editing the personal card sets mUserContact, and save then goes to saveCard instead
			// of the contact list.
			if (intent.getBooleanExtra("edit_card", false)) {
				mUserContact = (UserContact) intent.getSerializableExtra("PUTEXTRA_USERCONTACT");
				mContactBase = mUserContact.getContactbase();
			} else {
				mContactBase = (ContactBase) intent.getSerializableExtra("PUTEXTRA_CONTACTBASE");
			}
			try {
				// Rows are loaded by bKey. On SQLException contactCs keeps its earlier empty list.
				contactCs = DBHelper.getIntance(this).getContactCDao().queryForEq("bKey", mContactBase.getbKey());
			} catch (SQLException e) {
				LogUtil.e(TAG, e.toString());
			}
			// 登录得到的名片号码只在内存中
			if (contactCs.isEmpty() && mContactBase.getContacts() != null) {
				contactCs = new ArrayList<ContactC>(mContactBase.getContacts());
			}
		}
	}

	@Override
	protected void refresh() {
		tv_title.setText(getString(R.string.me_contact_add_title));
		btn_title_left.setVisibility(View.VISIBLE);
		btn_title_right.setBackgroundResource(R.drawable.me_contact_add_save_icon);
		et_contact_add_name_item.setText(mContactBase.getRealName());
		et_contact_add_item_note.setText(mContactBase.getNote());
		et_contact_add_item_note.addTextChangedListener(new ContactDetailTextWachter(mContactBase, ContactBase.NOTE));
		for (ContactC contactC : contactCs) {
			addItemView(contactC);
		}
	}

	private ContactC newContactC(int type, int typeSub, String data) {
		ContactC contactC = new ContactC();
		contactC.setType(type);
		contactC.setTypeSub(typeSub);
		contactC.setData(data);
		return contactC;
	}

	/** 为一个号码或邮箱添加一行输入框，删除按钮把它标记为删除 */
	private void addItemView(final ContactC contactC) {
		final View item;
		EditText et;
		TextView tv_type;
		View iv_delete;
		// Only type 1 (phone) and type 2 (email) get a row. Other types return before being added
		// to contactCs.
		if (contactC.getType() == 1) {
			item = View.inflate(this, R.layout.me_contact_add_item_phone, null);
			et = (EditText) item.findViewById(R.id.et_contact_add_item_phone_number);
			tv_type = (TextView) item.findViewById(R.id.tv_contact_add_item_phone_type);
			iv_delete = item.findViewById(R.id.iv_contact_add_item_phone_delete);
			ll_contact_add_phone_item.addView(item);
		} else if (contactC.getType() == 2) {
			item = View.inflate(this, R.layout.me_contact_add_item_email, null);
			et = (EditText) item.findViewById(R.id.et_contact_add_item_email);
			tv_type = (TextView) item.findViewById(R.id.tv_contact_add_item_email_type);
			iv_delete = item.findViewById(R.id.iv_contact_add_item_email_delete);
			ll_contact_add_email_item.addView(item);
		} else {
			return;
		}
		et.setText(contactC.getData());
		// The tag lets code that holds the EditText reach its ContactC.
		et.setTag(contactC);
		et.addTextChangedListener(new ContactDetailTextWachter(contactC, null));
		try {
			// The label text comes from ContactCSubCode by type and subtype. With no match, the
			// label from the layout stays.
			List<ContactCSubCode> codes = DBHelper.getIntance(this).getContactCSubCodeDao().queryBuilder().where()
					.eq("Type", contactC.getType()).and().eq("Type_Sub", contactC.getTypeSub()).query();
			if (codes.size() > 0) {
				tv_type.setText(codes.get(0).getData());
			}
		} catch (SQLException e) {
			LogUtil.e(TAG, e.toString());
		}
		iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deleting only sets a flag and hides the row. The ContactC stays in contactCs, so
				// save passes it to createOrUpdateAndDelete with the flag set.
				contactC.setDelete(true);
				item.setVisibility(View.GONE);
			}
		});
		// Rows added from refresh are already in the list. Rows added from the "more" dialog are
		// appended here.
		if (!contactCs.contains(contactC)) {
			contactCs.add(contactC);
		}
	}

	private void save() {
		String name = et_contact_add_name_item.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			CommonUtil.show(this, getString(R.string.me_contact_add_item_name_empty));
			return;
		}
		mContactBase.setRealName(name);
		// This is called after setRealName so it gets the edited name.
		ToPinYin.getInstance().setContactName(mContactBase, true);
		for (ContactC contactC : contactCs) {
			if (TextUtils.isEmpty(contactC.getData())) {
				// Rows left empty are flagged as deleted instead of saved with no data.
				contactC.setDelete(true);
			}
			// Every row is tied to this contact before writing, including the flagged ones.
			contactC.setbKey(mContactBase);
		}
		DBHelper helper = DBHelper.getIntance(this);
		try {
			if (isInsert) {
				helper.getContactBaseDao().create(mContactBase);
			} else {
				helper.getContactBaseDao().update(mContactBase, 0);
			}
			helper.getContactCDao().createOrUpdateAndDelete(contactCs);
		} catch (SQLException e) {
			LogUtil.e(TAG, e.toString());
			CommonUtil.show(this, getString(R.string.me_contact_add_item_fail));
			return;
		}
		mContactBase.setContacts(contactCs);
		// The primary phone is recomputed as the first type-1 row in list order, or null when
		// there is none.
		mContactBase.setContactC(null);
		for (ContactC contactC : contactCs) {
			if (contactC.getType() == 1) {
				mContactBase.setContactC(contactC);
				break;
			}
		}
		if (mUserContact != null) {
			saveCard();
		} else {
			// A new contact is appended, and an edited one replaces its equal entry. An edited
			// contact not found in the list is not added. The list is then re-sorted either way.
			List<ContactBase> list = app.getContactBaseList();
			if (isInsert) {
				list.add(mContactBase);
				// Only new contacts are also written to the system address book. Edits are not.
				insertSysContact(name);
			} else if (list.indexOf(mContactBase) >= 0) {
				list.set(list.indexOf(mContactBase), mContactBase);
			}
			Collections.sort(list, new ContactBaseComparator());
			sendRefreshBroadcasts();
		}
		CommonUtil.show(this, getString(isInsert ? R.string.me_contact_add_item_success
				: R.string.me_contact_updata_item_success));
		finish();
	}

	/** 新建的联系人同时写入系统通讯录 */
	private void insertSysContact(String name) {
		ContactDetailBean detail = new ContactDetailBean();
		detail.setPhoto(new PhotoDetailBean());
		detail.name = new NameDetailBean();
		detail.name.et_name = et_contact_add_name_item;
		for (ContactC contactC : contactCs) {
			// Each value goes through a fresh EditText because the detail beans hold EditText
			// fields.
			EditText et = new EditText(this);
			et.setText(contactC.getData());
			if (contactC.getType() == 1) {
				PhoneDetailBean phone = new PhoneDetailBean();
				// Subtypes are stored one above the system type constants (see TYPE_SUB_*), so 1
				// is subtracted here. For example, mobile 3 becomes 2.
				phone.type = String.valueOf(contactC.getTypeSub() - 1);
				phone.et_number = et;
				detail.phones.add(phone);
			} else if (contactC.getType() == 2) {
				EmailDetailBean email = new EmailDetailBean();
				email.type = String.valueOf(contactC.getTypeSub() - 1);
				email.et_email = et;
				detail.emails.add(email);
			}
		}
		MeContactDao.insertContact(this, detail);
		app.setChangeContact(true);
	}

	private void sendRefreshBroadcasts() {
		sendBroadcast(new Intent("refresh_contacts_broadcast"));
		Intent detail = new Intent("refresh_contacts_detail_broadcast");
		detail.putExtra("PUTEXTRA_CONTACTBASE", mContactBase);
		detail.putExtra("PUTEXTRA_CONTACT_DETAIL_FROM_BROADCAST", 10);
		sendBroadcast(detail);
		sendBroadcast(new Intent("query_callrecord_db_broadcast"));
		sendBroadcast(new Intent("query_smsdb_broadcast"));
		Intent sms = new Intent("refresh_smscontent_broadcast");
		sms.putExtra("PUTEXTRA_CONTACTBASE", mContactBase);
		sendBroadcast(sms);
	}

	/** 个人名片：通知个人中心刷新，已登录时提交到服务器 */
	private void saveCard() {
		mUserContact.setContactbase(mContactBase);
		if (app.mUserContact != null) {
			app.mUserContact.setContactbase(mContactBase);
		}
		Intent intent = new Intent("refresh_card_broadcast");
		intent.putExtra("PUTEXTRA_CONTACTBASE", mContactBase);
		sendBroadcast(intent);
		// The local copies are updated and the broadcast is sent either way. The server submit
		// happens only when a session id exists.
		if (app.mUserContact != null && !TextUtils.isEmpty(app.mUserContact.getAnSessionid())) {
			HashMap<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("anSessionid", app.mUserContact.getAnSessionid());
			dataMap.put("contactbase", JSON.toJSONString(mContactBase));
			RequestVo requestVo = new RequestVo();
			requestVo.setContext(app);
			requestVo.setRequestDataMap(dataMap);
			requestVo.setRequestUrl(getString(R.string.url_usercontact_submit));
			requestVo.setJsonParser(new AppPersonInfoParser());
			getDataFromServer(requestVo, new DataCallback<AppPersonInfoVo>() {
				@Override
				public void processData(AppPersonInfoVo appPersonInfoVo, boolean isSuccess) {
					LogUtil.d(TAG, "名片提交 code=" + appPersonInfoVo.getCode());
				}
			}, "正在提交");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.btn_title_right:
			save();
			break;
		case R.id.ll_contact_add_more:
			DialogUtil.selectItemsDialog(this, getString(R.string.me_contact_add_select_item),
					new String[] { getString(R.string.me_contact_add_item_phone),
							getString(R.string.me_contact_add_item_email) },
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(android.content.DialogInterface dialog, int which) {
							addItemView(which == 0 ? newContactC(1, TYPE_SUB_MOBILE, null)
									: newContactC(2, TYPE_SUB_EMAIL_HOME, null));
						}
					});
			break;
		default:
			break;
		}
	}
}
