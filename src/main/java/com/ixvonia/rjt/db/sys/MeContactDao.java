/*
 * Reads, inserts, updates and deletes contacts in the Android contacts provider, using only static
 * methods over a ContentResolver. The read methods build ContactBean lists from raw-contact and
 * data rows, and getContactDetailById fills a ContactDetailBean with each row's stored value as
 * its old value and operate set to 2. updateContact consumes such a bean, turning each entry's
 * operate code (1 insert, 2 update, 3 delete) into one operation in a single applyBatch, and finds
 * existing rows by those old values. insertContact queues one raw-contact insert followed by
 * data-row inserts that back-reference it. The static list fields and the scratch bean are shared
 * by every caller and are reassigned on each call of the method that owns them.
 */
package com.ixvonia.rjt.db.sys;

import static android.provider.BaseColumns._ID;
import static android.provider.ContactsContract.AUTHORITY;
import static android.provider.ContactsContract.Data.DATA1;
import static android.provider.ContactsContract.Data.MIMETYPE;
import static android.provider.ContactsContract.Data.RAW_CONTACT_ID;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import com.ixvonia.rjt.base.GlobalConstant;
import com.ixvonia.rjt.bean.AddressDetailBean;
import com.ixvonia.rjt.bean.ContactBean;
import com.ixvonia.rjt.bean.ContactDetailBean;
import com.ixvonia.rjt.bean.EmailDetailBean;
import com.ixvonia.rjt.bean.EventDetailBean;
import com.ixvonia.rjt.bean.ImDetailBean;
import com.ixvonia.rjt.bean.NameDetailBean;
import com.ixvonia.rjt.bean.NicknameDetailBean;
import com.ixvonia.rjt.bean.NoteDetailBean;
import com.ixvonia.rjt.bean.OrganizationDetailBean;
import com.ixvonia.rjt.bean.PhoneDetailBean;
import com.ixvonia.rjt.util.CommonUtil;
import com.ixvonia.rjt.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @ClassName 类名称:MeContactDao
 * @Description 类功能描述:联系人相关类
 */
public class MeContactDao {
	private static final String TAG = "MeContactDao";

	/**
	 * Data-table URI that getAllContacts queries for the data rows of each raw contact.
	 */
	static Uri uridata=ContactsContract.Data.CONTENT_URI;
	
	/**
	 * Replaced with a new list on each getAllContacts call and returned as the result itself.
	 */
	private static List<ContactBean> allContacts;// 所有联系人
	/**
	 * Replaced with a new list on each getCommonContacts call and returned as the result itself.
	 */
	private static List<ContactBean> commonContacts;// 常用联系人
	/**
	 * Sort keys of raw contacts that are not deleted, sorted case-insensitively with duplicates
	 * kept, so the key order decides the order of the result and equal keys can be told apart by
	 * their count.
	 */
	private static List<String> sortNameList;// 联系人名称,用以唯一确定联系人
	
	/**
	 * Scratch bean shared by getAllContacts and getCommonContacts. Each of them assigns a new bean
	 * per row, adds it to its list and sets the field back to null.
	 */
	private static ContactBean contact;
	
	/**
	 * 获取数据库中所有联系人的方法
	 * 
	 * @param context
	 * @return 获取到的所有联系人
	 */
	public static List<ContactBean> getAllContacts(Context context) {
		
		// New lists are created instead of clearing the old ones, so a list returned by an earlier
		// call keeps its contents when this method runs again.
		allContacts = new ArrayList<ContactBean>();
		sortNameList = new ArrayList<String>();
		ContentResolver resolver = context.getContentResolver();
		// 查询未删除联系人的sort_key
		Cursor cursorSortKey = resolver.query(GlobalConstant.RAW_CONTACTS_URI, new String[]{"sort_key"},
				"deleted=?", new String[] { "0" }, null);
		// Column 0 is sort_key, the only projected column. Every raw contact with deleted = 0 adds
		// one entry, including entries whose key is shared with another contact.
		while (cursorSortKey.moveToNext()) {
			String sort_key = cursorSortKey.getString(0);
			sortNameList.add(sort_key);
		}
		// Duplicate sort keys stay in the list. The n-th copy of a key is read from the n-th raw
		// contact with that key.
		Collections.sort(sortNameList, String.CASE_INSENSITIVE_ORDER);
		// 备注：cursor.getString(0)：对应的是cursor在query方法输入的字段列表的第一个字段（数着的第一个）的值


		for (int i = 0; i < sortNameList.size(); i++) {
			// 依据联系人名称sort_key查询联系人Id
			Cursor cursor_id = resolver.query(GlobalConstant.RAW_CONTACTS_URI, new String[] {"_id"},
					"sort_key=?", new String[] { sortNameList.get(i) }, null);
			// Counts how many copies of this key come earlier in the sorted list and uses that
			// count as the zero-based cursor row. For sorted keys [a, a, b], i=0 counts 0 and
			// reads row 0, i=1 counts 1 and reads row 1, and i=2 counts 0 for b. If the cursor
			// holds fewer rows than that position, nothing is read for this key.
			if (cursor_id.moveToPosition(Collections.frequency(sortNameList.subList(0, i), sortNameList.get(i)))) {
				// The raw contact _id is read as text because it is passed straight on as the
				// selection argument for the data query.
				String _id = cursor_id.getString(0);
				// 依据联系人ID查询联系人信息
				Cursor cursorContactInfos = resolver.query(uridata, new String[] {DATA1, MIMETYPE},
						RAW_CONTACT_ID + "=?", new String[] { _id }, null);
				// A raw contact with no data rows at all adds no bean. The continue goes straight
				// to the next key.
				if (cursorContactInfos.getCount() == 0) {
					continue;// 跳过本次循环的剩余语句，执行下一次循环
				}
				// A fresh bean per raw contact, so values from one contact never carry over into
				// the next.
				contact = new ContactBean();
				while (cursorContactInfos.moveToNext()) {
					String mimetype = cursorContactInfos.getString(1);
					// StructuredName DATA1 is the display name. If there are several name rows,
					// the last one in cursor order is kept.
					if (CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mimetype)) {
						contact.setName(cursorContactInfos.getString(0));
					} else if (CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
						// Each phone row overwrites the previous one, so a contact with several
						// numbers ends up with the number from its last phone row.
						contact.setCall_number(cursorContactInfos.getString(0));
					}
				}
					// The bean is added even when none of the data rows were a name or a phone, as
					// long as the raw contact had at least one data row, so name and number can
					// both be unset.
					allContacts.add(contact);
					contact = null;
				cursorContactInfos.close();
			}
			cursor_id.close();
		}
		cursorSortKey.close();
		// The result follows sortNameList order, minus the keys that were skipped.
		return allContacts;

	}
	
	/**
	 * 获取数据库中通讯录通话排行榜联系人的方法(前10个)
	 */
	public static List<ContactBean> getCommonContacts(Context context) {
		LogUtil.t("wst", "getCommonContacts_构造");
		// A new list per call, so an earlier result is never changed by a later call.
		commonContacts=new ArrayList<ContactBean>();
		ContentResolver resolver=context.getContentResolver();
		
		//1.查询联系人排名(前10)
		Cursor cursor=resolver.query(GlobalConstant.RAW_CONTACTS_URI,
				new String[]{"display_name",_ID,"times_contacted"},
				"deleted"+"=?",new String[]{"0"},
				"times_contacted"+" DESC limit 10");
		
		// "limit 10" is appended to the sort order, so the provider returns at most ten raw
		// contacts that are not deleted, ordered by times_contacted with the most contacted first.
		// Fewer rows simply give a shorter list.
		while (cursor.moveToNext()) {
			contact = new ContactBean();
			
			String name=cursor.getString(0);
			// Column 1 is the raw contact _ID. The bean keeps it as text, and it is parsed below
			// for the contact-id lookup.
			String raw_contact_id=cursor.getString(1);
			contact.setRaw_contactId(raw_contact_id);

			// Integer.parseInt rejects an id above 2147483647 with NumberFormatException, which is
			// not caught here. The returned value is used below as the Contacts._ID of the
			// aggregate contact.
			int contact_id=MeSysContactDBUtil.queryForContactId(resolver, Integer.parseInt(raw_contact_id));

			// Looks up the aggregate contact row only to fetch its PHOTO_ID.
			Cursor photo_id_cur=resolver.query(ContactsContract.Contacts.CONTENT_URI,
					new String[]{ContactsContract.Contacts.PHOTO_ID},
					ContactsContract.Contacts._ID+"=?",
					new String[]{contact_id+""}, null);
			// When no aggregate row matches, the photo id stays unset, but the contact is still
			// added with its ids and name.
			if(photo_id_cur.moveToFirst()){
				contact.setPhoto_id(photo_id_cur.getString(0));
			}
			photo_id_cur.close();
			// The int contact id is turned into text by concatenating it with an empty string.
			contact.setContactId(contact_id+"");
			contact.setName(name);

			// 将联系人添加到List中，并清空
			commonContacts.add(contact);
			contact=null;
		}
		cursor.close();
		
		// Rows keep the times_contacted order returned by the query.
		return commonContacts;
	}
	

	/**
	 * 插入联系人
	 * @param contactDetailBean
	 * @return 
	 */
	public static boolean insertContact(Context context,ContactDetailBean contactDetailBean) {
		ContentResolver contentResolver = context.getContentResolver();  
		
        // Order matters: the raw-contact insert must stay at index 0, because every data-row
        // operation below takes its RAW_CONTACT_ID from result 0 of this batch.
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();  
  
        //创建一个空的ContentProviderOperation.Builder对象,同时初始化操作
        ContentProviderOperation.Builder builder = ContentProviderOperation  
                .newInsert(RawContacts.CONTENT_URI);  
  
        //初始化字段  
        ContentValues values = new ContentValues();  
  
        // 用空的ContentValues插入一条原始联系人
        builder.withValues(values);  
  
        //添加到集合  
        operations.add(builder.build());  
  
  
        // 添加名字，  
        // 注意这里：withValueBackReference的第二个参数值，是上一个ContentProviderOperation的回应结果位置  
        builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
        // The back-reference fills RAW_CONTACT_ID with the id of the raw contact created by
        // operation 0 when the batch runs, since that id is not known while the list is built.
        builder.withValueBackReference(RAW_CONTACT_ID, 0);
        builder.withValue(MIMETYPE, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);  
        // The name row is always queued, so contactDetailBean.name and its et_name must be
        // non-null, or a NullPointerException is thrown before anything is written.
        builder.withValue(CommonDataKinds.StructuredName.DISPLAY_NAME, contactDetailBean.name.et_name.getText().toString());  
        //把生成的ContentProviderOperation对象添加到集合中...  
        operations.add(builder.build());  


        // 添加Event  
        if(contactDetailBean.events != null){
        	// At most one event row is written, since events is a single bean and not a list. It
        	// is linked to operation 0 like every other data row.
        	builder = ContentProviderOperation  
        			.newInsert(Data.CONTENT_URI);  
        	builder.withValueBackReference(RAW_CONTACT_ID, 0);  
        	builder.withValue(MIMETYPE, CommonDataKinds.Event.CONTENT_ITEM_TYPE);  
        	builder.withValue(CommonDataKinds.Event.TYPE, contactDetailBean.events.type);  
        	builder.withValue(CommonDataKinds.Event.DATA, contactDetailBean.events.tv_event.getText());    
        	operations.add(builder.build());
        }


//         添加电话号码

        if(contactDetailBean.phones != null && contactDetailBean.phones.size() > 0){
        	// Each phone entry becomes its own data row. A null or empty list queues nothing for
        	// phones.
        	for (PhoneDetailBean al_phone : contactDetailBean.phones) {
        		builder = ContentProviderOperation  
        				.newInsert(Data.CONTENT_URI);  
        		builder.withValueBackReference(RAW_CONTACT_ID, 0);  
        		builder.withValue(MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE);   
        		// The type is stored exactly as the bean holds it. getContactDetailById reads it
        		// back from DATA2 as text.
        		builder.withValue(CommonDataKinds.Phone.TYPE, al_phone.type);  
        		builder.withValue(CommonDataKinds.Phone.NUMBER, al_phone.et_number.getText().toString());    
        		operations.add(builder.build());
        	}  
        }

//         添加昵称
        if(contactDetailBean.nicknames != null && contactDetailBean.nicknames.size() > 0){
        	// Nickname rows carry only the name text and no type.
        	for (NicknameDetailBean al_nickname : contactDetailBean.nicknames) {
        		builder = ContentProviderOperation  
        				.newInsert(Data.CONTENT_URI);  
        		builder.withValueBackReference(RAW_CONTACT_ID, 0);  
        		builder.withValue(MIMETYPE, CommonDataKinds.Nickname.CONTENT_ITEM_TYPE);   
        		builder.withValue(CommonDataKinds.Nickname.NAME,al_nickname.et_nickname.getText().toString());    
        		operations.add(builder.build());
        	}
        }


        //         添加邮箱
        if(contactDetailBean.emails != null && contactDetailBean.emails.size() > 0){
        	for (EmailDetailBean al_email : contactDetailBean.emails) {
        		builder = ContentProviderOperation  
        				.newInsert(Data.CONTENT_URI);  
        		builder.withValueBackReference(RAW_CONTACT_ID, 0);  
        		builder.withValue(MIMETYPE, CommonDataKinds.Email.CONTENT_ITEM_TYPE);   
        		// Email.DATA is the column that updateContact later matches as Email.ADDRESS when
        		// it updates or deletes this row.
        		builder.withValue(CommonDataKinds.Email.TYPE,al_email.type);  
        		builder.withValue(CommonDataKinds.Email.DATA,al_email.et_email.getText().toString());    
        		operations.add(builder.build());
        	}
        }

//         添加机构
        if(contactDetailBean.organizations != null && contactDetailBean.organizations.size() > 0){
        	for (OrganizationDetailBean al_organization : contactDetailBean.organizations) {
        		builder = ContentProviderOperation  
        				.newInsert(Data.CONTENT_URI);  
        		builder.withValueBackReference(RAW_CONTACT_ID, 0);  
        		builder.withValue(MIMETYPE, CommonDataKinds.Organization.CONTENT_ITEM_TYPE);   
        		builder.withValue(CommonDataKinds.Organization.TYPE, al_organization.type);  
        		// Organization.DATA holds the company text. Department and job title are not
        		// written on insert.
        		builder.withValue(CommonDataKinds.Organization.DATA,al_organization.et_organization.getText().toString());    
        		operations.add(builder.build());
        	}
        }


        //         添加地址
        if(contactDetailBean.addresses != null && contactDetailBean.addresses.size() > 0){
        	for (AddressDetailBean al_address : contactDetailBean.addresses) {
        		builder = ContentProviderOperation  
        				.newInsert(Data.CONTENT_URI);  
        		builder.withValueBackReference(RAW_CONTACT_ID, 0);  
        		builder.withValue(MIMETYPE, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);   
        		builder.withValue(CommonDataKinds.StructuredPostal.TYPE, al_address.type);  
        		// Only the formatted address and its type are written. The structured street, city
        		// and postcode columns stay empty.
        		builder.withValue(CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, al_address.et_address.getText().toString());    
        		operations.add(builder.build());
        	}
        }

//         添加IM
        if(contactDetailBean.ims != null && contactDetailBean.ims.size() > 0){
        	for (ImDetailBean al_im : contactDetailBean.ims) {
        		builder = ContentProviderOperation  
        				.newInsert(Data.CONTENT_URI);  
        		builder.withValueBackReference(RAW_CONTACT_ID, 0);  
        		builder.withValue(MIMETYPE, CommonDataKinds.Im.CONTENT_ITEM_TYPE);   
        		// The IM type goes into PROTOCOL, the column that getContactDetailById reads back
        		// as DATA5 and updateContact matches on delete.
        		builder.withValue(CommonDataKinds.Im.PROTOCOL, al_im.type);  
        		builder.withValue(CommonDataKinds.Im.DATA, al_im.et_im.getText().toString());    
        		operations.add(builder.build());  
        	}
        }

        // 添加备注
        if(contactDetailBean.notes != null && contactDetailBean.notes.size() > 0){
        	for (NoteDetailBean al_note : contactDetailBean.notes) {
        		builder = ContentProviderOperation  
        				.newInsert(Data.CONTENT_URI);  
        		builder.withValueBackReference(RAW_CONTACT_ID, 0);  
        		builder.withValue(MIMETYPE, CommonDataKinds.Note.CONTENT_ITEM_TYPE);   
        		// Each note entry becomes its own row. There is no type column for notes.
        		builder.withValue(CommonDataKinds.Note.NOTE, al_note.et_note.getText().toString());    
        		operations.add(builder.build());  
        	}
        }

        // A photo row is added only when the photo is marked as changed and CommonUtil.isEqual
        // reports the old and new bitmaps as different. getPhoto() must be non-null here, because
        // this method does not check it as updateContact does.
        if(CommonUtil.isEqual(contactDetailBean.getPhoto().getOldBitmap(), contactDetailBean.getPhoto().getNewBitmap()) || !contactDetailBean.getPhoto().isChange()){
        }else {
        	//create the contact's first photo
            LogUtil.d("----------图片不一样");
            // The new bitmap is encoded as PNG into memory, and the bytes are stored directly in
            // the Photo.PHOTO column.
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            //new Pic by bitmap compress to stream
            contactDetailBean.getPhoto().getNewBitmap().compress(Bitmap.CompressFormat.PNG, 100, stream);
          	builder=ContentProviderOperation.newInsert(Data.CONTENT_URI);
          	builder.withValueBackReference(RAW_CONTACT_ID, 0);
          	builder.withValue(MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
          	// IS_SUPER_PRIMARY 1 makes this photo the default photo for the contact.
          	builder.withValue(ContactsContract.CommonDataKinds.Photo.IS_SUPER_PRIMARY, 1);
          	builder.withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, stream.toByteArray());
          	// Yield allowed lets the provider commit and release its transaction after this
          	// operation, so a large photo write does not hold it for the whole batch.
          	builder.withYieldAllowed(true);
          	operations.add(builder.build());
        }

        // Stays false unless applyBatch returns normally.
        boolean isSuccess = false;
        try {  
            // 真正添加  
            contentResolver.applyBatch(AUTHORITY, operations);  
            // Reached only when the whole batch has been applied without a RemoteException or
            // OperationApplicationException. Those two are printed and lead to false, while other
            // runtime exceptions reach the caller.
            isSuccess = true;
        } catch (RemoteException e) {  
            e.printStackTrace();  
        } catch (OperationApplicationException e) {  
            e.printStackTrace();  
        }
        return isSuccess;
        
    }

	/**
	 * 更新联系人
	 * @param contactDetailBean
	 * @return 
	 */
	public static boolean updateContact(Context context,ContactDetailBean contactDetailBean) {
		ContentResolver contentResolver = context.getContentResolver();
		
		// No raw contact is created here. Every operation names the existing raw_contact_id
		// directly, so the batch needs no back-references.
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();  
        ContentProviderOperation.Builder builder = null;

        //更新联系人姓名
        builder = ContentProviderOperation.newUpdate(Data.CONTENT_URI);
        // The name row is found by raw contact, mimetype and the name stored as oldname. If the
        // stored name no longer equals oldname, no row matches and nothing changes, and since no
        // expected count is set the batch still succeeds.
        builder.withSelection(RAW_CONTACT_ID + "=?" + " AND "
        		+ MIMETYPE +" = ?" + " AND " + DATA1 + "=?",
        		new String[] { contactDetailBean.raw_contact_id,
        		CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, contactDetailBean.name.oldname });
        // Only DATA1 is rewritten. The other StructuredName columns keep their old values.
        builder.withValue(DATA1, contactDetailBean.name.et_name.getText().toString());
        operations.add(builder.build());

//        更新联系人图像
        if(contactDetailBean.getPhoto() != null 
			&& contactDetailBean.getPhoto().getOldBitmap() != null){
        	// Operate 1 inserts a new photo row and 2 rewrites an existing one. Any other value
        	// queues nothing for the photo.
        	switch (contactDetailBean.getPhoto().getOperate()) {
        	case 1:
        		// 新增头像数据行
        		if(!CommonUtil.isEqual(contactDetailBean.getPhoto().getOldBitmap(), contactDetailBean.getPhoto().getNewBitmap())){
        			ByteArrayOutputStream stream = new ByteArrayOutputStream();
        			contactDetailBean.getPhoto().getNewBitmap().compress(Bitmap.CompressFormat.PNG, 100, stream);
        			builder=ContentProviderOperation.newInsert(Data.CONTENT_URI);
        			// The raw contact already exists, so its id is written as a plain value rather
        			// than a back-reference.
        			builder.withValue(RAW_CONTACT_ID, contactDetailBean.raw_contact_id);
        			builder.withValue(MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
        			builder.withValue(ContactsContract.CommonDataKinds.Photo.IS_SUPER_PRIMARY, 1);
        			builder.withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, stream.toByteArray());
        			builder.withYieldAllowed(true);
        			operations.add(builder.build());  
        		}
        		break;
        	case 2:
        		// 更新已有的头像数据行
        		if(!CommonUtil.isEqual(contactDetailBean.getPhoto().getOldBitmap(), contactDetailBean.getPhoto().getNewBitmap())){
        			ByteArrayOutputStream stream = new ByteArrayOutputStream();
        			contactDetailBean.getPhoto().getNewBitmap().compress(Bitmap.CompressFormat.PNG, 100, stream);
        			builder=ContentProviderOperation.newUpdate(Data.CONTENT_URI);
        			// The photo row is picked by its data-row _id from getPhoto_id, so only that
        			// one row is rewritten, whatever raw contact it belongs to.
        			builder.withSelection("_id=?", new String[]{contactDetailBean.getPhoto_id()});
        			LogUtil.d("dataIdOfPhoto:"+contactDetailBean.getPhoto_id());
        			builder.withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, stream.toByteArray());
        			builder.withYieldAllowed(true);
        			operations.add(builder.build());  
        		}
        		break;

        	default:
        		break;
        	}
        }

//         更新电话号码（1：新增，2：更新，3：删除）
        if(contactDetailBean.phones != null && contactDetailBean.phones.size() > 0){
        	for (PhoneDetailBean al_phone : contactDetailBean.phones) {
        		// Operate codes: 1 inserts, 2 updates the row matched by the old number, 3 deletes
        		// it. Any other value adds no operation for this entry.
        		switch (al_phone.operate) {
        		case 1:
        			builder = ContentProviderOperation  
        					.newInsert(Data.CONTENT_URI);  
        			builder.withValue(RAW_CONTACT_ID, contactDetailBean.raw_contact_id);  
        			builder.withValue(MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE);   
        			builder.withValue(CommonDataKinds.Phone.TYPE, al_phone.type);  
        			builder.withValue(CommonDataKinds.Phone.NUMBER, al_phone.et_number.getText().toString());    
        			operations.add(builder.build());  
        			break;
        		case 2:
        			builder = ContentProviderOperation.newUpdate(Data.CONTENT_URI);
        			// Every phone row of this raw contact whose number equals oldnumber is
        			// updated. If two rows share that number, both get the new number and type.
        			builder.withSelection(RAW_CONTACT_ID + "=?" + " AND "
        					+ MIMETYPE +" = ?" + " AND " + Phone.NUMBER + "=?",
        					new String[] { contactDetailBean.raw_contact_id,
        					CommonDataKinds.Phone.CONTENT_ITEM_TYPE, al_phone.oldnumber });
        			builder.withValue(CommonDataKinds.Phone.NUMBER, al_phone.et_number.getText().toString());
        			builder.withValue(CommonDataKinds.Phone.TYPE, al_phone.type);
        			operations.add(builder.build()); 
        			break;
        		case 3:
        			builder = ContentProviderOperation.newDelete(Data.CONTENT_URI);
        			// The delete also matches Phone.TYPE against the bean's current type, so a row
        			// is removed only when its stored type equals that value, not just its number.
        			builder.withSelection(RAW_CONTACT_ID + "=?" + " AND "
        					+ MIMETYPE +" = ?" + " AND " + Phone.NUMBER + "=?"  + " AND " + Phone.TYPE + "=?", new String[] { contactDetailBean.raw_contact_id, 
        					CommonDataKinds.Phone.CONTENT_ITEM_TYPE, al_phone.oldnumber, al_phone.type });
        			operations.add(builder.build()); 
        			break;
        		}
        	}
        }

        // 更新邮箱
        if(contactDetailBean.emails != null && contactDetailBean.emails.size() > 0){
        	for (EmailDetailBean al_email : contactDetailBean.emails) {
        		switch (al_email.operate) {
        		// Insert path for a newly added email, tied to the existing raw contact by its id.
        		case 1:
        			builder = ContentProviderOperation  
        					.newInsert(Data.CONTENT_URI);  
        			builder.withValue(RAW_CONTACT_ID, contactDetailBean.raw_contact_id);  
        			builder.withValue(MIMETYPE, CommonDataKinds.Email.CONTENT_ITEM_TYPE);   
        			builder.withValue(CommonDataKinds.Email.TYPE,al_email.type);  
        			builder.withValue(CommonDataKinds.Email.DATA,al_email.et_email.getText().toString());    
        			operations.add(builder.build());  
        			break;
        		case 2:
        			builder = ContentProviderOperation.newUpdate(Data.CONTENT_URI);
        			// Email.ADDRESS is the same DATA1 column that getContactDetailById read into
        			// oldemail, so this selection finds the row that was loaded.
        			builder.withSelection(RAW_CONTACT_ID + "=?" + " AND "
        					+ MIMETYPE +" = ?" + " AND " + Email.ADDRESS + "=?",
        					new String[] { contactDetailBean.raw_contact_id,
        					CommonDataKinds.Email.CONTENT_ITEM_TYPE, al_email.oldemail });
        			builder.withValue(CommonDataKinds.Email.ADDRESS, al_email.et_email.getText().toString());
        			builder.withValue(CommonDataKinds.Email.TYPE, al_email.type);
        			operations.add(builder.build()); 
        			break;
        		case 3:
        			builder = ContentProviderOperation.newDelete(Data.CONTENT_URI);
        			// As for phones, the delete needs both the old address and the bean's current
        			// type to match the stored row.
        			builder.withSelection(RAW_CONTACT_ID + "=?" + " AND "
        					+ MIMETYPE +" = ?" + " AND " + Email.ADDRESS + "=?"  + " AND " + Email.TYPE + "=?", new String[] { contactDetailBean.raw_contact_id, 
        					CommonDataKinds.Email.CONTENT_ITEM_TYPE, al_email.oldemail, al_email.type });
        			operations.add(builder.build()); 
        			break;
        		}
        	}
        }

//         更新昵称
        if(contactDetailBean.nicknames != null && contactDetailBean.nicknames.size() > 0){
        	for (NicknameDetailBean al_nickname : contactDetailBean.nicknames) {
        		// Nicknames use the same operate codes. Update and delete match on the old name
        		// alone, since nickname rows carry no type here.
        		switch (al_nickname.operate) {
        		case 1:
        			builder = ContentProviderOperation  
        					.newInsert(Data.CONTENT_URI);  
        			builder.withValue(RAW_CONTACT_ID, contactDetailBean.raw_contact_id);  
        			builder.withValue(MIMETYPE, CommonDataKinds.Nickname.CONTENT_ITEM_TYPE);   
        			builder.withValue(CommonDataKinds.Nickname.NAME,al_nickname.et_nickname.getText().toString());    
        			operations.add(builder.build());  
        			break;
        		case 2:
        			builder = ContentProviderOperation.newUpdate(Data.CONTENT_URI);
        			builder.withSelection(RAW_CONTACT_ID + "=?" + " AND "
        					+ MIMETYPE +" = ?" + " AND " + Nickname.NAME + "=?",
        					new String[] { contactDetailBean.raw_contact_id,
        					CommonDataKinds.Nickname.CONTENT_ITEM_TYPE, al_nickname.oldnickname });
        			builder.withValue(CommonDataKinds.Nickname.NAME, al_nickname.et_nickname.getText().toString());
        			operations.add(builder.build()); 
        			break;
        		case 3:
        			builder = ContentProviderOperation.newDelete(Data.CONTENT_URI);
        			builder.withSelection(RAW_CONTACT_ID + "=?" + " AND "
        					+ MIMETYPE +" = ?" + " AND " + Nickname.NAME + "=?", new String[] { contactDetailBean.raw_contact_id, 
        					CommonDataKinds.Nickname.CONTENT_ITEM_TYPE, al_nickname.oldnickname });
        			operations.add(builder.build()); 
        			break;
        		}
        	}
        }

//         更新机构
        if(contactDetailBean.organizations != null && contactDetailBean.organizations.size() > 0){
        	for (OrganizationDetailBean al_organization : contactDetailBean.organizations) {
        		// Organization entries use the same operate codes, matched by the company text in
        		// Organization.DATA.
        		switch (al_organization.operate) {
        		case 1:
        			builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
        			builder.withValue(RAW_CONTACT_ID, contactDetailBean.raw_contact_id);
        			builder.withValue(MIMETYPE, Organization.CONTENT_ITEM_TYPE);
        			builder.withValue(Organization.DATA, al_organization.et_organization.getText().toString());
        			builder.withValue(Organization.TYPE, al_organization.type);
        			operations.add(builder.build());
        			break;
        		case 2:
        			builder = ContentProviderOperation.newUpdate(Data.CONTENT_URI);
        			builder.withSelection(RAW_CONTACT_ID + "=?" + " AND "
        					+ MIMETYPE +" = ?" + " AND " + Organization.DATA + "=?",
        					new String[] { contactDetailBean.raw_contact_id,
        					Organization.CONTENT_ITEM_TYPE, al_organization.oldorganization });
        			// Only company and type are rewritten. Department and job description read by
        			// getContactDetailById are left as stored.
        			builder.withValue(Organization.DATA, al_organization.et_organization.getText().toString());
        			builder.withValue(Organization.TYPE, al_organization.type);
        			operations.add(builder.build());
        			break;
        		case 3:
        			builder = ContentProviderOperation.newDelete(Data.CONTENT_URI);
        			// Delete needs both the old company text and the current type to match the
        			// row.
        			builder.withSelection(RAW_CONTACT_ID + "=?" + " AND "
        					+ MIMETYPE +" = ?" + " AND " + Organization.DATA + "=?" + " AND "
        					+ Organization.TYPE + "=?", new String[] { contactDetailBean.raw_contact_id, 
        					Organization.CONTENT_ITEM_TYPE, al_organization.oldorganization, al_organization.type });
        			operations.add(builder.build());
        			break;
        		}
        	}
        }

//         更新地址
        if(contactDetailBean.addresses != null && contactDetailBean.addresses.size() > 0){
        	for (AddressDetailBean al_address : contactDetailBean.addresses) {
        		// Addresses use the same operate codes, matched by the formatted address text.
        		switch (al_address.operate) {
        		case 1:
        			builder = ContentProviderOperation  
        					.newInsert(Data.CONTENT_URI);  
        			builder.withValue(RAW_CONTACT_ID, contactDetailBean.raw_contact_id);  
        			builder.withValue(MIMETYPE, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);   
        			builder.withValue(CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, al_address.et_address.getText().toString());    
        			builder.withValue(CommonDataKinds.StructuredPostal.TYPE, al_address.type);  
        			operations.add(builder.build());
        			break;
        		case 2:
        			builder = ContentProviderOperation.newUpdate(Data.CONTENT_URI);
        			// Only the formatted address is compared, so structured address columns have
        			// no part in finding the row.
        			builder.withSelection(RAW_CONTACT_ID + "=?" + " AND "
        					+ MIMETYPE +" = ?" + " AND " + StructuredPostal.FORMATTED_ADDRESS + "=?",
        					new String[] { contactDetailBean.raw_contact_id,
        					StructuredPostal.CONTENT_ITEM_TYPE, al_address.oldaddress });
        			builder.withValue(StructuredPostal.FORMATTED_ADDRESS, al_address.et_address.getText().toString());
        			builder.withValue(StructuredPostal.TYPE, al_address.type);
        			operations.add(builder.build());
        			break;
        		case 3:
        			builder = ContentProviderOperation.newDelete(Data.CONTENT_URI);
        			builder.withSelection(RAW_CONTACT_ID + "=?" + " AND "
        					+ MIMETYPE +" = ?" + " AND " + StructuredPostal.FORMATTED_ADDRESS + "=?" + " AND "
        					+ StructuredPostal.TYPE + "=?", new String[] { contactDetailBean.raw_contact_id, 
        					StructuredPostal.CONTENT_ITEM_TYPE, al_address.oldaddress, al_address.type });
        			operations.add(builder.build());
        			break;
        		}
        	}
        }

     		// 更新字段Event字段
     		if(contactDetailBean.events != null){
     			// A single event bean, so at most one event operation is queued per call.
     			switch (contactDetailBean.events.operate) {
     			case 1:
     				builder = ContentProviderOperation  
     						.newInsert(Data.CONTENT_URI);  
     				// Event rows inserted here carry their TYPE, as the ones written by insertContact.
     				builder.withValue(RAW_CONTACT_ID, contactDetailBean.raw_contact_id);  
     				builder.withValue(MIMETYPE, CommonDataKinds.Event.CONTENT_ITEM_TYPE);   
     				builder.withValue(CommonDataKinds.Event.TYPE, contactDetailBean.events.type);  
     				builder.withValue(CommonDataKinds.Event.DATA, contactDetailBean.events.tv_event.getText().toString());    
     				operations.add(builder.build());  
     				break;
     			case 2:
     				// Update matches on raw contact, mimetype and the old date text only, and
     				// rewrites DATA alone. The stored TYPE is kept.
     				builder = ContentProviderOperation.newUpdate(Data.CONTENT_URI);
     				builder.withSelection(RAW_CONTACT_ID + "=?" + " AND "
     						+ MIMETYPE +" = ?" + " AND " + Event.DATA + "=?",
     						new String[] { contactDetailBean.raw_contact_id,
     						Event.CONTENT_ITEM_TYPE, contactDetailBean.events.oldevent });
     				builder.withValue(Event.DATA, contactDetailBean.events.tv_event.getText().toString());
     				operations.add(builder.build());
     				break;
     			case 3:
     				// The delete does not look at TYPE, so any event row of this raw contact whose
     				// text equals oldevent is removed, whatever its type.
     				builder = ContentProviderOperation.newDelete(Data.CONTENT_URI);
     				builder.withSelection(RAW_CONTACT_ID + "=?" + " AND "
     						+ MIMETYPE +" = ?" + " AND " + Event.DATA + "=?", new String[] { contactDetailBean.raw_contact_id, 
     						Event.CONTENT_ITEM_TYPE, contactDetailBean.events.oldevent });
     				operations.add(builder.build());
     				break;
     			}
     		}

//         更新IM
     		if(contactDetailBean.ims != null && contactDetailBean.ims.size() > 0){
     			for (ImDetailBean al_im : contactDetailBean.ims) {
     				// IM entries use the same operate codes. The bean's type is stored and matched
     				// as the PROTOCOL column.
     				switch (al_im.operate) {
     				case 1:
     					builder = ContentProviderOperation  
     							.newInsert(Data.CONTENT_URI);  
     					builder.withValue(RAW_CONTACT_ID, contactDetailBean.raw_contact_id);  
     					builder.withValue(MIMETYPE, CommonDataKinds.Im.CONTENT_ITEM_TYPE);   
     					builder.withValue(CommonDataKinds.Im.DATA, al_im.et_im.getText().toString());   
     					builder.withValue(CommonDataKinds.Im.PROTOCOL, al_im.type);  
     					operations.add(builder.build());  
     					break;
     				case 2:
     					builder = ContentProviderOperation.newUpdate(Data.CONTENT_URI);
     					builder.withSelection(RAW_CONTACT_ID + "=?" + " AND "
     							+ MIMETYPE +" = ?" + " AND " + Im.DATA + "=?",
     							new String[] { contactDetailBean.raw_contact_id,
     							Im.CONTENT_ITEM_TYPE, al_im.oldim });
     					builder.withValue(Im.DATA, al_im.et_im.getText().toString());
     					builder.withValue(Im.PROTOCOL, al_im.type);
     					operations.add(builder.build());
     					break;
     				case 3:
     					builder = ContentProviderOperation.newDelete(Data.CONTENT_URI);
     					// Delete needs both the old IM text and the current protocol to match.
     					builder.withSelection(RAW_CONTACT_ID + "=?" + " AND "
     							+ MIMETYPE +" = ?" + " AND " + Im.DATA + "=?"  + " AND " + Im.PROTOCOL + "=?", new String[] { contactDetailBean.raw_contact_id, 
     							Im.CONTENT_ITEM_TYPE, al_im.oldim, al_im.type });
     					operations.add(builder.build());
     					break;
     				}
     			}
     		}

//         更新备注
     		if(contactDetailBean.notes != null && contactDetailBean.notes.size() > 0){
     			for (NoteDetailBean al_note : contactDetailBean.notes) {
     				// Notes use the same operate codes, matched by the old note text alone.
     				switch (al_note.operate) {
     				case 1:
     					builder = ContentProviderOperation  
     							.newInsert(Data.CONTENT_URI);  
     					builder.withValue(RAW_CONTACT_ID, contactDetailBean.raw_contact_id);  
     					builder.withValue(MIMETYPE, CommonDataKinds.Note.CONTENT_ITEM_TYPE);   
     					builder.withValue(CommonDataKinds.Note.NOTE, al_note.et_note.getText().toString());    
     					operations.add(builder.build()); 
     					break;
     				case 2:
     					// Every note row of this raw contact whose text equals oldnote is
     					// rewritten, so duplicate notes all change together.
     					builder = ContentProviderOperation.newUpdate(Data.CONTENT_URI);
     					builder.withSelection(RAW_CONTACT_ID + "=?" + " AND "
     							+ MIMETYPE +" = ?" + " AND " + Note.NOTE + "=?",
     							new String[] { contactDetailBean.raw_contact_id,
     							Note.CONTENT_ITEM_TYPE, al_note.oldnote });
     					builder.withValue(Note.NOTE, al_note.et_note.getText().toString());
     			    	operations.add(builder.build());
     					break;
     				case 3:
     					builder = ContentProviderOperation.newDelete(Data.CONTENT_URI);
     					builder.withSelection(RAW_CONTACT_ID + "=?" + " AND "
     							+ MIMETYPE +" = ?" + " AND " + Note.NOTE + "=?", new String[] { contactDetailBean.raw_contact_id, 
     							Note.CONTENT_ITEM_TYPE, al_note.oldnote });
     					operations.add(builder.build());
     					break;
     				}
     			}
     		}
    
     	    // Same result rule as insertContact: true only when applyBatch returns, and false
     	    // after a printed RemoteException or OperationApplicationException.
     	    boolean isSuccess = false;
        try {  
            // 批量执行更新
            contentResolver.applyBatch(AUTHORITY, operations);  
            isSuccess = true;
        } catch (RemoteException e) {  
            e.printStackTrace();  
        } catch (OperationApplicationException e) {  
            e.printStackTrace();  
        }
        return isSuccess;
        
	}

	/**
     * 得到所有的联系人的详细信息
     * @return
     */
    public static List<ContactDetailBean> getAllContactDetail(Context context) {  
        ContentResolver cr = context.getContentResolver();  
        // There is no selection, so one bean is built for every row the provider returns for
        // RawContacts.
        Cursor contact_id_cur = cr.query(ContactsContract.RawContacts.CONTENT_URI,  
               new String[]{ContactsContract.RawContacts._ID}, null, null, null);  
  
        List<ContactDetailBean> beans = new ArrayList<ContactDetailBean>();  
        while(contact_id_cur.moveToNext()){  
            // The raw contact _ID is looked up by name in the single-column projection and passed
            // on as text.
            String contact_id = contact_id_cur.getString(contact_id_cur.getColumnIndex(ContactsContract.RawContacts._ID));  
            // Each call makes a contact-id lookup plus two queries of its own, so the work grows
            // with the number of raw contacts.
            beans.add(getContactDetailById(context, contact_id));  
        }  
  
        // The order of the beans follows the raw-contact cursor order.
        return beans;  
    }  
    
    /**
     * 根据raw_contact_id得到相应的联系人
     * @param context
     * @param id
     * @return
     */
    public static ContactDetailBean getContactDetailById(Context context, String id){  
        ContentResolver cr = context.getContentResolver();  
  
        ContactDetailBean contactDetailBean = new ContactDetailBean();  
  
        // The id must be a numeric raw contact id within int range. Otherwise Integer.parseInt
        // throws NumberFormatException, which is not caught.
        int contact_id = MeSysContactDBUtil.queryForContactId(cr, Integer.parseInt(id));
        //根据联系人 _id 查询上次联系时间
        
        Cursor contact_cur = cr.query(
        		ContactsContract.Contacts.CONTENT_URI,//Contacts
        		null,
        		ContactsContract.Contacts._ID+"="+contact_id,//Contacts._ID
        		null,
        		null);
        // The null projection returns every column, and LAST_TIME_CONTACTED is read from it as
        // text. When no aggregate row matches, last_time_contacted stays unset.
        if(contact_cur.moveToFirst()){
        	contactDetailBean.last_time_contacted = contact_cur.getString(contact_cur.getColumnIndex(ContactsContract.Contacts.LAST_TIME_CONTACTED));
        }
        contact_cur.close();
	         
            // Selects all data rows of this raw contact, of every mimetype. The id is placed
            // inside quotes in the selection text rather than passed as a selection argument.
            Cursor cursor = cr.query(
            		ContactsContract.Data.CONTENT_URI, //Data
            		null, 
            		ContactsContract.Data.RAW_CONTACT_ID + "='" + id + "'", //RawContacts._ID
            		null, 
            		null);  
            while (cursor.moveToNext()) {  
                // The branches are chosen by mimetype. Rows of a mimetype not listed below, photo
                // rows among them, add nothing to the bean.
                String item_type = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE));  
                if(item_type.equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)){                   
                    NameDetailBean nameDetailBean = new NameDetailBean();
                    // StructuredName DATA1 is the display name. Only one name bean is kept, so the
                    // last name row wins. oldname is what updateContact's name selection matches.
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DATA1));
                    nameDetailBean.oldname = name;
                    nameDetailBean.operate = 2;
                    contactDetailBean.name = nameDetailBean;
                }else if(item_type.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)){  
                    PhoneDetailBean phoneDetailBean = new PhoneDetailBean();  
                    String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));  
                    // Phone DATA2 is the type column, read here as text. It becomes the type that
                    // updateContact writes back and matches when deleting.
                    String type = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA2));  
                    phoneDetailBean.oldnumber = number;
                    phoneDetailBean.type = type;  
                    // Operate 2 means that, unless the caller changes it, updateContact will
                    // update this entry's row matched by oldnumber.
                    phoneDetailBean.operate = 2;
                    contactDetailBean.phones.add(phoneDetailBean);  
  
                }else if(item_type.equals(ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)){  
                    NicknameDetailBean nicknameDetailBean = new NicknameDetailBean();  
                    String nickname = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Nickname.DATA1));  
                    nicknameDetailBean.oldnickname = nickname;
                    nicknameDetailBean.operate = 2;
                    contactDetailBean.nicknames.add(nicknameDetailBean);  
  
                }else if(item_type.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)){  
                    EmailDetailBean emailDetailBean = new EmailDetailBean();  
                    // Email DATA1 is the address that updateContact matches through Email.ADDRESS.
                    String email = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1));  
                    String type = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA2));  
                    emailDetailBean.oldemail = email;
                    emailDetailBean.type = type;  
                    emailDetailBean.operate = 2;
                    contactDetailBean.emails.add(emailDetailBean);  
  
                }else if(item_type.equals(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)){  
                    OrganizationDetailBean organizationDetailBean = new OrganizationDetailBean();  
  
                    // For organizations, DATA1 is the company, DATA2 the type, DATA5 the
                    // department and DATA6 the job description.
                    String organization = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA1));  
                    String type = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA2));  
                    String department = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA5));  
                    String job_description = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA6));  
  
                    organizationDetailBean.department = department;  
                    organizationDetailBean.job_description = job_description;  
                    organizationDetailBean.operate = 2;
                    organizationDetailBean.oldorganization = organization;  
                    organizationDetailBean.type = type;  
                    contactDetailBean.organizations.add(organizationDetailBean);  
  
  
                }else if(item_type.equals(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)){  
                    AddressDetailBean addressDetailBean = new AddressDetailBean();  
  
                    // StructuredPostal DATA1 is the formatted address, the column that
                    // updateContact matches.
                    String address = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA1));  
                    String type = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA2));  
                    addressDetailBean.oldaddress = address;  
                    addressDetailBean.type = type;  
                    addressDetailBean.operate = 2;
                    contactDetailBean.addresses.add(addressDetailBean);  
  
  
                }else if(item_type.equals(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE)){  
                    // A row with no type reads as 0, which is no birthday. Only birthdays are
                    // kept, and the last birthday row wins.
                    int type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.DATA2));  
                    if(ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY == type){  
                        EventDetailBean eventDetailBean = new EventDetailBean();  
  
                        String event = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.DATA1));  
                        // Only oldevent is filled here. type and operate are not assigned for the
                        // event bean.
                        eventDetailBean.oldevent = event;  
  
                        contactDetailBean.events = eventDetailBean;  
                    }  
  
                }else if(item_type.equals(ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE)){                     
                    ImDetailBean imDetailBean = new ImDetailBean();  
  
                    String im = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Im.DATA1));  
                    // Im DATA5 is the PROTOCOL column, which updateContact writes and matches from
                    // the bean's type.
                    String type = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Im.DATA5));  
                    imDetailBean.oldim = im;  
                    imDetailBean.type = type;  
                    imDetailBean.operate = 2;
                    contactDetailBean.ims.add(imDetailBean);  
  
                }else if(item_type.equals(ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)){  
                    NoteDetailBean noteDetailBean = new NoteDetailBean();  
                    // Note DATA1 is the note text, kept as oldnote for updateContact's note
                    // selection.
                    String note = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Note.DATA1));  
                    noteDetailBean.oldnote = note;
                    noteDetailBean.operate = 2;
                    contactDetailBean.notes.add(noteDetailBean);  
                }  
            }  
            cursor.close();  
  
        // Kinds with no rows keep whatever the bean's constructor gave them, and name stays unset
        // when there is no name row.
        return contactDetailBean;  
    }  
    /**
     * 删除联系人<p>
     * @param context
     * @param id raw_contact_id
     * @return 操作结果
     */
    public static boolean delContact(Context context,String id) {
		ContentResolver resolver=context.getContentResolver();
		
		// Long.parseLong runs outside the try, so a non-numeric id throws NumberFormatException to
		// the caller instead of returning false.
		Uri raw_uri=ContentUris.withAppendedId(RawContacts.CONTENT_URI, Long.parseLong(id));
		ArrayList<ContentProviderOperation> ops=new ArrayList<ContentProviderOperation>();
		// One delete on the raw contact's own URI. The provider removes that raw contact together
		// with its data rows.
		ops.add(ContentProviderOperation.newDelete(raw_uri).build());
		boolean flag=true;
		try {
			resolver.applyBatch(AUTHORITY, ops);
		} catch (Exception e) {
			// Any exception from applyBatch, checked or runtime, gives false without being logged.
			flag=false;
		}
		return flag;
	}
    
    
    /**
     * 删除所有联系人（每批最多20个）<p>
     * @param context
     * @return
     */
    public static boolean delAllContact(Context context){
		ContentResolver resolver=context.getContentResolver();
		
		Uri contact_uri;
		ArrayList<ContentProviderOperation> ops=new ArrayList<ContentProviderOperation>();

		// Ids of aggregate contacts, not raw contacts. Deleting an aggregate contact URI deletes
		// every raw contact that belongs to it.
		Cursor contact_id_cursor=resolver.query(Contacts.CONTENT_URI,
				new String[]{_ID},
				null,null,null);
		// Twenty or fewer contacts are deleted in a single batch.
		if(contact_id_cursor.getCount()<=20){
			while(contact_id_cursor.moveToNext()){
				String _id=contact_id_cursor.getString(0);
				contact_uri=ContentUris.withAppendedId(Contacts.CONTENT_URI,Long.parseLong(_id));
				ContentProviderOperation op=ContentProviderOperation.newDelete(contact_uri).build();
				ops.add(op);
			}
			try {
				// Failures are only printed. The method still returns true.
				resolver.applyBatch(AUTHORITY, ops);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}

		}else{
			// getCount()/20 is integer division, so the ceil has no effect, and one is added. For
			// 45 rows: 45/20 = 2, plus 1 gives 3 passes, which delete 20, 20 and 5. For 40 rows
			// there are also 3 passes, and the last one finds no rows and applies an empty batch.
			int times=(int)Math.ceil(contact_id_cursor.getCount()/20)+1;
			Log.d("Delete","times="+times);
			for(int i=0;i<times;i++){
				for(int j=0;j<20;j++){
					// The cursor keeps its position across passes, so each pass carries on where
					// the last one stopped. When rows run out, the break ends the pass early.
					if(contact_id_cursor.moveToNext()){
						String _id=contact_id_cursor.getString(0);
						contact_uri=ContentUris.withAppendedId(Contacts.CONTENT_URI,Long.parseLong(_id));
						ContentProviderOperation op=ContentProviderOperation.newDelete(contact_uri).build();
						ops.add(op);
					}else{
						break;
					}
					
				}
				try {
					// Each pass is applied on its own, so a failed batch is printed and skipped
					// while later passes still run.
					resolver.applyBatch(AUTHORITY, ops);
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (OperationApplicationException e) {
					e.printStackTrace();
				}
				// Clearing the list makes the next pass start empty instead of deleting the same
				// contacts again.
				ops.clear();	
			}
		}

		// Returns true whatever happened, since errors in the batches are only printed.
		return true;
    }

	/**
	 * Deletes every raw contact returned by the provider, one at a time, with no batch or error
	 * handling.
	 */
	public static boolean delAllRawContact(Context context){
		ContentResolver resolver=context.getContentResolver();
		
		//查询所有的联系人的id。
		Cursor raw_contact_id_cursor=resolver.query(ContactsContract.RawContacts.CONTENT_URI,
				new String[]{_ID},
				null,null,null);
		while (raw_contact_id_cursor.moveToNext()) {
			String _id=raw_contact_id_cursor.getString(0);
			// One delete call per raw contact, selected by _ID. The count of deleted rows that it
			// returns is not checked.
			resolver.delete(ContactsContract.RawContacts.CONTENT_URI, _ID+"=?", new String[]{_id});
		}
		// Always true. Any exception from a query or delete reaches the caller before this point.
		return true;
	}
}
