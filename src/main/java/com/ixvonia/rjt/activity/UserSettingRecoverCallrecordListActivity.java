/*
 * Lists the backups the server holds for this device's call records and restores the one the user
 * confirms. refresh requests the list with the category "callrecords", and the callback fills the
 * list through BackupRecoverAdapter and routes item clicks to showRecoverDialog. Confirming starts
 * a worker thread with five steps: it downloads a zip into the cache backup folder, unzips it,
 * decrypts the contained file into a freshly named XML file, hands that file to MeCallRecordDao
 * and deletes the folder. The thread reports each stage to handler with a message code, and
 * handler rewrites the shared progress dialog pd or shows a toast on the main thread.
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
import com.ixvonia.rjt.db.sys.MeCallRecordDao;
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

/**
 * 通话记录备份还原列表
 */
public class UserSettingRecoverCallrecordListActivity extends BaseActivity {

	private ListView lv_backup_recover;
	private Button btn_title_left;
	private TextView tv_title;
	/**
	 * Last list response from the server; only its head is checked before the list is built.
	 */
	private BackupRecoverVo mBackupRecoverVo;
	private DeviceInfo deviceInfo;
	private FileDES des;
	/**
	 * Shared by the worker thread, NetUtil.post, the DAO import and handler; each confirmed
	 * restore replaces it with a new dialog.
	 */
	private ProgressDialog pd;
	
	@Override
	protected void initView() {
		setContentView(R.layout.me_backup_recover_activity);
		lv_backup_recover=(ListView) findViewById(R.id.lv_backup_recover);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_title_left = (Button) findViewById(R.id.btn_title_left);
		btn_title_left
				.setBackgroundResource(R.drawable.me_contact_details_back);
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
		
		tv_title.setText(getResources().getString(R.string.me_backup_recover_title_time));
		// Kept in a field because the download thread reads the device id again; items can only be
		// clicked after this request's callback, so it is set by then.
		deviceInfo = DeviceInfoUtil.getDviceInfo(this);
		
		HashMap<String,String> dataMap = new HashMap<String,String>();
		dataMap.put("id", deviceInfo.getDeviceId());
		dataMap.put("userCenter", "callrecords");
		
		RequestVo requestVo = new RequestVo();
		requestVo.setContext(this);
		requestVo.setRequestDataMap(dataMap);
		requestVo.setRequestUrl(getResources().getString(R.string.app_port_backup)
				+getResources().getString(R.string.url_backup_recover));
		requestVo.setJsonParser(new BackupRecoverParser());
		super.getDataFromServer(requestVo, callback, "正在加载数据");
	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	private DataCallback<BackupRecoverVo> callback = new DataCallback<BackupRecoverVo>() {

		// A null or empty head returns early without setting an adapter or click listener, so the
		// list stays empty and no restore can start; isSuccess is not consulted.
		@Override
		public void processData(BackupRecoverVo returnObj,
				boolean isSuccess) {
			mBackupRecoverVo=returnObj;
			if(mBackupRecoverVo.getHead()==null||mBackupRecoverVo.getHead().size()==0)
				return;
			BackupRecoverAdapter backupRecoverAdapter=new BackupRecoverAdapter(UserSettingRecoverCallrecordListActivity.this,mBackupRecoverVo,300);
			lv_backup_recover.setAdapter(backupRecoverAdapter);
			lv_backup_recover
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Each item is a String whose text before the first "-" must parse as
							// a number; the whole string is later sent to the server as fileName.
							String info = (String) lv_backup_recover
									.getItemAtPosition(position);
							showRecoverDialog(info);
						}
					});
		}
		
		
	};

	public void showRecoverDialog(final String info) {
		AlertDialog.Builder builder = new AlertDialog.Builder(UserSettingRecoverCallrecordListActivity.this);
		builder.setTitle("提醒");

		// For "123-abc", split("-")[0] is "123", which parses to 123 for DateUtil to format; a
		// prefix that is not a number throws NumberFormatException here, before the dialog is
		// shown.
		String recoverTime =  DateUtil.getFormatDate2YMDHMS(Long.parseLong(info
				.split("-")[0]));
		builder.setMessage("是否恢复到" + recoverTime);
		builder.setPositiveButton("恢复", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, int which) {
				try {
					
					// The random UUID prefix gives each restore its own target name ending in
					// "callrecord.xml"; the import step later opens this name inside the cache
					// backup folder.
					String xmlName = new StringBuilder(UUID.randomUUID().toString()).append("callrecord.xml").toString();
					pd = new ProgressDialog(
							UserSettingRecoverCallrecordListActivity.this);
					pd.setTitle("恢复");
					pd.setMessage("正在从服务器上下载数据");
					pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					pd.setCanceledOnTouchOutside(false);
					pd.show();
					
					// The steps must run in this order because each one reads the output of the
					// step before it: downloaded zip, then extracted DES file, then decrypted XML,
					// then imported records.
					new Thread() {
						public void run() {
							try {
								/*新建线程下载zip文件*/
								
								Map<String, String> maps = new HashMap<String, String>();
								maps.put("id", deviceInfo.getDeviceId());
								maps.put("userCenter", "callrecords");
								maps.put("fileName", info);
								String actionUrl = getResources().getString(R.string.app_host)+ getResources().getString(R.string.app_port_backup) + getResources().getString(R.string.url_backup_recover_file);
								LogUtil.v("actionUrl=" + actionUrl + " id="+ deviceInfo.getDeviceId()+" fileName="+info);
								// Saves the download under the zip name from resources, in the
								// cache backup folder that the unzip step reads.
								NetUtil.post(UserSettingRecoverCallrecordListActivity.this, actionUrl, maps, getResources().getString(R.string.me_backup_recover_backupCallrecordZipFileName),pd);
								//更新handler
								Message msg = handler.obtainMessage();
								// Code 0 makes handler show the unzipping text now that the
								// download has returned.
								msg.what = 0;
								handler.sendMessage(msg);
								
								/*解压zip文件*/
								ZipUtil.UnZipFolder(getCacheDir() + "/backup/" + getResources().getString(R.string.me_backup_recover_backupCallrecordZipFileName), getCacheDir() + "/backup");
								//更新handler
								Message msg1 = handler.obtainMessage();
								msg1.what = 1;
								handler.sendMessage(msg1);
								
								/*解密文件*/
								des = new FileDES("ixvonia_rjt",
										UserSettingRecoverCallrecordListActivity.this);
								// Decrypts the DES file extracted from the zip into xmlName; the
								// final argument is 2 here and 1 on the contacts screen.
								des.doDecryptFile(
										UserSettingRecoverCallrecordListActivity.this,
										getCacheDir() + "/backup/" + getResources().getString(R.string.me_backup_recover_backupCallrecordDesFileName),
										xmlName,
										2);
								/*导入数据*/
								Message mes = new Message();
								// Code 6 switches the dialog text to the import stage.
								mes.what = 6;
								handler.sendMessage(mes);
								// This global flag is cleared just before the import starts; this
								// class does not set it again.
								GlobalConstant.START_QUERY_CALLRECORD = false;
								File filexml = new File(getCacheDir() + "/backup/" + xmlName);
								MeCallRecordDao.restoreCallrecord(UserSettingRecoverCallrecordListActivity.this,filexml, pd);
								//恢复通话记录成功
								Message message_success = new Message();
								// Code 300 only shows the success toast; this thread dismisses the
								// dialog itself after cleanup.
								message_success.what = 300;
								handler.sendMessage(message_success);
								
								// Runs only when every earlier step succeeded, so after an
								// exception the downloaded and extracted files stay in the cache
								// backup folder.
								FilesUtil.deleteFile(new File(getCacheDir() + "/backup"));//删除备份目录下所有文件
								pd.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
								handler.sendEmptyMessage(1100);
							}
							
						}
					}.start();
					 
				} catch (Exception e) {
					// Covers only building the progress dialog and starting the thread; the thread
					// catches its own errors.
					e.printStackTrace();
				}
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});

		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	

	/**
	 * Created as a field on the main thread, so handleMessage runs there and can touch pd for the
	 * worker. Codes: 0 unzip, 1 decrypt, 6 import, 300 success, 1100 failure.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0//解压文件
				:pd.setMessage("正在解压文件"); break;
			case 1//解密文件
				:pd.setMessage("正在解密文件"); break;
			case 6//导入
			:pd.setMessage("正在导入通话记录"); break;
			case 300:// 恢复成功
					
					Toast.makeText(
							UserSettingRecoverCallrecordListActivity.this,
							getResources().getString(
									R.string.me_backup_recover_recoverCallrecordSuccess),
							Toast.LENGTH_LONG).show();
				break;
			case 1100:
				pd.dismiss();
				Toast.makeText(UserSettingRecoverCallrecordListActivity.this,
						getResources().getString(R.string.recover_callrecord_false), Toast.LENGTH_LONG).show();
				break;

			}
			super.handleMessage(msg);
		}
	};


}
