/*
 * Screen for restoring the user's backed-up data from the cloud. Tapping the contact row starts a
 * worker thread that posts the session id and the local rjt.db file to the server. On success it
 * writes the returned added and updated contacts into the local database and the shared contact
 * list, broadcasts refreshes and opens BackupRecoverReporter. The SMS and call-record rows first
 * ask for the backup key, check it against the stored value, then open their own list screens. The
 * worker and the UI thread share the loading dialog, the parsed result and the error text, and
 * pass results through the handler's message codes.
 */
package com.ixvonia.rjt.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixvonia.rjt.R;
import com.ixvonia.rjt.base.AppConfig;
import com.ixvonia.rjt.base.BaseActivity;
import com.ixvonia.rjt.db.DBHelper;
import com.ixvonia.rjt.db.bean.ContactBase;
import com.ixvonia.rjt.db.bean.ContactC;
import com.ixvonia.rjt.db.bean.JsonRecoverContactBean;
import com.ixvonia.rjt.util.CommonUtil;
import com.ixvonia.rjt.util.ContactBaseComparator;
import com.ixvonia.rjt.util.LogUtil;
import com.ixvonia.rjt.util.NetUtil;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

// 恢复
public class UserSettingRecoverActivity extends BaseActivity {

	private RelativeLayout rl_recover_contact, rl_recover_sms, rl_recover_callrecord;
	private Button btn_title_left;
	private TextView tv_title;

	/**
	 * Verify-key dialog; the cancel button and the recover callbacks close it through this field.
	 */
	private AlertDialog dialog;
	private AppConfig mConfig;
	private TextView tv_recovery_contacts_count;
	private TextView tv_recovery_sms_count;
	private TextView tv_recovery_callrecord_count;
	/**
	 * Written by the worker thread before it sends message 900; the handler then passes it to
	 * BackupRecoverReporter.
	 */
	private JsonRecoverContactBean mJsonRecoverContactBean;
	/**
	 * Replaced by saveContact with the ContactC list of each contact it stores.
	 */
	private List<ContactC> contactCs;
	/**
	 * Chosen on the UI thread before the worker starts, so message 1100 always carries the
	 * contact-recovery failure text.
	 */
	private String errorRecover;
	private Dialog loadingDialog;
	ProgressDialog pd;

	@Override
	protected void initView() {//初始化view
		setContentView(R.layout.me_recover_activity);

		rl_recover_contact = (RelativeLayout) findViewById(R.id.rl_recover_contact);
		rl_recover_sms = (RelativeLayout) findViewById(R.id.rl_recover_sms);
		rl_recover_callrecord = (RelativeLayout) findViewById(R.id.rl_recover_callrecord);

		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_title_left = (Button) findViewById(R.id.btn_title_left);

		mConfig = AppConfig.getAppConfig(this);

		tv_recovery_contacts_count = (TextView) findViewById(R.id.tv_recovery_contacts_count);
		tv_recovery_sms_count = (TextView) findViewById(R.id.tv_recovery_sms_count);
		tv_recovery_callrecord_count = (TextView) findViewById(R.id.tv_recovery_callrecord_count);

		contactCs = new ArrayList<ContactC>();
	}

	@Override
	protected void initListener() {
		rl_recover_contact.setOnClickListener(this);
		rl_recover_sms.setOnClickListener(this);
		rl_recover_callrecord.setOnClickListener(this);

		btn_title_left.setOnClickListener(this);

	}

	@Override
	protected void initData() {


	}

	@Override
	protected void refresh() {
		btn_title_left.setVisibility(View.VISIBLE);
		tv_title.setText(getResources().getString(R.string.me_backup_recover_recover_item));
		tv_recovery_contacts_count.setText("云端 丨 联系人：");
		tv_recovery_sms_count.setText("云端 丨 短信：");
		tv_recovery_callrecord_count.setText("云端 丨 通话记录：");
	}

	/**
	 * Runs on the UI thread. Codes: 4 shows the loading dialog, 900 reports success, 1100 reports
	 * failure, 400 warns of an empty key and 500 of a wrong key. The dialog is only created if
	 * absent, so repeated 4 messages reuse it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 4:
					if (loadingDialog == null) {
						loadingDialog = CommonUtil.createLoadingDialog(UserSettingRecoverActivity.this, "正在恢复数据...");
					}
					loadingDialog.show();
					break;
				case 900:
					recoverSuccess("RECOVER_CONTACTS_SUCCESS", "mJsonRecoverContactBean",
							mJsonRecoverContactBean);
					break;
				case 1100:
					recoverFalse("RECOVER_FALSE", errorRecover);
					break;
				case 400:
					Toast.makeText(getApplication(),
							getResources().getString(R.string.me_backup_recover_empty_setkey),
							Toast.LENGTH_SHORT).show();
					break;
				case 500:
					Toast.makeText(getApplication(),
							getResources().getString(R.string.me_backup_recover_error_setkey),
							Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	/**
	 * Passes the result to BackupRecoverReporter as a Serializable extra under the given key, with
	 * the action telling success from failure.
	 */
	public void recoverSuccess(String action, String key, Serializable value) {
		Intent mIntent = new Intent(getApplicationContext(), BackupRecoverReporter.class);
		mIntent.setAction(action);
		mIntent.putExtra(key, value);
		startActivity(mIntent);
	}

	// 恢复失败
	public void recoverFalse(String action, String info) {
		Intent mIntent = new Intent(getApplicationContext(), BackupRecoverReporter.class);
		mIntent.setAction(action);
		mIntent.putExtra("ERROR_INFO", info);
		startActivity(mIntent);
	}

	/**
	 * Blocking network call, so it runs on the worker thread. Returns the raw response text, or
	 * null if the post throws IOException.
	 */
	private String recoverInfo(String actionUrl) {
		String json = null;
		Message message = handler.obtainMessage();
		message.what = 4;
		handler.sendMessage(message);
		LogUtil.v("actionUrl=" + actionUrl);
		Map<String, String> params = new HashMap<String, String>();
		params.put("anSessionid", app.mUserContact.getAnSessionid());

		Map<String, File> files = new HashMap<String, File>();
		// The app's own database file is uploaded as a multipart file under the name rjt.db next
		// to the session id.
		File dbpath = getDatabasePath("rjt.db");
		files.put("rjt.db", dbpath);

		try {
			json = NetUtil.post(actionUrl, params, files);

		} catch (IOException e) {

			e.printStackTrace();
		}
		return json;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_title_left:
				onBackPressed();
				break;
			case R.id.rl_recover_contact:
				errorRecover = getResources().getString(R.string.recover_contact_false);
				// Created here, on the UI thread, because the worker dismisses it and may finish
				// before the what 4 message is handled.
				if (loadingDialog == null) {
					loadingDialog = CommonUtil.createLoadingDialog(UserSettingRecoverActivity.this, "正在恢复数据...");
				}
				new Thread() {
					@Override
					public void run() {
						try {
							// Full endpoint is the host string followed by the contact-recovery
							// path, both taken from resources.
							String actionUrl = new StringBuilder().append(getResources().getString(R.string.app_host)).append(getResources().getString(R.string.url_recover_contacts)).toString();
							Message message = handler.obtainMessage();
							message.what = 4;
							handler.sendMessage(message);
							String jsonString = recoverInfo(actionUrl);
							LogUtil.d("返回值=====" + jsonString);
							// A null or empty response skips parsing and only shows a server-error
							// message.
							if (!TextUtils.isEmpty(jsonString)) {
								JSONObject jsonObject = new JSONObject(jsonString);
								// getInt throws if "code" is missing; the catch below then reports
								// failure through 1100.
								int code = jsonObject.getInt("code");
								if (code == 1) {
									String data = jsonObject.getString("data");

									mJsonRecoverContactBean = JSON.parseObject(data, JsonRecoverContactBean.class);
									List<ContactBase> list = null;
									// Added contacts are inserted with their ContactC rows and
									// appended to the in-memory list.
									if (mJsonRecoverContactBean.getAddCount() > 0) {// 新增条数
										list = mJsonRecoverContactBean.getAddData();
										for (int i = 0; i < list.size(); i++) {
											saveContact(true, list.get(i));
										}
									}
									// Updated contacts only rewrite the ContactBase row; their
									// ContactC rows are left as they are.
									if (mJsonRecoverContactBean.getUpdateCount() > 0) {// 更新条数
										list = mJsonRecoverContactBean.getUpdateData();
										LogUtil.d(list.get(0).getRealName());
										for (int i = 0; i < list.size(); i++) {
											LogUtil.d("UserSettingRecoverActivity=========", list.get(i).getbKey());
											saveContact(false, list.get(i));
										}
									}
									// A null contact sends the broadcasts without a specific
									// contact, so receivers refresh as a whole.
									sendBroadcastRefreshContacts(null);// Refresh contacts
									// Sorted after the inserts because saveContact appends new
									// contacts to the end of the shared list.
									Collections.sort(app.getContactBaseList(), new ContactBaseComparator());
									// Dismissed from this worker thread; loadingDialog was created
									// before the thread started.
									loadingDialog.dismiss();
									Message msg_success = handler.obtainMessage();
									msg_success.what = 900;
									handler.sendMessage(msg_success);
								} else {
									// Any other code reports failure with the error text chosen on
									// the UI thread before this thread started.
									loadingDialog.dismiss();
									Message msg_false = handler.obtainMessage();
									msg_false.what = 1100;
									handler.sendMessage(msg_false);
								}
							} else {

								CommonUtil.show(UserSettingRecoverActivity.this, "服务器出错，请稍后重试");
							}
						} catch (Exception e) {
							e.printStackTrace();
							loadingDialog.dismiss();
							handler.sendEmptyMessage(1100);
						}
					}
				}.start();
				break;
			case R.id.rl_recover_sms:
				// SMS and call-record recovery need the backup key first; the callback opens the
				// list screen and closes the key dialog.
				showVerifyPWDialog(new OnRecoverListener() {

					@Override
					public void recover() {

						Intent intentSmsRecover = new Intent(UserSettingRecoverActivity.this, UserSettingRecoverSmsListActivity.class);
						startActivity(intentSmsRecover);
						dialog.dismiss();
					}
				});
				break;
			case R.id.rl_recover_callrecord:
				showVerifyPWDialog(new OnRecoverListener() {

					@Override
					public void recover() {
						Intent intentCallrecord = new Intent(UserSettingRecoverActivity.this, UserSettingRecoverCallrecordListActivity.class);
						startActivity(intentCallrecord);
						dialog.dismiss();

					}
				});
				break;
		}

	}

	/**
	 * Reuses the backup-key layout for verification only: the confirm-key row is hidden and the
	 * title and prompt are set here. The dialog is saved in the shared field so the listeners can
	 * dismiss it.
	 */
	private void showVerifyPWDialog(final OnRecoverListener mOnRecoverListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(UserSettingRecoverActivity.this, R.layout.setting_backup_recover_pw_dialog, null);
		final Button b_dialog_backup_recover_key_ok = (Button) view.findViewById(R.id.b_dialog_backup_recover_key_ok);
		Button b_dialog_backup_recover_key_cancel = (Button) view.findViewById(R.id.b_dialog_backup_recover_key_cancel);
		final EditText et_dialog_backup_recover_input = (EditText) view.findViewById(R.id.et_dialog_backup_recover_input);
		LinearLayout ll_dialog_backup_recover_confirm_key = (LinearLayout) view.findViewById(R.id.ll_dialog_backup_recover_confirm_key);
		ll_dialog_backup_recover_confirm_key.setVisibility(View.GONE);
		TextView tv_dialog_backup_recover_title = (TextView) view.findViewById(R.id.tv_dialog_backup_recover_title);
		tv_dialog_backup_recover_title.setText("验证密钥");
		TextView tv_dialog_backup_recover_prompt = (TextView) view.findViewById(R.id.tv_dialog_backup_recover_prompt);
		tv_dialog_backup_recover_prompt.setText("请输入密钥解密");

		b_dialog_backup_recover_key_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		b_dialog_backup_recover_key_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String pw = et_dialog_backup_recover_input.getText().toString();
				// Compared against the key saved in AppConfig under "backupkey".
				String con_pw = mConfig.getString("backupkey", "");
				// An empty input shows message 400; a mismatch shows 500 and clears the field for
				// another try; a match calls the listener, which must dismiss the dialog itself.
				if (TextUtils.isEmpty(pw)) {
					Message pw_empty_message = handler.obtainMessage();
					pw_empty_message.what = 400;
					handler.sendMessage(pw_empty_message);
				} else if (!pw.equals(con_pw)) {
					Message pw_different_message = handler.obtainMessage();
					pw_different_message.what = 500;
					handler.sendMessage(pw_different_message);
					et_dialog_backup_recover_input.setText("");
				} else {
					mOnRecoverListener.recover();

				}

			}
		});

		// Assigned after the listeners are set; they read the field only when clicked, by which
		// time it holds this dialog.
		dialog = builder.create();
		// Zero spacing makes the custom view fill the dialog without the default margins.
		dialog.setView(view, 0, 0, 0, 0);
		dialog.show();
	}


	// 发送全局广播
	private void sendBroadcastRefreshContacts(ContactBase mContactBase) {
		Intent mIntent = new Intent();
		mIntent.setAction("refresh_contacts_broadcast");
		mIntent.putExtra("PUTEXTRA_CONTACTBASE", mContactBase);
		sendBroadcast(mIntent);
		Intent mIntentD = new Intent();
		mIntentD.setAction("refresh_contacts_detail_broadcast");
		mIntentD.putExtra("PUTEXTRA_CONTACTBASE", mContactBase);
		mIntentD.putExtra("PUTEXTRA_CONTACT_DETAIL_FROM_BROADCAST", 10);
		sendBroadcast(mIntentD);
		// 查询短信
		Intent smsIntent = new Intent();
		smsIntent.setAction("query_smsdb_broadcast");
		sendBroadcast(smsIntent);
		// 查询通话记录
		Intent callIntent = new Intent();
		callIntent.setAction("query_callrecord_db_broadcast");
		sendBroadcast(callIntent);

		Intent mIntentSMS = new Intent();
		mIntentSMS.setAction("refresh_smscontent_broadcast");
		mIntentSMS.putExtra("PUTEXTRA_CONTACTBASE", mContactBase);
		sendBroadcast(mIntentSMS);
	}


	/**
	 * Stores one recovered contact. On insert the ContactC rows are created before their parent
	 * ContactBase, then the parent joins the shared list. On update only the parent row is
	 * written. Exceptions are logged and swallowed, so one bad contact doesn't stop the calling
	 * loop.
	 */
	private void saveContact(boolean isInsert, ContactBase mContactBase) {
		try {
			contactCs = mContactBase.getContacts();
			if (contactCs != null && contactCs.size() > 0) {
				for (ContactC c : contactCs) {
					// Links each child row back to its parent so the stored ContactC rows
					// reference this contact.
					c.setbKey(mContactBase);
				}
			}
			if (isInsert) {
				DBHelper.getIntance(this).getContactCDao().create(contactCs);
				DBHelper.getIntance(this).getContactBaseDao().create(mContactBase);
				app.getContactBaseList().add(mContactBase);
			} else {
				LogUtil.d("recover====", "更新数据库");
				DBHelper.getIntance(getApplicationContext()).getContactBaseDao().update(mContactBase, 0);// 更新本地数据库
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Callback run by the verify-key dialog once the entered key matches the stored one.
	 */
	interface OnRecoverListener {
		void recover();
	}

}
