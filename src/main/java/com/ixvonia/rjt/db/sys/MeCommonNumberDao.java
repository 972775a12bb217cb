package com.ixvonia.rjt.db.sys;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixvonia.rjt.base.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 常用号码库files/commonnum.db：表commongroup(_id, name)为分类，commonnumber(groupid, name, number)为号码
 */
public class MeCommonNumberDao {

	/**
	 * Opens files/commonnum.db read-only, so the file must already be there: read-only opening
	 * never creates it. Each caller closes the database it opens.
	 */
	private static SQLiteDatabase openDB() {
		File file = new File(MyApplication.getApplication().getFilesDir(), "commonnum.db");
		return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
	}

	/** 各分类的名称，按_id排序 */
	public static List<String> getGroupNames() {
		List<String> names = new ArrayList<String>();
		SQLiteDatabase db = openDB();
		// An empty table gives an empty list, not null.
		Cursor cursor = db.rawQuery("select name from commongroup order by _id", null);
		while (cursor.moveToNext()) {
			names.add(cursor.getString(0));
		}
		cursor.close();
		db.close();
		return names;
	}

	/** 一个分类下的号码，每项为"名称-号码"，groupid从0开始 */
	public static List<String> getChildItemsByGroupId(int groupid) {
		List<String> items = new ArrayList<String>();
		SQLiteDatabase db = openDB();
		// groupid is bound as text. Ordering by rowid keeps the numbers in the order they were
		// stored.
		Cursor cursor = db.rawQuery("select name, number from commonnumber where groupid = ? order by rowid",
				new String[] { String.valueOf(groupid) });
		while (cursor.moveToNext()) {
			// Joined with "-", e.g. name 110 and number 110 give "110-110".
			items.add(cursor.getString(0) + "-" + cursor.getString(1));
		}
		cursor.close();
		db.close();
		return items;
	}
}
