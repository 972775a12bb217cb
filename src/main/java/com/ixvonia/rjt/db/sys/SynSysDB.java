package com.ixvonia.rjt.db.sys;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.ixvonia.rjt.base.GlobalConstant;
import com.ixvonia.rjt.db.DBHelper;
import com.ixvonia.rjt.db.bean.CallRecord;
import com.ixvonia.rjt.db.bean.ContactBase;
import com.ixvonia.rjt.db.bean.ContactC;
import com.ixvonia.rjt.db.bean.Sms;
import com.ixvonia.rjt.util.CommonUtil;
import com.ixvonia.rjt.util.LogUtil;
import com.ixvonia.rjt.util.StringUtil;
import com.ixvonia.rjt.util.ToPinYin;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the system SMS, contacts and call log into local beans, reports progress to a Handler, and
 * writes the results through DBHelper. All methods block, so run them off the main thread.
 */
public class SynSysDB {

	private static final String TAG = "SynSysDB";

	public static List<Sms> synSysSmsDB(Context context, Handler handler) {
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(GlobalConstant.CONTENT_URI, null, null, null,
				null);
		List<Sms> smss = new ArrayList<Sms>();
		Sms sms = null;
		// The total starts as the full row count and drops by one for each row without an address,
		// so the reported total counts only rows that are kept.
		int num = cursor.getCount();
		int i = 0;

		while (cursor.moveToNext()) {
			String number = cursor.getString(cursor.getColumnIndex("address"));
			if (TextUtils.isEmpty(number)) {
				num--;
				continue;
			}
			long date = cursor.getLong(cursor.getColumnIndex("date"));
			int read = cursor.getInt(cursor.getColumnIndex("read"));
			int type = cursor.getInt(cursor.getColumnIndex("type"));
			String body = cursor.getString(cursor.getColumnIndex("body"));
			int status = cursor.getInt(cursor.getColumnIndex("status"));
			sms = new Sms();
			sms.setNumber(StringUtil.getStandardFormatPhoneNumber(number));
			sms.setDate(date);
			sms.setRead(read);
			sms.setType(type);
			sms.setBody(body);
			sms.setStatus(status);
			smss.add(sms);
			++i;
			try {
				// Adds 3 ms per row, so 1000 messages take at least 3 s longer.
				Thread.sleep(3);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			// progress as "total---current"
			Message msg = new Message();
			msg.what = 2;
			msg.obj = new StringBuilder().append(num).append("---").append(i)
					.toString();
			handler.sendMessage(msg);
		}
		cursor.close();
		return smss;
	}

	public static List<Object> synSysContactsDB(Context context, Handler handler) {
		ContentResolver cr = context.getContentResolver();
		Uri baseUri = Phone.CONTENT_URI;
		// Sorting by the localized primary sort key keeps the base records in name order.
		String sortOrder = Phone.SORT_KEY_PRIMARY + " COLLATE LOCALIZED asc";
		Cursor cursorBase = cr.query(baseUri, null, null, null, sortOrder);
		Map<String, String> map = new HashMap<String, String>();
		List<ContactBase> contactBaseInfos = new ArrayList<ContactBase>();
		List<ContactC> contactInfos = new ArrayList<ContactC>();
		ToPinYin toPinYin = ToPinYin.getInstance();
		// This counts phone rows, not contacts. Progress therefore reaches numBase even though
		// fewer base records are created when a contact has several numbers.
		int numBase = cursorBase.getCount();
		int i = 0;

		while (cursorBase.moveToNext()) {
			ContactBase contactBaseInfo = null;
			String contact_id = cursorBase.getString(cursorBase
					.getColumnIndex(Phone.CONTACT_ID));
			String name = cursorBase.getString(cursorBase
					.getColumnIndex(Phone.DISPLAY_NAME));
			if (TextUtils.isEmpty(name)) {
				// A placeholder keeps the pinyin conversions below from receiving an empty name.
				name = "null";
			}
			String raw_contact_id = cursorBase.getString(cursorBase
					.getColumnIndex(Phone.RAW_CONTACT_ID));
			// one base record per contact, even if it has several numbers
			if (!map.containsKey(contact_id)) {
				long last_time_contacted = cursorBase.getLong(cursorBase
						.getColumnIndex(Phone.LAST_TIME_CONTACTED));
				int times_contacted = cursorBase.getInt(cursorBase
						.getColumnIndex(Phone.TIMES_CONTACTED));
				// Each base record gets a fresh UUID, so running the sync again creates new keys
				// instead of matching earlier rows.
				contactBaseInfo = new ContactBase(CommonUtil.getUUID()
						.toString());
				contactBaseInfo.setRealName(name);
				contactBaseInfo.setSurName(toPinYin.getPinYinForFirstStr(name)
						.toUpperCase());
				contactBaseInfo.setLastNamePy(ToPinYin
						.converterToAllFirstSpellsUppercase(name));
				contactBaseInfo
						.setNamePy(ToPinYin.converterToPingYingHeadUppercase(
								name).replace("-", ""));
				contactBaseInfo.setLastNameToNumber(ToPinYin
						.converEnToNumber(contactBaseInfo.getLastNamePy()));
				contactBaseInfo.setNameToNumber(ToPinYin
						.converEnToNumber(contactBaseInfo.getNamePy()).replace(
								"-", ""));
				contactBaseInfo.setLastTimeContacted(last_time_contacted);
				contactBaseInfo.setTimesContacted(times_contacted);
				contactBaseInfo.setContact_id(contact_id);
				contactBaseInfo.setRaw_contact_id(raw_contact_id);
				contactBaseInfos.add(contactBaseInfo);
				map.put(contact_id, contact_id);
			}
			++i;
			Message msg = new Message();
			msg.what = 0;
			msg.obj = new StringBuilder().append(numBase).append("---")
					.append(i).toString();
			handler.sendMessage(msg);
		}
		cursorBase.close();
		int num = 0;
		try {
			// num is the number of local sub codes for Type 1 (phone) and caps typeSub. For
			// example, with num = 3, a system type "2" becomes typeSub 3, while type "3" gives 4 >
			// 3 and falls back to 1.
			num = DBHelper.getIntance(context).getContactCSubCodeDao()
					.queryForEq("Type", 1).size();
			Uri detailUri = ContactsContract.Data.CONTENT_URI;
			Cursor cursorDetail = cr.query(detailUri, null, "mimetype != ?",
					new String[] { "7" }, null);
			int numDetail = cursorDetail.getCount();
			int j = 0;
			while (cursorDetail.moveToNext()) {
				String data1 = "";
				byte[] data15 = null;
				String mimetype = cursorDetail.getString(cursorDetail
						.getColumnIndex("mimetype"));
				// Details are matched to their contact by contact_id, so every raw contact of a
				// contact adds its details.
				String contact_id = cursorDetail.getString(cursorDetail
						.getColumnIndex("contact_id"));
				data1 = cursorDetail.getString(cursorDetail
						.getColumnIndex("data1"));
				if (TextUtils.isEmpty(data1)) {
				}
				if (mimetype.equals("vnd.android.cursor.item/phone_v2")) {
					ContactC cinfo = new ContactC();
					String phone = cursorDetail.getString(cursorDetail
							.getColumnIndex("data1"));
					int type = cursorDetail.getInt(cursorDetail
							.getColumnIndex("data2"));
					cinfo.setRaw_contact_id(contact_id);
					// Spaces and dashes are stripped after formatting so numbers compare as plain
					// digit strings.
					cinfo.setData(StringUtil.getStandardFormatPhoneNumber(
							phone).replace(" ", "").replace("-", ""));
					cinfo.setType(1);
					// phone types without a local sub code fall back to 1
					if (type + 1 > num) {
						cinfo.setTypeSub(1);
					} else {
						cinfo.setTypeSub(type + 1);
					}
					cinfo.setUniquekey(CommonUtil.getUUID().toString());
					contactInfos.add(cinfo);
				} else if (mimetype.equals("vnd.android.cursor.item/email_v2")) {
					ContactC cinfo = new ContactC();
					String email = cursorDetail.getString(cursorDetail
							.getColumnIndex("data1"));
					int type = cursorDetail.getInt(cursorDetail
							.getColumnIndex("data2"));
					cinfo.setRaw_contact_id(contact_id);
					cinfo.setData(email);
					cinfo.setType(2);
					cinfo.setTypeSub(type + 1);
					cinfo.setUniquekey(CommonUtil.getUUID().toString());
					contactInfos.add(cinfo);
				} else if (mimetype.equals("vnd.android.cursor.item/im")) {
					ContactC cinfo = new ContactC();
					String im = cursorDetail.getString(cursorDetail
							.getColumnIndex("data1"));
					int type = cursorDetail.getInt(cursorDetail
							.getColumnIndex("data5"));
					cinfo.setRaw_contact_id(contact_id);
					cinfo.setData(im);
					cinfo.setType(3);
					cinfo.setTypeSub(type + 1);
					cinfo.setUniquekey(CommonUtil.getUUID().toString());
					contactInfos.add(cinfo);
				} else if (mimetype.equals("vnd.android.cursor.item/note")) {
					ContactC cinfo = new ContactC();
					String note = cursorDetail.getString(cursorDetail
							.getColumnIndex("data1"));
					cinfo.setRaw_contact_id(contact_id);
					cinfo.setData(note);
					// The marker is read back by the merge loop below, which moves the note onto
					// its base record.
					cinfo.setSys_mimetype_id("12");
					cinfo.setUniquekey(CommonUtil.getUUID().toString());
					contactInfos.add(cinfo);
				} else if (mimetype.equals("vnd.android.cursor.item/photo")) {
					ContactC cinfo = new ContactC();
					data15 = cursorDetail.getBlob(cursorDetail
							.getColumnIndex("data15"));
					cinfo.setRaw_contact_id(contact_id);
					cinfo.setHead(data15);
					// The marker is read back by the merge loop below, which moves the photo onto
					// its base record.
					cinfo.setSys_mimetype_id("10");
					cinfo.setUniquekey(CommonUtil.getUUID().toString());
					contactInfos.add(cinfo);
				}
				++j;
				try {
					// Adds 4 ms per detail row, so a contact table with many rows slows
					// noticeably.
					Thread.sleep(4);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				Message msg = new Message();
				msg.what = 0;
				msg.obj = new StringBuilder().append(numDetail).append("---")
						.append(j).toString();
				handler.sendMessage(msg);
			}
			cursorDetail.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// notes and photos go into the base record, the rest is linked to it
		List<ContactC> filterC = new ArrayList<ContactC>();
		// Details are matched to base records by contact_id, which the detail loop keeps in the
		// entry's raw_contact_id field, so the details of every raw contact of a contact count.
		for (ContactBase cBase : contactBaseInfos) {
			for (ContactC cInfo : contactInfos) {
				if (cBase.getContact_id()
						.equals(cInfo.getRaw_contact_id())) {
					// The "12" and "10" markers are set only by the note and photo branches above.
					// Those rows fill fields on the base record instead of becoming separate
					// entries.
					if (cInfo.getSys_mimetype_id() != null
							&& cInfo.getSys_mimetype_id().equals("12")) {
						cBase.setNote(cInfo.getData());
						LogUtil.d("过滤备注", cInfo.getData());
					} else if (cInfo.getSys_mimetype_id() != null
							&& cInfo.getSys_mimetype_id().equals("10")) {
						cBase.setHeadData(cInfo.getHead());
					} else {
						cInfo.setbKey(cBase);
						filterC.add(cInfo);
					}
				}
			}
		}
		// Callers read index 0 as List<ContactBase> and index 1 as List<ContactC>, so keep this
		// order.
		List<Object> objs = new ArrayList<Object>();
		objs.add(contactBaseInfos);
		objs.add(filterC);
		return objs;
	}

	public static List<CallRecord> synSysCallrecordDB(Context context,
			Handler handler) {
		ContentResolver cr = context.getContentResolver();
		// Rows come newest first, so callRecords is in descending date order.
		Cursor cursor = cr.query(GlobalConstant.CALL_URI,
				GlobalConstant.CALLRECORD_PROJECTION, null, null, "date DESC");
		List<CallRecord> callRecords = new ArrayList<CallRecord>();
		CallRecord callRecord = null;
		int num = cursor.getCount();
		int i = 0;

		while (cursor.moveToNext()) {
			int type = cursor.getInt(3);
			String number = cursor.getString(4);
			long date = cursor.getLong(1);
			int duration = cursor.getInt(2);
			callRecord = new CallRecord();
			callRecord.setDate(date);
			callRecord.setDuration(duration);
			callRecord.setType(type);
			callRecord.setNumber(StringUtil.getStandardFormatPhoneNumber(number)
					.replace(" ", ""));
			callRecords.add(callRecord);
			++i;
			try {
				Thread.sleep(3);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			Message msg = new Message();
			msg.what = 1;
			msg.obj = new StringBuilder().append(num).append("---").append(i)
					.toString();
			handler.sendMessage(msg);
		}
		cursor.close();
		return callRecords;
	}

	/**
	 * Writes the four lists one after another with separate DAO calls. Base records are written
	 * before the details that reference them through bKey.
	 */
	public static void creatDB(Context context, List<Sms> smss,
			List<CallRecord> callRecords, List<ContactBase> contactBaseInfos,
			List<ContactC> filterC) {
		LogUtil.d(TAG, "开始创建短信数据库");
		DBHelper.getIntance(context).getSmsDao().create(smss);
		LogUtil.d(TAG, "短信数据库创建完成");
		LogUtil.d(TAG, "开始创建联系人基本信息数据库");
		DBHelper.getIntance(context).getContactBaseDao()
				.create(contactBaseInfos);
		LogUtil.d(TAG, "联系人基本信息数据库创建完成");
		LogUtil.d(TAG, "开始创建联系人通讯信息数据库");
		DBHelper.getIntance(context).getContactCDao().create(filterC);
		LogUtil.d(TAG, "联系人通讯信息数据库创建完成");
		LogUtil.d(TAG, "开始创建通话记录数据库");
		DBHelper.getIntance(context).getCallRecordDao().create(callRecords);
		LogUtil.d(TAG, "话记录数据库创建完成");
	}
}
