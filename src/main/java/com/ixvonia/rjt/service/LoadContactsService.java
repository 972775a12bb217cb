/*
 * Runs in the background to restore the signed-in user's contact record, load the contact list and
 * the call-record and SMS-conversation summaries from the local database into the application
 * object, and keep them current while the system call log, contacts data and SMS provider change.
 * Loading is chained: the contact query runs on a worker thread and posts message 101 to the
 * main-thread handler, which broadcasts a refresh and then starts the call-record and
 * SMS-conversation queries. Those queries tag each row with the ContactBase whose ContactC data
 * equals its phone number. The observers compare system row counts and newest-row dates against
 * sysCallsDBCount/mCallDate and sysSmsDBCount/mSmsDate to tell a new row from an update of the
 * last one. The GlobalVariable flags let the app's own edits skip that comparison for one
 * notification.
 */
package com.ixvonia.rjt.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.ixvonia.rjt.base.AppConfig;
import com.ixvonia.rjt.base.GlobalConstant;
import com.ixvonia.rjt.base.GlobalVariable;
import com.ixvonia.rjt.base.MyApplication;
import com.ixvonia.rjt.db.DBHelper;
import com.ixvonia.rjt.db.bean.CallRecord;
import com.ixvonia.rjt.db.bean.ContactBase;
import com.ixvonia.rjt.db.bean.ContactC;
import com.ixvonia.rjt.db.bean.Sms;
import com.ixvonia.rjt.db.bean.TimingMessage;
import com.ixvonia.rjt.db.bean.UserContact;
import com.ixvonia.rjt.db.sys.MeSmsDao;
import com.ixvonia.rjt.receiver.AlarmReceiver;
import com.ixvonia.rjt.receiver.DeliveredReceiver;
import com.ixvonia.rjt.receiver.SendReceiver;
import com.ixvonia.rjt.receiver.SmsStatusReceiver;
import com.ixvonia.rjt.util.LogUtil;
import com.ixvonia.rjt.util.SmsUtil;
import com.ixvonia.rjt.util.StringUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 启动服务查询联系人和设置监听联系人变化
 */
public class LoadContactsService extends Service {
	private static final String TAG = "LoadContactsService";
	private MyApplication app;
	private AppConfig mAppConfig;
	/**
	 * Created once in registerContentObservers and unregistered in onDestroy.
	 */
	private SmsConversationObserver mSmsConversationObserver;
	private CallObserver callObserver;
	private ContactObserver contactObserver;
	private long startTime;
	/**
	 * These receivers are registered in onStartCommand and unregistered in onDestroy.
	 */
	public QueryCallrecordBroadcast mQueryCallrecordBroadcast;
	public QuerySmsBroadcast mQuerySmsBroadcast;
	public QueryDBBroadcast mQueryDBBroadcast;
	/**
	 * Both hold receivers built with handler, so SMS send and delivery results reach handleMessage
	 * on the main thread.
	 */
	private SmsStatusReceiver mSendReceiver;
	private SmsStatusReceiver mDeliveredReceiver;

	/**
	 * A started service only; binding is not supported.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		LogUtil.e(TAG, "onCreate");
		super.onCreate();

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.e(TAG, "onStartCommand");
		// app and mAppConfig are set here before any query or observer uses them.
		app = (MyApplication) getApplication();
		mAppConfig = AppConfig.getAppConfig(this);

		// Chooses between loading contacts now and waiting for the query_contactbase_db_broadcast
		// broadcast.
		boolean isSynSys = mAppConfig.getBoolean("isSynSys", false);
		// 初始化重连用户信息
		String sessionid = mAppConfig.getString("anSessionid", "");
		// Restores app.mUserContact by following three lookups: UserContact by session id, its
		// ContactBase by bKey, then the ContactC rows with that bKey. An empty result stops the
		// chain at that level. A SQLException is only printed.
		if (!TextUtils.isEmpty(sessionid)) {
			try {
				List<UserContact> userContacts = DBHelper.getIntance(app)
						.getUserContactDao().queryForEq("anSessionid", sessionid);
				if (userContacts != null && userContacts.size() > 0) {
					app.mUserContact = userContacts.get(0);
					List<ContactBase> contactBaseList = DBHelper.getIntance(app)
							.getContactBaseDao()
							.queryForEq("bKey",
									app.mUserContact.getContactbase().getbKey());
					if (contactBaseList != null && contactBaseList.size() > 0) {
						ContactBase contactBase = contactBaseList.get(0);
						List<ContactC> contacts = DBHelper.getIntance(app)
								.getContactCDao()
								.queryForEq("bKey", contactBase.getbKey());
						if (contacts != null && contacts.size() > 0) {
							contactBase.setContacts(contacts);
						}
						app.mUserContact.setContactbase(contactBase);
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		startTime = System.currentTimeMillis();

		// Observers are registered before any query starts, so a provider change during loading
		// still reaches onChange.
		registerContentObservers();

		
		if (isSynSys) {
			
			// Contacts load only when the app holds no list. If a list exists, the call-record and
			// SMS loads are not started from here, because they are chained from message 101.
			if (app.getContactBaseList() == null
					|| app.getContactBaseList().size() == 0) {
				startContactBaseQuery();
			}
			// Timed messages are handled whether or not contacts are reloaded.
			startQueryTimeMessage();
		} else {
			// 广播查询联系人
			mQueryDBBroadcast = new QueryDBBroadcast();
			// In this branch contacts load only after the broadcast arrives. Keeping the receiver
			// in mQueryDBBroadcast lets onDestroy tell whether it was registered.
			IntentFilter iFilter_contact = new IntentFilter();
			iFilter_contact.addAction("query_contactbase_db_broadcast");
			iFilter_contact.setPriority(1000);
			registerReceiver(mQueryDBBroadcast, iFilter_contact);
		}

		// The send-result receivers are registered once and released in onDestroy.
		if (mSendReceiver == null) {
			mDeliveredReceiver = new DeliveredReceiver(handler);
			mSendReceiver = new SendReceiver(handler);

			// These are registered on the application context, so onDestroy must unregister them
			// there as well.
			getApplicationContext().registerReceiver(mSendReceiver,
					new IntentFilter("SMS_SENT"));
			getApplicationContext().registerReceiver(mDeliveredReceiver,
					new IntentFilter("SMS_DELIVERED"));
		}

		// 广播查询通话记录
		mQueryCallrecordBroadcast = new QueryCallrecordBroadcast();
		IntentFilter iFilter_callrecord = new IntentFilter();
		iFilter_callrecord
				.addAction("query_callrecord_db_broadcast");
		iFilter_callrecord.setPriority(1000);
		registerReceiver(mQueryCallrecordBroadcast, iFilter_callrecord);

		// 广播查询短信会话
		mQuerySmsBroadcast = new QuerySmsBroadcast();
		IntentFilter iFiltersms = new IntentFilter();
		iFiltersms.addAction("query_smsdb_broadcast");
		iFiltersms.setPriority(1000);
		registerReceiver(mQuerySmsBroadcast, iFiltersms);

		// super.onStartCommand is called only to log its value. The service returns its own flag
		// instead.
		LogUtil.d(TAG, "super.onStartCommand(intent, flags, startId)="
				+ super.onStartCommand(intent, flags, startId));
		// Asks for sticky restart behaviour in its compatibility form after the process is killed.
		return START_STICKY_COMPATIBILITY;
	}

	@Override
	public void onDestroy() {
		// Each unregister here matches a registration made in onStartCommand or
		// registerContentObservers.
		getContentResolver().unregisterContentObserver(callObserver);
		getContentResolver().unregisterContentObserver(contactObserver);
		getContentResolver().unregisterContentObserver(mSmsConversationObserver);

		// 仅在未同步系统数据时注册过
		if (mQueryDBBroadcast != null) {
			unregisterReceiver(mQueryDBBroadcast);
		}
		unregisterReceiver(mQuerySmsBroadcast);
		unregisterReceiver(mQueryCallrecordBroadcast);
		getApplicationContext().unregisterReceiver(mSendReceiver);
		getApplicationContext().unregisterReceiver(mDeliveredReceiver);
		LogUtil.e(TAG, "onDestroy");

		super.onDestroy();

	}

	/**
	 * 开启子线程查询联系人
	 */
	private void startContactBaseQuery() {
		// Loads the ContactBase rows with Card = 0, sorted by Sur_Name using localized collation.
		// It then loads every ContactC and attaches to each base the rows whose owner key matches,
		// which costs bases × contacts comparisons (200 bases and 500 rows give 100,000). If a
		// SQLException occurs, message 101 is not sent, so the refresh broadcast and the follow-on
		// loads do not run.
		new Thread() {
			public void run() {

				LogUtil.i("TAG", "开始获取 contactBases");
				long starttime = System.currentTimeMillis();
				try {
					List<ContactBase> contactBases = DBHelper.getIntance(LoadContactsService.this).getContactBaseDao().queryBuilder()
							.orderByRaw("Sur_Name COLLATE LOCALIZED ASC").where().eq("Card", 0).query();
										
					long t1 = System.currentTimeMillis();
					LogUtil.d("读取联系人",String.valueOf(t1-starttime));
					// The list is published before contacts are attached, so a reader on another
					// thread can briefly see bases with no contacts.
					app.setContactBaseList(contactBases);
					
					List<ContactC> contacts = DBHelper.getIntance(LoadContactsService.this).getContactCDao().queryForAll();
					long t2 = System.currentTimeMillis();
					LogUtil.d("查询联系人通信信息",String.valueOf(t2-t1));
					LogUtil.d(TAG, "contactBases:" +contactBases.size());
					for ( ContactBase contactbase : app.getContactBaseList()  ) {
						List<ContactC> pContacts = new ArrayList<ContactC>();
						for (ContactC contact : contacts) {
							// The ContactC owner is a ContactBase, so the two are matched through
							// their bKey strings.
							if (contactbase.getbKey().equals(contact.getbKey().getbKey())) {
								pContacts.add(contact);								
							}
						}
						contactbase.setContacts(pContacts);
						// break keeps the first type-1 entry as the base's primary contact.
						for (ContactC contact : pContacts) {
							if (contact.getType() == 1) {
								contactbase.setContactC(contact);
								break;
							}
						}
				
					}
					
					LogUtil.d("关联联系人通信信息总时间",String.valueOf(System.currentTimeMillis()-t2));

					LogUtil.d(TAG, "联系人查询完成 发送消息");
					// what = 101 is handled in handler, which continues the chain on the main
					// thread.
					Message message = Message.obtain();
					message.what = 101;
					handler.sendMessage(message);

				} catch (SQLException e) {
					LogUtil.i("TAG", "获取 contactBases出错");
					e.printStackTrace();
				}
				LogUtil.i("TAG", "获取 contactBases结束");
			};

		}.start();
	}
	
	/**
	 * Static, so callers outside the service can rebuild the missed-call summary from app and a
	 * context. It stores the result with setMissCallRecordList and broadcasts
	 * refresh_callrecord_broadcast with miss_callrecord_flag set to true.
	 */
	public static void startQueryMisscallrecord(final MyApplication app, final Context context) {
		// Returns without querying when no contact list is loaded, because every record is matched
		// against that list.
		if (app.getContactBaseList() == null
				|| app.getContactBaseList().size() < 0) {
			return;
		}
		new Thread() {
			public void run() {

				LogUtil.t(TAG, "startQuery子线程查询未接通话记录  线程开始");

				List<CallRecord> missRecordsList = new ArrayList<CallRecord>();
				try {
					// Subquery a1 takes, per Number, the latest type-3 Date and the row count.
					// Joining a2 on Date supplies the duration and type of that latest row. For
					// example, a number with type-3 rows at dates 100, 200 and 300 gives (Number,
					// 300, duration at 300, type at 300, 3).
					GenericRawResults<CallRecord> missRecords = DBHelper
							.getIntance(context)
							.getCallRecordDao()
							.queryRaw(
									"select a1.Number,a1.Date,a2.Duration as Duration,a2.Type as Type,a1.count from "
											+
											"(select max(Date) as Date ,count(*) as count,Number from callrecord where type = '3' group by Number) a1,"
											+
											"(select Duration,Type,Date from callrecord order by Date desc) a2 where a1.Date=a2.Date order by a1.Date desc",
									
									new RawRowMapper<CallRecord>() {

										@Override
										public CallRecord mapRow(
												String[] columnNames,
												String[] resultColumns)
												throws SQLException {
											// Columns arrive as strings in SELECT order: Number,
											// Date, Duration, Type, count. Each is parsed into the
											// matching constructor argument.
											return new CallRecord(
													resultColumns[0],
													Long.parseLong(resultColumns[1]),
													Integer
															.parseInt(resultColumns[2]),
													Integer
															.parseInt(resultColumns[3]),
													Integer
															.parseInt(resultColumns[4]));

										}
									});
					for (CallRecord missRecord : missRecords) {
						for (ContactBase contactBase : app.getContactBaseList()) {
							for (int i = 0; i < contactBase.getContacts().size(); i++) {
								// When several contacts hold the same number, the last matching
								// base in list order wins.
								if (missRecord.getNumber().equals(
										contactBase.getContacts().get(i)
												.getData())) {
									missRecord.setContactBase(contactBase);
								}
							}
						}
						missRecordsList.add(missRecord);
					}

					app.setMissCallRecordList(missRecordsList);

					Intent intent = new Intent();
					intent.setAction("refresh_callrecord_broadcast");
					intent.putExtra(
							"miss_callrecord_flag", true);
					context.sendBroadcast(intent);

					LogUtil
							.t(TAG, "startQuery子线程查询未接通话记录  线程结束 发送广播");

				} catch (SQLException e) {
					e.printStackTrace();
				}
			};

		}.start();

	}

	/**
	 * 开启子线程查询通话记录
	 */
	private void startQueryCallrecord() {

		// Builds the per-number summary over all call types, tags contacts, stores it, and clears
		// the missed-call list. It then broadcasts refresh_callrecord_broadcast. Finally it
		// records the system SMS count, call count and newest call date, which are the baselines
		// the observers compare against.
		if (app.getContactBaseList() == null
				|| app.getContactBaseList().size() < 0) {
			return;
		}
		synchronized (this) {
			new Thread() {
				public void run() {

					LogUtil.t(TAG, "startQuery子线程查询通话记录  线程开始");

					List<CallRecord> recordsList = new ArrayList<CallRecord>();
					try {
						long start = System.currentTimeMillis();
						// Same query shape as startQueryMisscallrecord, without the type filter.
						// It yields one row per number holding its newest call and total count.
						GenericRawResults<CallRecord> records = DBHelper
								.getIntance(LoadContactsService.this)
								.getCallRecordDao()
								.queryRaw(
										"select a1.Number,a1.Date,a2.Duration as Duration,a2.Type as Type,a1.count from "
												+
												"(select max(Date) as Date ,count(*) as count,Number from callrecord group by Number) a1,"
												+
												"(select Duration,Type,Date from callrecord order by Date desc) a2 where a1.Date=a2.Date order by a1.Date desc",
										new RawRowMapper<CallRecord>() {
											@Override
											public CallRecord mapRow(
													String[] columnNames,
													String[] resultColumns)
													throws SQLException {
												return new CallRecord(
														resultColumns[0],
														Long
																.parseLong(resultColumns[1]),
														Integer
																.parseInt(resultColumns[2]),
														Integer
																.parseInt(resultColumns[3]),
														Integer
																.parseInt(resultColumns[4]));

											}
										});
						for (CallRecord callRecord : records) {
							for (ContactBase contactBase : app
									.getContactBaseList()) {
								// Bases with no contacts are skipped so the inner loop never reads
								// a null list.
								if (contactBase.getContacts() != null && contactBase.getContacts().size()>0) {
									for (int i = 0; i < contactBase
											.getContacts().size(); i++) {
										if (callRecord
												.getNumber()
												.equals(
														contactBase
																.getContacts()
																.get(i)
																.getData())) {
											callRecord
													.setContactBase(contactBase);
										}
									}
								}
							}
							recordsList.add(callRecord);
						}

						app.setCallRecordList(recordsList);
						// The full list replaces the missed-call subset until
						// startQueryMisscallrecord runs again.
						app.setMissCallRecordList(null);
						LogUtil.d("通话记录查询时间lkj", String.valueOf(System.currentTimeMillis() - start));
					} catch (SQLException e) {
						e.printStackTrace();
					}
					// This sits outside the try block, so the flag and the broadcast happen even
					// after a SQLException.
					app.isLoadCallRecord = true;
					Intent intent = new Intent();
					intent.setAction("refresh_callrecord_broadcast");
					sendBroadcast(intent);

					LogUtil.t(TAG, "startQuery子线程查询通话记录  线程结束 发送广播");
					// Resetting the baselines after every full load keeps the observers from
					// treating already-imported rows as new.
					Cursor cursorsms = getContentResolver().query(
							GlobalConstant.CONTENT_URI, null, null, null,
							"date DESC");
					sysSmsDBCount = cursorsms.getCount();
					cursorsms.close();
					Cursor cursorcalls = getContentResolver().query(
							CallLog.Calls.CONTENT_URI, null, null, null,
							"date DESC");
					sysCallsDBCount = cursorcalls.getCount();
					// mCallDate changes only when the call log has at least one row.
					if (cursorcalls.moveToFirst()) {
						mCallDate = cursorcalls.getLong(cursorcalls.getColumnIndex("date"));
					}
					cursorcalls.close();
				}

			}.start();
		}

	}

	/**
	 * Row counts of the system SMS provider and call log at the last check. Written by the worker
	 * thread in startQueryCallrecord and by the observers.
	 */
	private int sysSmsDBCount;
	private int sysCallsDBCount;

	/**
	 * Observers are created once and reused. notifyForDescendants is true, so changes under child
	 * URIs also trigger onChange.
	 */
	private void registerContentObservers() {
		LogUtil.t(TAG, "registerContentObservers");

		if (callObserver == null) {
			callObserver = new CallObserver(new Handler());
		}
		if (contactObserver == null) {
			contactObserver = new ContactObserver(new Handler());
		}
		if (mSmsConversationObserver == null) {
			mSmsConversationObserver = new SmsConversationObserver(
					new Handler());
		}
		getContentResolver().registerContentObserver(GlobalConstant.CALL_URI,
				true, callObserver);
		getContentResolver().registerContentObserver(
				ContactsContract.Data.CONTENT_URI, true, contactObserver);
		getContentResolver().registerContentObserver(
				GlobalConstant.CONTENT_URI, true, mSmsConversationObserver);
	}

	/**
	 * Date of the newest system call-log row seen. A different date means a new call; the same
	 * date means an update to that call.
	 */
	private long mCallDate;

	/**
	 * 通话记录内容监听者
	 */
	private class CallObserver extends ContentObserver {

		/**
		 * Mirrors the newest call-log row into the local database when a call is added. It fills
		 * in the duration when the same call is later updated. Example: baseline count 50 and
		 * mCallDate T1; a call adds row 51 dated T2, so it is inserted and mCallDate becomes T2. A
		 * later notification with date T2 and duration 45 takes the update branch.
		 */
		public CallObserver(Handler handler) {
			super(handler);
			LogUtil.d(TAG, "CallObserver构造方法");
		}

		@Override
		public void onChange(boolean selfChange) {

				LogUtil.d(TAG, "通话记录内容观察者" + "startQuery:"
						+ GlobalConstant.START_QUERY_CALLRECORD);

				Cursor cursor = getContentResolver().query(
						CallLog.Calls.CONTENT_URI, null, null, null,
						"date DESC");
				// When the app deleted calls itself, the comparison is skipped, and the flag is
				// cleared at the end so only this notification is suppressed.
				if ( !GlobalVariable.deleteCallsFromSelf) {

					if (cursor.moveToFirst()) {
						if (sysCallsDBCount > cursor.getCount()) {
							LogUtil.d(TAG, "系统通话记录减少 原来:" + sysCallsDBCount
									+ "--当前:" + cursor.getCount());
						} else {
							LogUtil.d(TAG, "系统通话记录增加或者已满" + " 原来:"
									+ sysCallsDBCount + "--当前:"
									+ cursor.getCount());

							// A new newest date means a new call. The row is normalised through
							// StringUtil, inserted, and counted against the matching contact.
							if (mCallDate != cursor.getLong(cursor
									.getColumnIndex("date"))) {
								try {
									CallRecord callRecord = new CallRecord();
									callRecord.setType(cursor.getInt(cursor
											.getColumnIndex("type")));
									callRecord.setNumber(StringUtil.getStandardFormatPhoneNumber(cursor.getString(cursor
											.getColumnIndex("number"))));
									callRecord.setDate(cursor.getLong(cursor
											.getColumnIndex("date")));
									callRecord.setDuration(cursor.getInt(cursor
											.getColumnIndex("duration")));
									DBHelper.getIntance(LoadContactsService.this)
											.getCallRecordDao()
											.create(callRecord);

									// 更新手机联系人表
									List<ContactC> contactCs = DBHelper.getIntance(LoadContactsService.this)
											.getContactCDao()
											.queryForEq("Data", callRecord.getNumber());
									if (contactCs != null && contactCs.size() > 0) {
										ContactC contactC = contactCs.get(0);
										// Only the first ContactC whose Data equals the number
										// gets its counters raised.
										contactC.setTimesContacted(contactC.getTimesContacted()+1);
										contactC.setLastTimeContacted(System.currentTimeMillis());
										DBHelper.getIntance(LoadContactsService.this).getContactCDao().update(contactC);
										
										String bKey = contactC.getbKey().getbKey();
										List<ContactBase> contactbases = DBHelper.getIntance(LoadContactsService.this).getContactBaseDao().queryForEq("bKey", bKey);
										if (contactbases != null && contactbases.size() > 0) {
											 List<ContactC> contactCList = DBHelper.getIntance(LoadContactsService.this)
														.getContactCDao()
														.queryForEq("bKey", contactbases.get(0).getbKey());

											// The owning base is reloaded from the database with a
											// fresh contact list and its own counters raised. It
											// is then saved and pushed to the UI.
											contactbases.get(0).setTimesContacted(contactbases.get(0).getTimesContacted()+1);
											contactbases.get(0).setLastTimeContacted(System.currentTimeMillis());
											
											if (contactCList != null
													&& contactCList.size() > 0) {
												contactbases.get(0)
														.setContacts(
																contactCList);
												for (ContactC contact : contactCList) {
													if (contact.getType() == 1) {
														contactbases.get(0)
																.setContactC(
																		contact);
														break;
													}
												}
											}

											DBHelper.getIntance(LoadContactsService.this).getContactBaseDao().createOrUpdate(contactbases.get(0));
											
											// indexOf relies on ContactBase.equals. With -1 the
											// in-memory list is left unchanged.
											int i = app
													.getContactBaseList()
													.indexOf(
															contactbases
																	.get(0));
											if (i != -1) {
												app.getContactBaseList().set(
														i,
														contactbases.get(0));
											}
											
											Intent intent_contacts_detail_broadcast = new Intent();
											intent_contacts_detail_broadcast
													.setAction("refresh_contacts_detail_broadcast");
											// setPackage limits delivery to receivers in this app.
											intent_contacts_detail_broadcast
													.setPackage(getPackageName());
											intent_contacts_detail_broadcast
													.putExtra(
															"PUTEXTRA_CONTACTBASE",
															contactbases.get(0));
											intent_contacts_detail_broadcast
													.putExtra(
															"PUTEXTRA_CONTACT_DETAIL_FROM_BROADCAST",
															11);
											sendBroadcast(intent_contacts_detail_broadcast);
										}
									}

									// Rebuilds the summaries and refreshes the count and date
									// baselines.
									startQueryCallrecord();

									Intent intent = new Intent();
									intent.setAction("refresh_callsdetail_broadcast");
									intent.setPackage(getPackageName());
									intent.putExtra(
											"PUTEXTRA_CALLRECORD",
											callRecord);
									sendBroadcast(intent);
								} catch (SQLException e) {
									e.printStackTrace();
								}

							} else if (mCallDate == cursor.getLong(cursor
									.getColumnIndex("date"))
									&& cursor.getInt(cursor
											.getColumnIndex("duration")) != 0) {

								try {
									List<CallRecord> callRecords = DBHelper
											.getIntance(LoadContactsService.this)
											.getCallRecordDao()
											.queryForEq("Date", mCallDate);
									if (callRecords != null
											&& callRecords.size() > 0) {

										callRecords
												.get(0)
												.setDuration(
														cursor
																.getInt(cursor
																		.getColumnIndex("duration")));

										DBHelper.getIntance(LoadContactsService.this)
												.getCallRecordDao()
												.update(callRecords.get(0));

									}

									startQueryCallrecord();

								} catch (SQLException e) {
									e.printStackTrace();
								}

							}
						}
						// Saved after either branch so the next notification compares against this
						// row.
						mCallDate = cursor.getLong(cursor.getColumnIndex("date"));

					}

					sysCallsDBCount = cursor.getCount();
				}
				cursor.close();
				GlobalVariable.deleteCallsFromSelf = false;
		}
	}

	/**
	 * 联系人内容观察者
	 */
	private class ContactObserver extends ContentObserver {

		/**
		 * Relinks call records to contacts only when the app has flagged a contact change, then
		 * clears that flag.
		 */
		public ContactObserver(Handler handler) {
			super(handler);
			LogUtil.d(TAG, "ContactObserver构造方法");
		}

		@Override
		public void onChange(boolean selfChange) {
			LogUtil.t(TAG, "联系人内容观察者selfChange");

			LogUtil.d("wst", "ContactObserver:startQuery..."
					+ app.isChangeContact());
			if (app.isChangeContact()) {
				startQueryCallrecord();
				app.setChangeContact(false);
			}

			super.onChange(selfChange);

		}
	}

	/**
	 * Date of the newest SMS imported as new. It plays the role for SMS that mCallDate plays for
	 * calls.
	 */
	private long mSmsDate;
	/**
	 * Created while the service is constructed, so messages run on the main thread. Codes 10 to 13
	 * all call SMS status updates using current_time. Code 101 ends the contact load and starts
	 * the dependent loads.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				SmsUtil.updateSmsStatus(LoadContactsService.this, msg,
						current_time, null);
				break;
			case 11:
				SmsUtil.updateSmsStatus(LoadContactsService.this, msg,
						current_time, null);
				break;
			case 12:
				SmsUtil.updateSmsStatus(LoadContactsService.this, msg,
						current_time, null);
				break;
			case 13:
				SmsUtil.updateSmsStatus(LoadContactsService.this, msg,
						current_time, null);
				break;
			case 101:
				LogUtil.d(TAG, "联系人查询结束 接收到消息");				
					app.isLoadContactBase = true;
					sendBroadcast(new Intent("refresh_contacts_broadcast"));
					startQueryCallrecord();
					startQuerySmsConversation();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Date of the last overdue timed SMS inserted by startQueryTimeMessage, passed to
	 * SmsUtil.updateSmsStatus; 0 until one is inserted.
	 */
	private long current_time;

	/**
	 * 通话记录广播
	 */
	public class QueryCallrecordBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			startQueryCallrecord();
		}
	}

	/**
	 * 联系人广播
	 */
	public class QueryDBBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.d(TAG, "接收到广播查询联系人");
			startContactBaseQuery();
		}
	}

	/**
	 * 短信会话广播
	 */
	public class QuerySmsBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			startQuerySmsConversation();

		}
	}

	/**
	 * 开启子线程查询短信会话
	 */
	private void startQuerySmsConversation() {
		// Skipped when no contact list is loaded. isLoadSms and the refresh broadcast happen only
		// if the query succeeds.
		if (app.getContactBaseList() == null
				|| app.getContactBaseList().size() < 0) {
			return;
		}
		new Thread() {
			public void run() {
				List<Sms> smsList = new ArrayList<Sms>();
				long smstime = System.currentTimeMillis();
				try {
					// a3 picks each number's newest message with its read flag, body, type and
					// total count. a4 counts unread rows per number, and the left join keeps
					// numbers with no unread rows, leaving unread null. Example: a number with 4
					// messages, 2 unread and the newest at D gives (Number, D, Read, Body, 4,
					// Type, "2").
					GenericRawResults<Sms> sms = DBHelper
							.getIntance(LoadContactsService.this)
							.getSmsDao()
							.queryRaw(
									"select a3.*,a4.unread from"
											+
											"\t(select a1.Number,a1.Date,a2.Read,a2.Body,a1.count,a2.Type from "
											+
											"(select max(date) as date ,count(*) as count,Number from sms group by Number) a1,"
											+
											"\t(select Type,Date,Body,Read from sms order by Date desc) a2 where a1.Date=a2.Date) a3 left join"
											+
											"\t(select Number,count(Read) as unread from sms where Read = '0' group by Number) a4 "
											+ "on a3.Number= a4.Number",
									new RawRowMapper<Sms>() {
										@Override
										public Sms mapRow(String[] columnNames,
												String[] resultColumns)
												throws SQLException {

											// Columns in order: Number, Date, Read, Body, count,
											// Type, unread. unread stays a string because it can
											// be null.
											return new Sms(
													resultColumns[0],
													Long
															.parseLong(resultColumns[1]),
													Integer
															.parseInt(resultColumns[2]),
													resultColumns[3],
													Integer
															.parseInt(resultColumns[4]),
													Integer
															.parseInt(resultColumns[5]),
													resultColumns[6]);
										}
									});
					for (Sms msg : sms) {

						for (ContactBase contactBase : app
								.getContactBaseList()) {
							if (contactBase.getContacts() != null && contactBase.getContacts().size()>0) {
								for (int i = 0; i < contactBase
										.getContacts().size(); i++) {
									if (msg.getNumber().equals(
											contactBase.getContacts().get(i)
													.getData())) {
										msg.setContactBase(contactBase);
									}
								}
							}
						}
						smsList.add(msg);

					}
					app.setSmsList(smsList);

					LogUtil.d(TAG, "短信查询结束:所用时间="
							+ (System.currentTimeMillis() - smstime));

					app.isLoadSms = true;
					Intent intent = new Intent();
					intent.setAction("refresh_smsconversation_broadcast");
					sendBroadcast(intent);

					LogUtil.t(TAG, "startQuerysmsconversation子线程查询短信会话  线程结束 发送广播");
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 短信会话监听者
	 */
	private class SmsConversationObserver extends ContentObserver {

		public SmsConversationObserver(Handler handler) {
			super(handler);
			LogUtil.d(TAG, "SmsConversationObserver构造方法");
		}

		@Override
		public void onChange(boolean selfChange) {
			LogUtil.d("短信内容观察者", "调用次数");

			// Mirrors the newest SMS-provider row into the local table by comparing the provider
			// count with sysSmsDBCount and the newest date with mSmsDate.
			Cursor cursorsms = getContentResolver().query(
					GlobalConstant.CONTENT_URI, null, null, null,
					"date DESC");
			// The app's own sends only move the baseline. The flag is cleared below, so only one
			// notification is skipped.
			if (GlobalVariable.sendSmsFromSelf) {
				sysSmsDBCount = cursorsms.getCount();
			} else {
				if (cursorsms != null && cursorsms.moveToFirst()) {
					if (sysSmsDBCount > cursorsms.getCount()) {
						LogUtil.d(TAG, "系统短信减少");
						// the baseline follows deletions, so the next message counts as new
						sysSmsDBCount = cursorsms.getCount();
					} else if (sysSmsDBCount == cursorsms.getCount()) {
						LogUtil.d(TAG, "系统短信不变");

					} else if (sysSmsDBCount < cursorsms.getCount()) {
						LogUtil.d(TAG, "系统短信增加");
						LogUtil
								.d("============================================================");
						// 接受短信
						if (cursorsms.getLong(cursorsms.getColumnIndex("date")) != mSmsDate
								&& cursorsms.getInt(cursorsms
										.getColumnIndex("type")) != 3) {
							try {
								Sms smsBean = new Sms();
								smsBean
										.setNumber(StringUtil
												.getStandardFormatPhoneNumber(cursorsms
														.getString(cursorsms
																.getColumnIndex("address"))));
								smsBean.setDate(cursorsms.getLong(cursorsms
										.getColumnIndex("date")));
								smsBean.setRead(cursorsms.getInt(cursorsms
										.getColumnIndex("read")));
								smsBean.setType(cursorsms.getInt(cursorsms
										.getColumnIndex("type")));
								smsBean.setBody(cursorsms.getString(cursorsms
										.getColumnIndex("body")));
								smsBean.setStatus(cursorsms.getInt(cursorsms
										.getColumnIndex("status")));
								DBHelper.getIntance(LoadContactsService.this)
										.getSmsDao().create(smsBean);
								startQuerySmsConversation();

								Intent iSms = new Intent();
								iSms.setAction("refresh_smscontent_broadcast");
								iSms.setPackage(getPackageName());
								iSms.putExtra("PUTEXTRA_SMS", smsBean);
								iSms
										.putExtra(
												"PUTEXTRA_SMS_CONTENT_FLAG",
												2);
								sendBroadcast(iSms);

								mSmsDate = cursorsms.getLong(cursorsms
										.getColumnIndex("date"));
							} catch (SQLException e) {
								e.printStackTrace();
							}

							// 更新短信为已读
						} else if ((cursorsms
								.getLong(cursorsms.getColumnIndex("date")) == mSmsDate)
								&& cursorsms
										.getInt(cursorsms.getColumnIndex("read")) == 1
								&& cursorsms
										.getInt(cursorsms.getColumnIndex("type")) == 1) {
							try {
								List<Sms> listSms = DBHelper
										.getIntance(LoadContactsService.this)
										.getSmsDao()
										.queryForEq(
												"Date",
												cursorsms.getLong(cursorsms
														.getColumnIndex("date")));
								if (listSms != null && listSms.size() > 0
										&& listSms.get(0).getRead() != 1) {
									listSms.get(0).setRead(1);
									DBHelper.getIntance(
											LoadContactsService.this)
											.getSmsDao()
											.update(listSms.get(0));
								}
							} catch (SQLException e) {
								e.printStackTrace();
							}

							startQuerySmsConversation();
						}
						// 发送短信时数据库发生变化
						else if ((cursorsms
								.getLong(cursorsms.getColumnIndex("date")) == mSmsDate)
								&& cursorsms
										.getInt(cursorsms.getColumnIndex("read")) == 1
								&& cursorsms
										.getInt(cursorsms.getColumnIndex("type")) == 2
								&& cursorsms
										.getInt(cursorsms.getColumnIndex("status")) == 32) {
							try {
								List<Sms> listSms = DBHelper
										.getIntance(LoadContactsService.this)
										.getSmsDao()
										.queryForEq(
												"Date",
												cursorsms.getLong(cursorsms
														.getColumnIndex("date")));
								if (listSms != null && listSms.size() > 0) {

									listSms.get(0).setType(
											2);
									DBHelper.getIntance(LoadContactsService.this)
											.getSmsDao().update(listSms.get(0));
								}
							} catch (SQLException e) {
								e.printStackTrace();
							}

						} else if ((cursorsms
								.getLong(cursorsms.getColumnIndex("date")) == mSmsDate)
								&& cursorsms
										.getInt(cursorsms.getColumnIndex("read")) == 1
								&& cursorsms
										.getInt(cursorsms.getColumnIndex("type")) == 2
								&& cursorsms
										.getInt(cursorsms.getColumnIndex("status")) == 0) {

							try {
								List<Sms> listSms = DBHelper
										.getIntance(LoadContactsService.this)
										.getSmsDao()
										.queryForEq(
												"Date",
												cursorsms.getLong(cursorsms
														.getColumnIndex("date")));
								if (listSms != null && listSms.size() > 0) {
									listSms.get(0).setStatus(
											0);
									DBHelper.getIntance(LoadContactsService.this)
											.getSmsDao().update(listSms.get(0));
								}
							} catch (SQLException e) {
								e.printStackTrace();
							}

						} else if ((cursorsms
								.getLong(cursorsms.getColumnIndex("date")) == mSmsDate)
								&& cursorsms
										.getInt(cursorsms.getColumnIndex("read")) == 1
								&& cursorsms
										.getInt(cursorsms.getColumnIndex("type")) == 5) {

							try {
								List<Sms> listSms = DBHelper
										.getIntance(LoadContactsService.this)
										.getSmsDao()
										.queryForEq(
												"Date",
												cursorsms.getLong(cursorsms
														.getColumnIndex("date")));
								if (listSms != null && listSms.size() > 0) {

									listSms.get(0).setType(
											5);
									DBHelper.getIntance(LoadContactsService.this)
											.getSmsDao().update(listSms.get(0));
								}
							} catch (SQLException e) {
								e.printStackTrace();
							}

						}

					}
				}
			}
			cursorsms.close();
			GlobalVariable.sendSmsFromSelf = false;

			super.onChange(selfChange);

		}

	}

	/**
	 * Loads timed messages with Status "2" and splits them at the current time. Overdue ones are
	 * sent now, marked "1", and written as type 4 / status 32 to both the local table and the
	 * system provider. Future ones get an RTC_WAKEUP alarm to AlarmReceiver.
	 */
	private void startQueryTimeMessage() {
		new Thread() {
			public void run() {
				try {
					long currenttime = System.currentTimeMillis();
					List<TimingMessage> timingMessages = DBHelper.getIntance(
							LoadContactsService.this).getTimingMessageDao()
							.queryForEq("Status", "2");
					List<TimingMessage> past_time_message = new ArrayList<TimingMessage>();
					List<TimingMessage> future_time_message = new ArrayList<TimingMessage>();
					if (timingMessages != null && timingMessages.size() > 0) {

						for (int i = 0; i < timingMessages.size(); i++) {
							if (timingMessages.get(i).getTime() < currenttime) {
								past_time_message.add(timingMessages.get(i));
							} else {
								future_time_message.add(timingMessages.get(i));
							}

						}
						/**
						 * 过期短信处理
						 */
						if (past_time_message.size() > 0
								&& past_time_message != null) {

							for (int i = 0; i < past_time_message.size(); i++) {
								// Set before each send, so the SMS observer only adopts the new
								// count rather than importing this row.
								GlobalVariable.sendSmsFromSelf = true;
								SmsUtil.sendSms(LoadContactsService.this,
										past_time_message.get(i).getNumber(),
										past_time_message.get(i).getBody());
								// The stored record is found again by TimeMillis so its status can
								// be saved as "1".
								List<TimingMessage> lMessages = DBHelper
										.getIntance(LoadContactsService.this)
										.getTimingMessageDao()
										.queryForEq(
												"TimeMillis",
												past_time_message.get(i)
														.getTimemillis());
								lMessages.get(0).setStatus("1");
								DBHelper.getIntance(LoadContactsService.this)
										.getTimingMessageDao()
										.update(lMessages.get(0));

								LogUtil.d(TAG, "调用插入数据库");
								Sms sms = new Sms();
								sms.setBody(past_time_message.get(i).getBody());
								sms.setNumber(past_time_message.get(i)
										.getNumber());
								sms.setDate(System.currentTimeMillis());
								sms.setRead(1);
								sms.setStatus(32);
								sms.setType(4);
								DBHelper.getIntance(LoadContactsService.this)
										.getSmsDao().create(sms);

								// Passed to SmsUtil.updateSmsStatus when the send results arrive
								// through handler.
								current_time = sms.getDate();

								ContentValues values = new ContentValues();
								values.put("address",
										past_time_message.get(i).getNumber());
								values.put("date", sms.getDate());
								values.put("type", 4);
								values.put("status", 32);
								values.put("body",
										past_time_message.get(i).getBody());
								MeSmsDao.insertSms(LoadContactsService.this,
										values);

								// Picked up by QuerySmsBroadcast, which rebuilds the conversation
								// list.
								Intent intent = new Intent(
										"query_smsdb_broadcast");
								sendBroadcast(intent);
							}
						}
						/**
						 * 将来的短信处理
						 */

						AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
						Intent intentto = new Intent(LoadContactsService.this,
								AlarmReceiver.class);

						if (future_time_message.size() > 0
								&& future_time_message != null) {
							// Any existing alarm for each message is cancelled first.
							// PendingIntent identity uses the request code getTimeSmsId plus the
							// intent, and extras are not part of the match.
							for (int i = 0; i < future_time_message.size(); i++) {
								intentto.putExtra("PUTEXTRA_TIMING_MMS_LIST_KEYWORD",
										future_time_message.get(i));
								PendingIntent pi = PendingIntent
										.getBroadcast(
												LoadContactsService.this,
												future_time_message.get(i)
														.getTimeSmsId(),
												intentto, 0);
								alarmManager.cancel(pi);
								LogUtil.d("内容：取消延迟广播");
							}

							for (int i = 0; i < future_time_message.size(); i++) {
								intentto.putExtra("PUTEXTRA_TIMING_MMS_LIST_KEYWORD",
										future_time_message.get(i));
								PendingIntent pi = PendingIntent
										.getBroadcast(
												LoadContactsService.this,
												future_time_message.get(i)
														.getTimeSmsId(),
												intentto, 0);
								// The alarm fires at the message's scheduled time and wakes the
								// device if needed.
								alarmManager.set(AlarmManager.RTC_WAKEUP,
										future_time_message.get(i).getTime(),
										pi);
							}

						}

					}

				} catch (SQLException e) {
					e.printStackTrace();
				}

			}
		}.start();

	}

}
