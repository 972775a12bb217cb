/*
 * Handles user login, either from the form or automatically when the activity is opened with the
 * REGISTER_LOGIN action and the account and password as extras. login packs the credentials plus
 * device and push identifiers into a request. getDataFromServer sends that request with
 * UserContactParser as the parser and callbacklogin as the handler. The callback stores the parsed
 * user on app. On code 1 it saves the session id, writes the user and its ContactBase to the local
 * database and then finishes the activity.
 */
package com.ixvonia.rjt.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvonia.rjt.R;
import com.ixvonia.rjt.base.AppConfig;
import com.ixvonia.rjt.base.BaseActivity;
import com.ixvonia.rjt.bean.RequestVo;
import com.ixvonia.rjt.db.DBHelper;
import com.ixvonia.rjt.db.bean.ContactBase;
import com.ixvonia.rjt.db.bean.UserContact;
import com.ixvonia.rjt.util.CommonUtil;
import com.ixvonia.rjt.util.DeviceInfoUtil;
import com.ixvonia.rjt.util.LogUtil;
import com.ixvonia.rjt.util.NetUtil;
import com.ixvonia.rjt.util.parser.UserContactParser;

import java.util.HashMap;
import java.util.List;

public class LoginActivity extends BaseActivity {
	private static final String TAG = LoginActivity.class.getSimpleName();
	private EditText et_username_input;
	private EditText et_password_input;
	private Button btn_login;
	private Button btn_register;
	private Button btn_title_left;
	private TextView tv_forget_password;
	private TextView tv_version_show;
	private TextView tv_title;
	private Intent mIntent;
	private AppConfig mAppConfig;


	private BaseActivity.DataCallback<UserContact> callbacklogin = new BaseActivity.DataCallback<UserContact>() {

		@Override
		public void processData(UserContact userContact, boolean isSuccess) {
			// The result is stored on app before the code is checked, so even a failed login
			// replaces app.mUserContact.
			app.mUserContact = userContact;
			LogUtil.d(TAG, "登录后回调app.mUserContact="+app.mUserContact.getCode());
			// Code 0 shows a wrong-credentials message and code 1 is success; any other code is
			// ignored with no message.
			switch (app.mUserContact.getCode()) {
			case 0:
				CommonUtil.show(getApplicationContext(), "用户名和密码不正确");
				break;
			case 1:
				// 登录成功后，首先保存session
				try {
					// Looks up ContactBase rows whose Card column equals the user id, to decide
					// between reusing a local record and creating a new one.
					List<ContactBase> basesDB = DBHelper.getIntance(getApplicationContext()).getContactBaseDao().queryForEq("Card", app.mUserContact.getUserId());
					// The session id is saved under anSessionid before any database write, so it
					// stays stored even if the writes below throw.
					AppConfig.getAppConfig(app).saveString("anSessionid",app.mUserContact.getAnSessionid());
					
					if (basesDB != null && basesDB.size() > 0) {
						// 更新本地数据库
						ContactBase basedb = basesDB.get(0);
						// When a local record exists, only its first row is attached, replacing
						// the ContactBase that came with the server reply.
						app.mUserContact.setContactbase(basedb);
						DBHelper.getIntance(getApplicationContext()).getUserContactDao().createAndUpdate(app.mUserContact);
					} else {
						// 插入本地数据库
						LogUtil.d(TAG, "插入注册信息到数据库");
						// Otherwise the ContactBase from the reply gets the user id as its card
						// and a fresh random UUID string as its bKey. It is created before the
						// user row that refers to it.
						ContactBase contactBase = app.mUserContact.getContactbase();
						contactBase.setCard(app.mUserContact.getUserId());
						contactBase.setbKey(CommonUtil.getUUID().toString());
						app.mUserContact.setContactbase(contactBase);
						DBHelper.getIntance(getApplicationContext()).getContactBaseDao().create(contactBase);
						DBHelper.getIntance(getApplicationContext()).getUserContactDao().createAndUpdate(app.mUserContact);
					}
					CommonUtil.show(getApplicationContext(), "登录成功");
					// Reached only when every step above succeeded. On any exception the trace is
					// printed, no toast appears and the screen stays open.
					LoginActivity.this.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initView() {
		setContentView(R.layout.login); // 设置视图

		et_username_input = (EditText) findViewById(R.id.et_username_input);
		et_password_input = (EditText) findViewById(R.id.et_password_input);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_register = (Button) findViewById(R.id.btn_register);
		btn_title_left = (Button) findViewById(R.id.btn_title_left);
		tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
		tv_version_show = (TextView) findViewById(R.id.tv_version_show);
		tv_title = (TextView) findViewById(R.id.tv_title);

	}

	@Override
	protected void initListener() {
		btn_title_left.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		btn_login.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// mAppConfig must be set before login runs, since login reads the push identifiers from
		// it.
		mAppConfig = AppConfig.getAppConfig(ctx);
		mIntent = getIntent();
		// 如果是註冊跳轉，直接用註冊的帳號登陸系統
		if ("REGISTER_LOGIN".equals(mIntent.getAction())) {
			String username = mIntent.getStringExtra("REGISTER_LOGIN_ACC");
			String password = mIntent.getStringExtra("REGISTER_LOGIN_PWD");
			// This path skips the empty-field and network checks that the login button applies.
			login(username, password);
		}
	}
	
	@Override
	protected void refresh() {
		tv_title.setText("用户登录");
		tv_version_show.setText("版本号:" + DeviceInfoUtil.getVersion(this));
		btn_title_left.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			onBackPressed();
			break;
		case R.id.btn_login:
			// Surrounding spaces are trimmed before the empty check, so input made only of spaces
			// counts as empty.
			String username = et_username_input.getText().toString().trim();
			String password = et_password_input.getText().toString().trim();
			// 登录验证,检验用户名和密码是否为空
			if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
				CommonUtil.show(getApplicationContext(), "用户名和密码不能为空");
				return;
			}
			if(NetUtil.hasNetwork(ctx)){
				login(username, password);
			}else {
				CommonUtil.show(ctx, getResources().getString(R.string.net_error));
			}
			break;
		case R.id.btn_register:
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			// The login screen closes when the user moves on to registration.
			finish();
			break;

		default:
			break;
		}
	}

	private void login(String username, String password) {
		// 访问服务器,进行登录操作
		RequestVo requestVo = null;
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("user", username);
		dataMap.put("passwords", password);
		// 设备推送需要上传的
		dataMap.put("deviceid", DeviceInfoUtil.getDviceInfo(ctx).getDeviceId());
		// Push identifiers missing from the stored config are sent as empty strings.
		dataMap.put("app_id", mAppConfig.getString("baidupush_appid", ""));
		dataMap.put("tsqd_uid", mAppConfig.getString("baidupush_channelid", ""));
		dataMap.put("ts_uid", mAppConfig.getString("baidupush_userid", ""));

		requestVo = new RequestVo();
		// 设置上下文
		requestVo.setContext(this);
		// 传参给服务器
		requestVo.setRequestDataMap(dataMap);
		// 设置请求url
		requestVo.setRequestUrl(getResources().getString(R.string.app_user_login));
		// 对返回的json进行解析
		requestVo.setJsonParser(new UserContactParser());
		// 从服务器获取数据
		super.getDataFromServer(requestVo, callbacklogin, "正在登录");
	}

}
