package com.ixvonia.rjt.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvonia.rjt.R;
import com.ixvonia.rjt.base.AppConfig;
import com.ixvonia.rjt.base.BaseActivity;
import com.ixvonia.rjt.base.GlobalConstant;
import com.ixvonia.rjt.bean.RequestVo;
import com.ixvonia.rjt.db.bean.JsonCountBean;
import com.ixvonia.rjt.db.sys.MeCallRecordDao;
import com.ixvonia.rjt.db.sys.MeSmsDao;
import com.ixvonia.rjt.util.CommonUtil;
import com.ixvonia.rjt.util.DeviceInfoUtil;
import com.ixvonia.rjt.util.FileDES;
import com.ixvonia.rjt.util.FilesUtil;
import com.ixvonia.rjt.util.LogUtil;
import com.ixvonia.rjt.util.NetUtil;
import com.ixvonia.rjt.util.ZipUtil;
import com.ixvonia.rjt.util.parser.JsonCountBeanParser;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 备份到云端：联系人(vCard)、短信和通话记录(XML)，加密、压缩后上传
 */
public class UserSettingBackupActivity extends BaseActivity {
	private static final String TAG = UserSettingBackupActivity.class.getSimpleName();
	private TextView tv_title;
	private Button btn_title_left;
	private TextView tv_backup_contacts_count;
	private TextView tv_backup_contacts_net_count;
	private TextView tv_backup_sms_count;
	private TextView tv_backup_callrecord_count;
	private AppConfig mConfig;
	private ProgressDialog pd;
	/**
	 * Bound to the main looper so the backup thread can post UI work.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void initView() {
		setContentView(R.layout.me_backup_activity);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_title_left = (Button) findViewById(R.id.btn_title_left);
		tv_backup_contacts_count = (TextView) findViewById(R.id.tv_backup_contacts_count);
		tv_backup_contacts_net_count = (TextView) findViewById(R.id.tv_backup_contacts_net_count);
		tv_backup_sms_count = (TextView) findViewById(R.id.tv_backup_sms_count);
		tv_backup_callrecord_count = (TextView) findViewById(R.id.tv_backup_callrecord_count);
	}

	@Override
	protected void initListener() {
		btn_title_left.setOnClickListener(this);
		findViewById(R.id.rl_backup_contact).setOnClickListener(this);
		findViewById(R.id.rl_backup_sms).setOnClickListener(this);
		findViewById(R.id.rl_backup_callrecord).setOnClickListener(this);
		findViewById(R.id.rl_share_setting).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mConfig = AppConfig.getAppConfig(this);
	}

	@Override
	protected void refresh() {
		tv_title.setText(getString(R.string.me_backup_recover_backup_item));
		btn_title_left.setVisibility(View.VISIBLE);
		// The three local counts are read by synchronous queries on the main thread.
		tv_backup_contacts_count.setText(String.valueOf(count(android.provider.ContactsContract.Contacts.CONTENT_URI)));
		tv_backup_sms_count.setText(String.valueOf(count(GlobalConstant.CONTENT_URI)));
		tv_backup_callrecord_count.setText(String.valueOf(count(GlobalConstant.CALL_URI)));
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("id", DeviceInfoUtil.getDviceInfo(this).getDeviceId());
		RequestVo requestVo = new RequestVo();
		requestVo.setContext(this);
		requestVo.setRequestDataMap(dataMap);
		requestVo.setRequestUrl(getString(R.string.app_count_get));
		requestVo.setJsonParser(new JsonCountBeanParser());
		super.getDataFromServer(requestVo, new DataCallback<JsonCountBean>() {
			@Override
			public void processData(JsonCountBean bean, boolean isSuccess) {
				// This endpoint reports success as code 0, while the upload in backup expects code
				// 1.
				if (bean.getCode() == 0) {
					tv_backup_contacts_net_count.setText(getString(R.string.me_backup_recover_contacts_count)
							+ bean.getContactCount() + " " + getString(R.string.me_backup_recover_sms_count)
							+ bean.getSmsCount() + " " + getString(R.string.me_backup_recover_callrecord_count)
							+ bean.getCallrecordCount());
				}
			}
		}, "正在加载数据");
	}

	private int count(android.net.Uri uri) {
		android.database.Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/** 设置备份密钥，需输入两次 */
	private void showSetKeyDialog() {
		View view = View.inflate(this, R.layout.setting_backup_recover_pw_dialog, null);
		final EditText et_input = (EditText) view.findViewById(R.id.et_dialog_backup_recover_input);
		final EditText et_confirm = (EditText) view.findViewById(R.id.et_dialog_backup_recover_confirm_input);
		((TextView) view.findViewById(R.id.tv_dialog_backup_recover_title)).setText("设置密钥");
		((TextView) view.findViewById(R.id.tv_dialog_backup_recover_prompt)).setText("请输入备份密钥");
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		view.findViewById(R.id.b_dialog_backup_recover_key_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.b_dialog_backup_recover_key_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The key is not trimmed, so spaces are part of it and the confirmation must match
				// exactly.
				String key = et_input.getText().toString();
				if (TextUtils.isEmpty(key)) {
					CommonUtil.show(ctx, getString(R.string.me_backup_recover_empty_setkey));
				} else if (!key.equals(et_confirm.getText().toString())) {
					CommonUtil.show(ctx, getString(R.string.me_backup_recover_different_setkey));
				} else {
					// backup only checks that this key is set. Encryption uses the desKey argument
					// passed to backup.
					mConfig.saveString("backupkey", key);
					dialog.dismiss();
				}
			}
		});
		dialog.setView(view, 0, 0, 0, 0);
		dialog.show();
	}

	/**
	 * 导出、加密、压缩并上传一类数据，结果由BackupRecoverReporter显示
	 * @param userCenter contacts、sms或callrecords
	 */
	private void backup(final String userCenter, final String desKey, final int zipNameId, final int desNameId,
			final int waysId) {
		// Without a stored key the backup is refused and the key dialog opens. The user must tap
		// the item again.
		if (TextUtils.isEmpty(mConfig.getString("backupkey", ""))) {
			CommonUtil.show(this, getString(R.string.me_backup_recover_empty_setkey));
			showSetKeyDialog();
			return;
		}
		// pd is also handed to VcardExport for progress. Touches outside do not close it.
		pd = new ProgressDialog(this);
		pd.setTitle(getString(R.string.me_backup));
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		new Thread() {
			@Override
			public void run() {
				Intent report = new Intent(UserSettingBackupActivity.this, BackupRecoverReporter.class);
				report.putExtra("BACKUP_WAYS", getString(waysId));
				// The work directory is under the cache and is deleted after every run, whether it
				// succeeds or fails.
				File dir = new File(getCacheDir(), "backup");
				try {
					dir.mkdirs();
					// A random name keeps runs from clashing over the export file.
					File plain = new File(dir, UUID.randomUUID().toString());
					int count;
					if ("contacts".equals(userCenter)) {
						count = CommonUtil.VcardExport(UserSettingBackupActivity.this, plain.getName(), pd);
						// plain is repointed to the name plus ".vcf", which must be where
						// VcardExport writes its file.
						plain = new File(dir, plain.getName() + ".vcf");
					} else if ("sms".equals(userCenter)) {
						count = MeSmsDao.backupSms(UserSettingBackupActivity.this, plain);
					} else {
						count = MeCallRecordDao.backupCallrecord(UserSettingBackupActivity.this, plain);
					}
					// Order is export, then encrypt, then zip, then upload. The uploaded zip wraps
					// the encrypted file.
					File des = new File(dir, getString(desNameId));
					new FileDES(desKey, UserSettingBackupActivity.this).doEncryptFile(plain.getPath(), des.getPath());
					File zip = new File(dir, getString(zipNameId));
					ZipUtil.ZipFile(des.getPath(), zip.getPath());
					Map<String, String> params = new HashMap<String, String>();
					params.put("id", DeviceInfoUtil.getDviceInfo(UserSettingBackupActivity.this).getDeviceId());
					params.put("userCenter", userCenter);
					params.put("count", String.valueOf(count));
					Map<String, File> files = new HashMap<String, File>();
					files.put("file", zip);
					String json = NetUtil.post(getString(R.string.app_host) + getString(R.string.app_port_backup)
							+ getString(R.string.url_backup_upload), params, files);
					// Only code 1 counts as success. Any other code, or a reply that is not JSON,
					// goes to the failure branch.
					if (new JSONObject(json).getInt("code") != 1) {
						throw new Exception(json);
					}
					report.setAction("BACKUP_SUCCESS");
					report.putExtra("BACKUP_COUNT", count);
				} catch (Exception e) {
					LogUtil.e(TAG, "backup " + userCenter + ": " + e);
					report.setAction("BACKUP_FALSE");
					// Every failure, including export or encryption errors, reports the same
					// upload error string.
					report.putExtra("ERROR_INFO", getString(R.string.net_error_backup_upload));
				}
				FilesUtil.deleteFile(dir);
				// pd.dismiss and startActivity run on the main thread.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						pd.dismiss();
						startActivity(report);
					}
				});
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.rl_share_setting:
			showSetKeyDialog();
			break;
		case R.id.rl_backup_contact:
			// userCenter is also sent to the server. Any value other than "contacts" or "sms" is
			// backed up as call records.
			backup("contacts", "ixvonia_rjt", R.string.me_backup_recover_backupContactZipFileName,
					R.string.me_backup_recover_backupContactDesFileName, R.string.me_backup_recover_backupContacts);
			break;
		case R.id.rl_backup_sms:
			backup("sms", "<DES_KEY>", R.string.me_backup_recover_backupSmsZipFileName,
					R.string.me_backup_recover_backupSmsDesFileName, R.string.me_backup_recover_backupSms);
			break;
		case R.id.rl_backup_callrecord:
			backup("callrecords", "ixvonia_rjt", R.string.me_backup_recover_backupCallrecordZipFileName,
					R.string.me_backup_recover_backupCallrecordDesFileName, R.string.me_backup_recover_backupCallrecord);
			break;
		default:
			break;
		}
	}
}
