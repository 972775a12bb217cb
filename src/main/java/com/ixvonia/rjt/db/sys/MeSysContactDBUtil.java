package com.ixvonia.rjt.db.sys;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract.RawContacts;

/**
 * 系统通讯录的辅助查询
 */
public class MeSysContactDBUtil {

	/**
	 * 由raw_contact_id查询contact_id，查不到时返回0
	 */
	public static int queryForContactId(ContentResolver cr, int rawContactId) {
		int contactId = 0;
		// Only the first row is read.
		Cursor cursor = cr.query(RawContacts.CONTENT_URI, new String[] { RawContacts.CONTACT_ID },
				RawContacts._ID + "=?", new String[] { String.valueOf(rawContactId) }, null);
		// A null cursor is treated like no match, so 0 is returned.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				contactId = cursor.getInt(0);
			}
			cursor.close();
		}
		return contactId;
	}
}
