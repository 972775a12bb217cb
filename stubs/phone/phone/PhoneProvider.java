/*
 * Stand-in for the phone's own data (a device): one SQLite database behind the contacts
 * (com.android.contacts), call log (call_log) and SMS (sms) providers, with just the paths and
 * columns the app reads and writes. Every write calls notifyChange, so the app's observers fire.
 */
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class PhoneProvider extends ContentProvider {
	static final String PHONE = "vnd.android.cursor.item/phone_v2";
	static final String NAME = "vnd.android.cursor.item/name";
	private static final String CONTACTS = "SELECT _id, _id AS lookup, display_name, display_name AS display_name_primary,"
			+ " times_contacted, last_time_contacted, 0 AS photo_id FROM raw_contacts WHERE deleted = 0";
	private static final String DATA = "SELECT d.*, r.contact_id, r.display_name, r.sort_key, r.times_contacted,"
			+ " r.last_time_contacted FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id";
	private static Helper helper;

	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, "phone.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, contact_id INTEGER, display_name TEXT,"
					+ " sort_key TEXT, deleted INTEGER DEFAULT 0, times_contacted INTEGER DEFAULT 0,"
					+ " last_time_contacted INTEGER DEFAULT 0)");
			db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype TEXT,"
					+ " is_super_primary INTEGER, data1 TEXT, data2 TEXT, data5 TEXT, data15 BLOB)");
			db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, date INTEGER, duration INTEGER,"
					+ " type INTEGER, new INTEGER DEFAULT 1)");
			db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT, date INTEGER,"
					+ " read INTEGER DEFAULT 0, type INTEGER, status INTEGER DEFAULT -1, body TEXT)");
			// Each raw contact becomes its own contact under the same id, whereas the platform's
			// aggregation may join several raw contacts into one contact.
			db.execSQL("CREATE TRIGGER contact_id AFTER INSERT ON raw_contacts BEGIN"
					+ " UPDATE raw_contacts SET contact_id = new._id WHERE _id = new._id; END");
			db.execSQL("CREATE TRIGGER name AFTER INSERT ON data WHEN new.mimetype = '" + NAME + "' BEGIN"
					+ " UPDATE raw_contacts SET display_name = new.data1, sort_key = new.data1"
					+ " WHERE _id = new.raw_contact_id; END");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/** Forgets the database of an earlier test's application. */
	static void reset() {
		helper = null;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	private SQLiteDatabase db() {
		if (helper == null) {
			helper = new Helper(getContext());
		}
		return helper.getWritableDatabase();
	}

	/** The table or query behind a uri, and the row id it names, if any. */
	private String source(Uri uri) {
		List<String> path = uri.getPathSegments();
		String first = path.isEmpty() ? "" : path.get(0);
		if ("sms".equals(uri.getAuthority())) {
			return "sms";
		} else if ("call_log".equals(uri.getAuthority())) {
			return "calls";
		} else if ("raw_contacts".equals(first)) {
			return "raw_contacts";
		} else if ("contacts".equals(first)) {
			return "(" + CONTACTS + ")";
		} else if (path.size() > 1 && "phones".equals(path.get(1))) {
			return "(" + DATA + " WHERE d.mimetype = '" + PHONE + "')";
		}
		return "(" + DATA + ")";
	}

	private String table(Uri uri) {
		String source = source(uri);
		return source.startsWith("(") ? "data" : source;
	}

	private static String withId(Uri uri, String selection) {
		String last = uri.getLastPathSegment();
		if (last != null && last.matches("\\d+")) {
			String byId = "_id = " + last;
			return selection == null ? byId : "(" + selection + ") AND " + byId;
		}
		return selection;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		StringBuilder sql = new StringBuilder("SELECT ");
		sql.append(projection == null ? "*" : String.join(", ", projection));
		sql.append(" FROM ").append(source(uri));
		String where = withId(uri, selection);
		if (where != null) {
			sql.append(" WHERE ").append(where);
		}
		if (sortOrder != null) {
			sql.append(" ORDER BY ").append(sortOrder);
		}
		Cursor cursor = db().rawQuery(sql.toString(), selectionArgs);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = db().insert(table(uri), "_id", values);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = db().update(table(uri), values, withId(uri, selection), selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String table = table(uri);
		String where = withId(uri, selection);
		int count;
		if ("contacts".equals(uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0))
				|| "raw_contacts".equals(table)) {
			// Rows and their data are removed at once. The platform's contacts provider instead
			// only flags raw contacts as deleted when the caller is not a sync adapter.
			String ids = "SELECT _id FROM raw_contacts" + (where == null ? "" : " WHERE " + where);
			db().delete("data", "raw_contact_id IN (" + ids + ")", selectionArgs);
			count = db().delete("raw_contacts", where, selectionArgs);
		} else {
			count = db().delete(table, where, selectionArgs);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/** contacts/as_vcard/<lookup>: the contact as a vCard. */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		StringBuilder vcard = new StringBuilder();
		Cursor cursor = db().rawQuery("SELECT mimetype, data1, display_name FROM (" + DATA
				+ ") WHERE raw_contact_id = ?", new String[] { uri.getLastPathSegment() });
		vcard.append("BEGIN:VCARD\r\nVERSION:2.1\r\n");
		while (cursor.moveToNext()) {
			if (NAME.equals(cursor.getString(0))) {
				vcard.append("FN:").append(cursor.getString(1)).append("\r\n");
			} else if (PHONE.equals(cursor.getString(0))) {
				vcard.append("TEL;CELL:").append(cursor.getString(1)).append("\r\n");
			}
		}
		cursor.close();
		vcard.append("END:VCARD\r\n");
		File file = new File(getContext().getCacheDir(), "vcard-" + uri.getLastPathSegment());
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(vcard.toString().getBytes(StandardCharsets.UTF_8));
			out.close();
		} catch (IOException e) {
			throw new FileNotFoundException(e.toString());
		}
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}
}
