/*
 * Fetches this device's SMS backups from the server, lists them, and restores the one the user
 * picks. refresh() posts the device id with the "sms" category, and callback fills the list
 * through BackupRecoverAdapter in SMS mode. It also wires each row click to showRecoverDialog.
 * Confirming the dialog starts a worker thread that downloads the archive, unzips it into the
 * cache "backup" folder, decrypts it to a randomly named XML file, imports it through MeSmsDao and
 * then deletes the folder. Each stage posts a numeric code to handler, which updates the progress
 * dialog or shows a toast on the thread that created the activity.
 */
package com.ixvonia.rjt.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvonia.rjt.R;
import com.ixvonia.rjt.adapter.BackupRecoverAdapter;
import com.ixvonia.rjt.base.BaseActivity;
import com.ixvonia.rjt.base.GlobalConstant;
import com.ixvonia.rjt.bean.BackupRecoverVo;
import com.ixvonia.rjt.bean.DeviceInfo;
import com.ixvonia.rjt.bean.RequestVo;
import com.ixvonia.rjt.db.sys.MeSmsDao;
import com.ixvonia.rjt.util.DateUtil;
import com.ixvonia.rjt.util.DeviceInfoUtil;
import com.ixvonia.rjt.util.FileDES;
import com.ixvonia.rjt.util.FilesUtil;
import com.ixvonia.rjt.util.LogUtil;
import com.ixvonia.rjt.util.NetUtil;
import com.ixvonia.rjt.util.ZipUtil;
import com.ixvonia.rjt.util.parser.BackupRecoverParser;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UserSettingRecoverSmsListActivity extends BaseActivity {

	/**
	 * Latest list response; its head list holds one "time-count" string per backup.
	 */
	private BackupRecoverVo mBackupRecoverVo;

	private ListView lv_backup_recover;
	private TextView tv_title;
	private Button btn_title_left;
	private DeviceInfo deviceInfo;
	// 解密
	private FileDES des;
	/**
	 * Created anew on every confirmed restore, before the worker starts, so handler cases that
	 * touch it only run once it exists; NetUtil.post and MeSmsDao.restoreSms also receive it.
	 */
	private ProgressDialog pd;
	
	/**
	 * Stage codes from the restore thread: 0 unzip, 1 decrypt, 5 import, 200 success toast, 1100
	 * failure (closes the progress dialog and then toasts); any other code is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				pd.setMessage("正在解压文件");
				break;
			case 1:
				pd.setMessage("正在解密文件");
				break;
			case 5:
				pd.setMessage("正在导入短信");
				break;
			case 200:
				Toast.makeText(
						UserSettingRecoverSmsListActivity.this,
						UserSettingRecoverSmsListActivity.this.getResources()
								.getString(
										R.string.me_backup_recover_recoverSmsSuccess),
						Toast.LENGTH_LONG).show();
				break;
			case 1100:
				pd.dismiss();
				Toast.makeText(UserSettingRecoverSmsListActivity.this,
						getResources().getString(R.string.recover_sms_false), Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	private DataCallback<BackupRecoverVo> callback = new DataCallback<BackupRecoverVo>() {
		@Override
		public void processData(BackupRecoverVo returnObj, boolean isSuccess) {

			mBackupRecoverVo = returnObj;
			// A null or empty head list returns early, so the list gets no adapter and nothing can
			// be clicked.
			if (mBackupRecoverVo.getHead() == null
					|| mBackupRecoverVo.getHead().size() == 0)
				return;
			// 200 makes the adapter label the count column as an SMS count.
			BackupRecoverAdapter backupRecoverAdapter = new BackupRecoverAdapter(
					UserSettingRecoverSmsListActivity.this, mBackupRecoverVo,
					200);
			lv_backup_recover.setAdapter(backupRecoverAdapter);
			lv_backup_recover.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The adapter returns the raw head string, e.g. "1500000000000-42", which also
					// becomes the fileName sent when downloading.
					String info = (String) lv_backup_recover
							.getItemAtPosition(position);
					showRecoverDialog(info);
				}
			});
		}
	};
	@Override
	protected void initView() {
		setContentView(R.layout.me_backup_recover_activity);
		lv_backup_recover = (ListView) findViewById(R.id.lv_backup_recover);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_title_left = (Button) findViewById(R.id.btn_title_left);
		btn_title_left.setBackgroundResource(R.drawable.me_contact_details_back);
		btn_title_left.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initListener() {
		btn_title_left.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void refresh() {
		tv_title.setText(UserSettingRecoverSmsListActivity.this.getResources()
						.getString(
								R.string.me_backup_recover_title_time));
		// deviceInfo is set here and read again by the restore thread, so a restore relies on
		// refresh having run first.
		deviceInfo = DeviceInfoUtil.getDviceInfo(this);
		HashMap<String, String> dataMap = new HashMap<String, String>(); // 创建请求参数
		dataMap.put("id", deviceInfo.getDeviceId());
		dataMap.put("userCenter", "sms");
		RequestVo requestVo = new RequestVo();
		requestVo.setContext(this);
		requestVo.setRequestDataMap(dataMap);
		// The list URL joins only app_port_backup and url_backup_recover; the download URL below
		// also puts app_host in front.
		requestVo.setRequestUrl(getResources().getString(
				R.string.app_port_backup)
				+ getResources().getString(R.string.url_backup_recover));
		requestVo.setJsonParser(new BackupRecoverParser());
		super.getDataFromServer(requestVo, callback, "正在加载数据");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			this.finish();
			break;
		}
	}

	public void showRecoverDialog(final String info) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提醒");
		// Only the text before the first "-" is parsed as epoch milliseconds, e.g.
		// "1500000000000-42" gives 1500000000000; a non-numeric prefix throws here before the
		// dialog appears.
		String recoverTime = DateUtil
				.getFormatDate2YMDHMS(Long.parseLong(info.split("-")[0]));
		builder.setMessage("是否恢复到" + recoverTime);

		builder.setPositiveButton("恢复", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, int which) {

				try {
					// A fresh random name per restore, so each decrypted XML gets its own file in
					// the backup folder.
					String uuid = UUID.randomUUID().toString() + ".xml";
					pd = new ProgressDialog(UserSettingRecoverSmsListActivity.this); 
					pd.setTitle("恢复");
					pd.setMessage("正在从服务器上下载数据");
					pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 横线
					pd.setCanceledOnTouchOutside(false);
					pd.show();
					// Download, unzip, decrypt and import all run off the UI thread; the toasts go
					// through handler.
					new Thread() {
						public void run() {
							try {
								Map<String, String> maps = new HashMap<String, String>();
								maps.put("id", deviceInfo.getDeviceId());
								maps.put("userCenter", "sms");
								maps.put("fileName", info);
								String actionUrl = getResources().getString(
										R.string.app_host)
										+ getResources().getString(
												R.string.app_port_backup)
										+ getResources()
												.getString(
														R.string.url_backup_recover_file);
								LogUtil.v("actionUrl=" + actionUrl + " id="
										+ deviceInfo.getDeviceId()
										+ " fileName=" + info);
								// The unzip step reads the archive from getCacheDir()/backup under
								// this same resource name, so the download and the unzip paths
								// must agree.
								NetUtil.post(
										UserSettingRecoverSmsListActivity.this,
										actionUrl,
										maps,
										getResources()
												.getString(
														R.string.me_backup_recover_backupSmsZipFileName),
										pd);
								Message msg = handler.obtainMessage();
								msg.what = 0;
								handler.sendMessage(msg);
								ZipUtil.UnZipFolder(
										getCacheDir()
												+ "/backup"
												+ "/"
												+ getResources()
														.getString(
																R.string.me_backup_recover_backupSmsZipFileName),
										getCacheDir() + "/backup");
								Message msgDecrypt = handler.obtainMessage();
								msgDecrypt.what = 1;
								handler.sendMessage(msgDecrypt);
								// 解密文件
								des = new FileDES("<DES_KEY>",
										UserSettingRecoverSmsListActivity.this); // 自定义密钥
								// Writes the decrypted content to the uuid file in the backup
								// folder, which filexml below opens.
								des.doDecryptFile(
										UserSettingRecoverSmsListActivity.this,
										getCacheDir()
												+ "/backup"
												+ "/"
												+ getResources()
														.getString(
																R.string.me_backup_recover_backupSmsDesFileName),
										uuid, 2);

								Message message = new Message();
								message.what = 5;
								handler.sendMessage(message);
								// This global flag is cleared before any message is written.
								GlobalConstant.SEND_SMS_AND_DELETED_RAFT = false;
								File filexml = new File(
										getCacheDir()
												+ "/backup"
												+ "/"
												+ uuid);
								
								MeSmsDao.restoreSms(UserSettingRecoverSmsListActivity.this, filexml, pd);
								Message message_success = new Message();
								message_success.what = 200;
								handler.sendMessage(message_success); 
								// Removes the archive, the extracted files and the XML together;
								// this only runs when every earlier step succeeded, so a failure
								// leaves the folder in place.
								FilesUtil.deleteFile(new File(
										getCacheDir()
												+ "/backup"));
								pd.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
								handler.sendEmptyMessage(1100);
							}

						}
					}.start();

				} catch (Exception e) { 
					e.printStackTrace();
				}

			}
		});

		// Cancel has no action; the dialog just closes.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
}
