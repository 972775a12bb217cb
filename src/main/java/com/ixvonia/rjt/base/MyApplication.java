package com.ixvonia.rjt.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ixvonia.rjt.db.bean.CallRecord;
import com.ixvonia.rjt.db.bean.ContactBase;
import com.ixvonia.rjt.db.bean.Sms;
import com.ixvonia.rjt.db.bean.UserContact;
import com.ixvonia.rjt.service.LoadContactsService;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局应用：缓存联系人、通话记录、短信会话和登录用户
 */
public class MyApplication extends Application {
	/**
	 * Null until onCreate runs, so getApplication must not be called before the application is
	 * created.
	 */
	private static MyApplication instance;
	private List<Activity> activities = new ArrayList<Activity>();
	/**
	 * Starts empty, while the call record, missed call and SMS lists stay null until they are set,
	 * so callers must check for null.
	 */
	private List<ContactBase> contactBaseList = new ArrayList<ContactBase>();
	private List<CallRecord> callRecordList;
	private List<CallRecord> missCallRecordList;
	private List<Sms> smsList;
	private boolean changeContact;
	public boolean isLoadContactBase;
	public boolean isLoadCallRecord;
	public boolean isLoadSms;
	public UserContact mUserContact;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 每个进程启动一次后台服务，快捷方式等入口不经过 StartActivity
		startService(new Intent(this, LoadContactsService.class));
	}

	public static MyApplication getApplication() {
		return instance;
	}

	/**
	 * Activities are only removed when exit clears the whole list.
	 */
	public void addactivity(Activity activity) {
		activities.add(activity);
	}

	public void exit() {
		// Finishes every registered activity and then forgets them all.
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}

	public List<ContactBase> getContactBaseList() {
		return contactBaseList;
	}

	/**
	 * Stores the caller's list as it is, so later changes the caller makes to it show here too.
	 */
	public void setContactBaseList(List<ContactBase> contactBaseList) {
		this.contactBaseList = contactBaseList;
	}

	public List<CallRecord> getCallRecordList() {
		return callRecordList;
	}

	public void setCallRecordList(List<CallRecord> callRecordList) {
		this.callRecordList = callRecordList;
	}

	public List<CallRecord> getMissCallRecordList() {
		return missCallRecordList;
	}

	public void setMissCallRecordList(List<CallRecord> missCallRecordList) {
		this.missCallRecordList = missCallRecordList;
	}

	public List<Sms> getSmsList() {
		return smsList;
	}

	public void setSmsList(List<Sms> smsList) {
		this.smsList = smsList;
	}

	public boolean isChangeContact() {
		return changeContact;
	}

	public void setChangeContact(boolean changeContact) {
		this.changeContact = changeContact;
	}
}
