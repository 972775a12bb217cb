/*
 * Host helper for the phone stand-in: registers PhoneProvider for the contacts, call log and SMS
 * authorities under Robolectric, sets the device id, and puts sample data on the phone.
 */
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PhoneData {
	public static final String DEVICE_ID = "860000000000001";
	public static final Uri SMS = Uri.parse("content://sms");

	public static void register() {
		PhoneProvider.reset();
		for (String authority : new String[] { ContactsContract.AUTHORITY, CallLog.AUTHORITY, "sms" }) {
			Robolectric.setupContentProvider(PhoneProvider.class, authority);
		}
		Context ctx = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
	}

	private static ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	/** A contact with a name and phone numbers; returns its raw contact id. */
	public static long addContact(String name, String... numbers) {
		Uri raw = resolver().insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues());
		long id = Long.parseLong(raw.getLastPathSegment());
		addData(id, PhoneProvider.NAME, name, null);
		for (String number : numbers) {
			addData(id, PhoneProvider.PHONE, number, String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE));
		}
		return id;
	}

	private static void addData(long rawId, String mimetype, String data1, String data2) {
		ContentValues values = new ContentValues();
		values.put("raw_contact_id", rawId);
		values.put("mimetype", mimetype);
		values.put("data1", data1);
		values.put("data2", data2);
		resolver().insert(ContactsContract.Data.CONTENT_URI, values);
	}

	/** A call; type is CallLog.Calls.INCOMING_TYPE, OUTGOING_TYPE or MISSED_TYPE. */
	public static void addCall(String number, long date, long duration, int type) {
		ContentValues values = new ContentValues();
		values.put("number", number);
		values.put("date", date);
		values.put("duration", duration);
		values.put("type", type);
		resolver().insert(CallLog.Calls.CONTENT_URI, values);
	}

	/** A message; type 1 received, 2 sent; read 0 or 1. */
	public static void addSms(String address, long date, int type, int read, String body) {
		ContentValues values = new ContentValues();
		values.put("address", address);
		values.put("date", date);
		values.put("type", type);
		values.put("read", read);
		values.put("status", -1);
		values.put("body", body);
		resolver().insert(SMS, values);
	}
}
