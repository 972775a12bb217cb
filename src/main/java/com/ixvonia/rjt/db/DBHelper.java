/*
 * Opens the app's SQLite database through ORMLite and keeps one instance for the whole process.
 * The first caller's context is used for resources and assets. A fresh install runs onCreate,
 * which builds all eleven entity tables and then seeds the code tables from string-array
 * resources. An older database runs onUpgrade, which walks from the stored version up to 4 one
 * step at a time. Callers get DAO objects from getters that build each one on first use and cache
 * it in a field. Every DAO shares the helper's connection source, and a separate cached connection
 * lets rollBack end an open transaction.
 */
package com.ixvonia.rjt.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.ixvonia.rjt.R;
import com.ixvonia.rjt.db.bean.CallRecord;
import com.ixvonia.rjt.db.bean.ContactBase;
import com.ixvonia.rjt.db.bean.ContactC;
import com.ixvonia.rjt.db.bean.ContactCCode;
import com.ixvonia.rjt.db.bean.ContactCSubCode;
import com.ixvonia.rjt.db.bean.DeleteLog;
import com.ixvonia.rjt.db.bean.OrderCallNumber;
import com.ixvonia.rjt.db.bean.Sms;
import com.ixvonia.rjt.db.bean.Synclog;
import com.ixvonia.rjt.db.bean.TimingMessage;
import com.ixvonia.rjt.db.bean.UserContact;
import com.ixvonia.rjt.db.dao.CallRecordDao;
import com.ixvonia.rjt.db.dao.ContactBaseDao;
import com.ixvonia.rjt.db.dao.ContactCCodeDao;
import com.ixvonia.rjt.db.dao.ContactCDao;
import com.ixvonia.rjt.db.dao.ContactCSubCodeDao;
import com.ixvonia.rjt.db.dao.DeleteLogDao;
import com.ixvonia.rjt.db.dao.OrderCallNumberDao;
import com.ixvonia.rjt.db.dao.SmsDao;
import com.ixvonia.rjt.db.dao.TimingMessageDao;
import com.ixvonia.rjt.db.dao.UserContactDao;
import com.ixvonia.rjt.db.impl.CallRecordDaoImpl;
import com.ixvonia.rjt.db.impl.ContactBaseImpl;
import com.ixvonia.rjt.db.impl.ContactCCodeImpl;
import com.ixvonia.rjt.db.impl.ContactCImpl;
import com.ixvonia.rjt.db.impl.ContactCSubCodeImpl;
import com.ixvonia.rjt.db.impl.DeleteLogDaoImpl;
import com.ixvonia.rjt.db.impl.OrderCallNumberDaoImpl;
import com.ixvonia.rjt.db.impl.SmsDaoImpl;
import com.ixvonia.rjt.db.impl.TimingMessageDaoImpl;
import com.ixvonia.rjt.db.impl.UserContactDaoImpl;
import com.ixvonia.rjt.util.CommonUtil;
import com.ixvonia.rjt.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;

/** 数据库操作对象
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {
	/**
	 * 日志TAG
	 */
	private final static String TAG = "DBHelper";
	/** 数据库名称 */
	private final static String DATABASE_NAME = "rjt.db";
	/** 数据库版本 */
	private final static int DATABASE_VERSION = 4;
	/**
	 * Wraps the writable database; built on the first getConnection call and reused after that, so
	 * rollBack checks the same connection that callers use for batches.
	 */
	private AndroidDatabaseConnection connection = null;
	/**上下文对象*/
	private Context ctx;
	/**
	 * Each DAO field stays null until its getter first succeeds; onCreate fills the ContactCCode
	 * and ContactCSubCode ones while it seeds their tables.
	 */
	private ContactBaseDao contactBaseDao;
	private ContactCDao contactCDao;
	private ContactCCodeDao contactCCodeDao;
	private ContactCSubCodeDao contactCSubCodeDao;
	private CallRecordDao callRecordDao;
	private SmsDao smsDao;
	private TimingMessageDao timingMessageDao;
	private OrderCallNumberDao orderCallNumberDao;
	private DeleteLogDao mDeleteLogDao;
	private UserContactDao mUserContactDao;
	
	/**
	 * Null until the first getIntance call; because it is public, code can also read it directly.
	 */
	public static DBHelper dbHelper = null;
	
	/** 构造方法 */
	private DBHelper(Context context) {
		// Passes a null cursor factory. Android compares DATABASE_VERSION with the stored version
		// to choose between onCreate and onUpgrade.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		ctx = context;
	}
	
	/**
	 * The first call's context is kept for the rest of the process; contexts passed on later calls
	 * are ignored once the instance exists.
	 */
	public static DBHelper getIntance(Context ctx) {
		if(dbHelper==null){
			dbHelper = new DBHelper(ctx);
		}
		return dbHelper;
	}

	/** 创建时调用 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		LogUtil.i(TAG, "onCreate");
		// Creates all the tables before any seeding, because the seed inserts below need the code
		// tables to exist.
		try {
			// 常用联系人表
			TableUtils.createTable(connectionSource, ContactBase.class);
			// 联系人子表
			TableUtils.createTable(connectionSource, ContactCSubCode.class);
			// 联系人主表
			TableUtils.createTable(connectionSource, ContactC.class);
			// 联系人子表与主表关联表
			TableUtils.createTable(connectionSource, ContactCCode.class);
			// 通话记录表
			TableUtils.createTable(connectionSource, CallRecord.class);
			//短信记录表
			TableUtils.createTable(connectionSource, Sms.class);
			//定时短信表
			TableUtils.createTable(connectionSource, TimingMessage.class);
			//定时拨号表
			TableUtils.createTable(connectionSource, OrderCallNumber.class);
			//同步日志
			TableUtils.createTable(connectionSource, Synclog.class);
			//用户联系人备份
			TableUtils.createTable(connectionSource, UserContact.class);
			//删除日志
			TableUtils.createTable(connectionSource, DeleteLog.class);
			
			// Fetching these through the getters also caches them in the fields for later callers.
			contactCCodeDao = getContactCCodeDao();
			contactCSubCodeDao = getContactCSubCodeDao();
			
			//---------初始化联系人主表与联系人子表关联表中数据-----begin-----
			String[] contactCCodeArray = ctx.getResources().getStringArray(R.array.contact_c_code);
			// Each resource entry becomes one row whose type is its index plus one, so the first
			// entry gets type 1. ORMLite's createIfNotExists inserts unless a row with the same id
			// is already found.
			ContactCCode contactCCode = null;
			for(int i = 0; i < contactCCodeArray.length; i ++){
				contactCCode = new ContactCCode();
				contactCCode.setType(i +1);
				contactCCode.setData(contactCCodeArray[i]);
				contactCCodeDao.createIfNotExists(contactCCode);
			}
			//---------初始化联系人主表与联系人子表关联表中数据-----end-----
			
			//---------初始化联系人子表_手机号数据-----begin-----
			String[] contactCPhoneCodeArray = ctx.getResources().getStringArray(R.array.contact_c_sub_code_phone);
			// In the five loops that follow, type marks the resource group (1 phone, 2 email, 3
			// im, 4 sns, 5 address) and typeSub is the index plus one; for example, the third
			// email entry is stored as type 2, typeSub 3.
			ContactCSubCode contactCSubCode = null;
			for(int i = 0; i < contactCPhoneCodeArray.length; i ++){
				contactCSubCode = new ContactCSubCode();
				contactCSubCode.setType(1);
				contactCSubCode.setTypeSub(i +1);
				contactCSubCode.setData(contactCPhoneCodeArray[i]);
				contactCSubCodeDao.createIfNotExists(contactCSubCode);
			}
			//---------初始化联系人子表_手机号数据-----end-----
			
			//---------初始化联系人子表_email数据-----begin-----
			String[] contactCEmailCodeArray = ctx.getResources().getStringArray(R.array.contact_c_sub_code_email);
			for(int i = 0; i < contactCEmailCodeArray.length; i ++){
				contactCSubCode = new ContactCSubCode();
				contactCSubCode.setType(2);
				contactCSubCode.setTypeSub(i +1);
				contactCSubCode.setData(contactCEmailCodeArray[i]);
				contactCSubCodeDao.createIfNotExists(contactCSubCode);
			}
			//---------初始化联系人子表_email数据-----end-----
			
			//---------初始化联系人子表_im数据-----begin-----
			String[] contactCImCodeArray = ctx.getResources().getStringArray(R.array.contact_c_sub_code_im);
			for(int i = 0; i < contactCImCodeArray.length; i ++){
				contactCSubCode = new ContactCSubCode();
				contactCSubCode.setType(3);
				contactCSubCode.setTypeSub(i +1);
				contactCSubCode.setData(contactCImCodeArray[i]);
				contactCSubCodeDao.createIfNotExists(contactCSubCode);
			}
			//---------初始化联系人子表_im数据-----end-----
			
			//---------初始化联系人子表_sns数据-----begin-----
			String[] contactCSnsCodeArray = ctx.getResources().getStringArray(R.array.contact_c_sub_code_sns);
			for(int i = 0; i < contactCSnsCodeArray.length; i ++){
				contactCSubCode = new ContactCSubCode();
				contactCSubCode.setType(4);
				contactCSubCode.setTypeSub(i +1);
				contactCSubCode.setData(contactCSnsCodeArray[i]);
				contactCSubCodeDao.createIfNotExists(contactCSubCode);
			}
			//---------初始化联系人子表_sns数据-----end-----
			
			//---------初始化联系人子表_地址数据-----begin-----
			String[] contactCAddressCodeArray = ctx.getResources().getStringArray(R.array.contact_c_sub_code_address);
			for(int i = 0; i < contactCAddressCodeArray.length; i ++){
				contactCSubCode = new ContactCSubCode();
				contactCSubCode.setType(5);
				contactCSubCode.setTypeSub(i +1);
				contactCSubCode.setData(contactCAddressCodeArray[i]);
				contactCSubCodeDao.createIfNotExists(contactCSubCode);
			}
			//---------初始化联系人子表_地址数据-----end-----
			
		} catch (SQLException e) {
			// Rethrowing unchecked lets the failure leave onCreate, so Android's helper does not
			// record the database as created and tries again on the next open.
			LogUtil.e(TAG, "创建数据库失败");
			throw new RuntimeException(e);
		}
	}
	
	/** 更新时调用 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		LogUtil.i(TAG, "onUpgrade");
		LogUtil.d(TAG, "oldVersion=" + oldVersion + " newVersion=" + newVersion);
		try {
			// Each step raises upgradeVersion, so a single call runs every later step in order;
			// for example, oldVersion 1 runs the 1→2, 2→3 and 3→4 blocks, while oldVersion 3 runs
			// only the last.
			int upgradeVersion = oldVersion;
			// 1->2 联系人表增加显示真名字段
			LogUtil.d(TAG, "1 == " + upgradeVersion);
			if (1 == upgradeVersion) {
				
				// Table and column names are typed by hand here, so they have to match the names
				// the ContactBase entity maps to.
				String sqlalter = "ALTER TABLE contactbase ADD Is_Show_RealName TEXT;";
				db.execSQL(sqlalter);

				upgradeVersion = 2;
			}
			
			// 2->3 新增删除日志表，联系人表增加uniquekey字段
			LogUtil.d(TAG, "2 == " + upgradeVersion);
			if (2 == upgradeVersion) {
				
				// The DeleteLog table is created the same way as in onCreate, so upgraded and
				// fresh databases have the same shape.
				TableUtils.createTable(connectionSource, DeleteLog.class);
				
				String sqlalter = "ALTER TABLE contactc ADD uniquekey TEXT;";
				db.execSQL(sqlalter);
				//更新老的为空的字段数据
				Cursor cursor = db.query("contactc", null, null, null, null, null, null);
				while (cursor.moveToNext()) {
					String uniquekey = cursor.getString(cursor.getColumnIndex("uniquekey"));
					if(TextUtils.isEmpty(uniquekey) || String.valueOf("null").equals(uniquekey)){
						String Pk_Id = cursor.getString(cursor.getColumnIndex("Pk_Id"));
						ContentValues values = new ContentValues();
						values.put("uniquekey", CommonUtil.getUUID().toString());
						// Each row is updated by its Pk_Id while the cursor moves on to the next
						// row.
						db.update("contactc", values, "Pk_Id=?", new String[]{Pk_Id});
					}
				}
				
				upgradeVersion = 3;
				LogUtil.d(TAG, "2 == upgradeVersion:end");
			}
			
			// 3->4 新增同步日志表和用户联系人备份表
			if (3 == upgradeVersion) {
				//同步日志
				TableUtils.createTable(connectionSource, Synclog.class);
				//用户联系人备份
				TableUtils.createTable(connectionSource, UserContact.class);
			}
		} catch (Exception e) {
			// Errors are only printed. onUpgrade then returns normally, so Android stores version
			// 4 even if a step stopped partway, and that step will not run again.
			e.printStackTrace();
		}
	}

    /**
     * Reads assets/schema/<sqlFile> and joins lines with no separator until a line ends in ';'. It
     * then removes every ';' and executes the result; for example, "CREATE TABLE t (" followed by
     * "a TEXT);" runs as "CREATE TABLE t (a TEXT)". Text after the last ';' is never executed.
     */
    private void executeSchema(SQLiteDatabase db, String sqlFile)
    {
        BufferedReader reader = null;

        try
        {
            reader = new BufferedReader(new InputStreamReader(ctx.getAssets().open("schema/" + sqlFile)));

            String line = "";
            String sql = "";

            while((line = reader.readLine()) != null)
            {
                sql += line;

                if(line.trim().endsWith(";"))
                {
                    sql = sql.replace(";", "");
                    db.execSQL(sql);
                    sql = "";
                }
            }
        }
        catch(IOException ex)
        {
            // Statements that already ran stay applied when a read fails partway through the file.
            Log.e("db-error", ex.toString());
        }
        finally
        {
            if(reader != null)
            {
                try
                {
                    reader.close();
                }
                catch(IOException ex)
                {
                    Log.e("db-error", ex.toString());
                }
            }
        }
    }  
	
	/**
	 * Built on the first call and then reused; the second argument opens the connection for
	 * read-write.
	 */
	public AndroidDatabaseConnection getConnection() {
		if (connection == null) {
			connection = new AndroidDatabaseConnection(getWritableDatabase(), true);
		}
		return connection;
	}

	/**
	 * Ends the transaction that a failed batch left open on the shared connection, without its
	 * writes.
	 */
	public void rollBack() {
		// A connection with auto-commit off has an open transaction. Passing a null savepoint
		// rolls back the whole transaction.
		try {
			if (!getConnection().isAutoCommit()) {
				getConnection().rollback(null);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each DAO getter builds its object once, from the helper's context and connection source. If
	 * the build throws, the error is printed and null is returned, and the next call tries again.
	 */
	public ContactBaseDao getContactBaseDao() {
		if(contactBaseDao==null){
			try {
				contactBaseDao = new ContactBaseImpl(ctx, getConnectionSource(), ContactBase.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return contactBaseDao;
	}

	public ContactCDao getContactCDao() {
		if(contactCDao==null){
			try {
				contactCDao = new ContactCImpl(ctx, getConnectionSource(), ContactC.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return contactCDao;
	}

	public ContactCSubCodeDao getContactCSubCodeDao() {
		if(contactCSubCodeDao==null){
			try {
				contactCSubCodeDao = new ContactCSubCodeImpl(ctx, getConnectionSource(), ContactCSubCode.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return contactCSubCodeDao;
	}

	public ContactCCodeDao getContactCCodeDao() {
		if(contactCCodeDao==null){
			try {
				contactCCodeDao = new ContactCCodeImpl(ctx, getConnectionSource(), ContactCCode.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return contactCCodeDao;
	}	
	
	public CallRecordDao getCallRecordDao() {
		if(callRecordDao==null){
			try {
				callRecordDao = new CallRecordDaoImpl(ctx, getConnectionSource(), CallRecord.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return callRecordDao;
	}
	
	public SmsDao getSmsDao() {
		if(smsDao==null){
			try {
				smsDao = new SmsDaoImpl(ctx, getConnectionSource(), Sms.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return smsDao;
	}
	
	public TimingMessageDao getTimingMessageDao() {
		if(timingMessageDao==null){
			try {
				timingMessageDao = new TimingMessageDaoImpl(ctx, getConnectionSource(), TimingMessage.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return timingMessageDao;
	}
	
	public OrderCallNumberDao getOrderCallNumberDao() {
		if(orderCallNumberDao==null){
			try {
				// Uses the inherited connectionSource field rather than the getConnectionSource()
				// call that the getters above use.
				orderCallNumberDao = new OrderCallNumberDaoImpl(ctx, connectionSource, OrderCallNumber.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return orderCallNumberDao;
	}
	
	public DeleteLogDao getDeleteLogDao() {
		if(mDeleteLogDao==null){
			try {
				mDeleteLogDao = new DeleteLogDaoImpl(ctx, connectionSource, DeleteLog.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return mDeleteLogDao;
	}
	
	/**
	 * 拿到用户联系人备份Dao操作对象
	 * @return  mUserContactDao
	 */
	public UserContactDao getUserContactDao() {
		if(mUserContactDao==null){
			try {
				mUserContactDao = new UserContactDaoImpl(ctx, connectionSource, UserContact.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return mUserContactDao;
	}
	
}
