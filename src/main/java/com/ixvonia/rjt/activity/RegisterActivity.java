/*
 * Collects a phone number, an SMS code and a twice-entered password, checks them, and registers
 * the user with the server. The code button posts the phone number; the reply callback shows a
 * message and starts a thread that counts 60 seconds down on the button through the handler.
 * Submitting sends the number, password, code and three stored config values. On result code 0 a
 * worker thread writes a ContactBase and a UserContact through DBHelper, then handler message 6
 * opens LoginActivity with the entered account and password. Text watchers grey out the code
 * button until the number is 11 digits, and show the prompt views when a password holds anything
 * other than letters and digits.
 */
package com.ixvonia.rjt.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvonia.rjt.R;
import com.ixvonia.rjt.base.AppConfig;
import com.ixvonia.rjt.base.BaseActivity;
import com.ixvonia.rjt.bean.AppRegisterVerificationCodeVo;
import com.ixvonia.rjt.bean.RequestVo;
import com.ixvonia.rjt.db.DBHelper;
import com.ixvonia.rjt.db.bean.ContactBase;
import com.ixvonia.rjt.db.bean.RegisterInfoBean;
import com.ixvonia.rjt.db.bean.UserContact;
import com.ixvonia.rjt.util.CommonUtil;
import com.ixvonia.rjt.util.DeviceInfoUtil;
import com.ixvonia.rjt.util.LogUtil;
import com.ixvonia.rjt.util.NetUtil;
import com.ixvonia.rjt.util.parser.AppRegisterInfoParser;
import com.ixvonia.rjt.util.parser.AppRegisterVerificationCodeParser;

import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

/**获取注册的信息 包括用户基本信息 密码  和 手机号信息*/
public class RegisterActivity extends BaseActivity {
	private static final String TAG = "RegisterActivity";
	private EditText et_register_get_securitycode;
	private EditText et_phonenumber_input_register;
	private EditText et_password_input_register;
	private Button btn_title_left;
	private Button btn_register_affirm;
	private TextView tv_title;
	private TextView tv_version_show_register;
	private Button btn_get_securitycode;
	private EditText et_password_input_register_affirm;
	/** 验证码发送的实体，包括返回的验证码 */
	private AppRegisterVerificationCodeVo mAppRegisterVerificationCodeVo;
	private AppConfig mAppConfig;
	/** 提示短信息的组建 */
	private TextView tv_prompt_show_p, tv_prompt_show_a;
	/**
	 * Worker threads post here so button changes and navigation run on the thread that built the
	 * activity: what 0 carries the seconds left, 1 ends the countdown, 6 follows the database
	 * write after registration.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// obj is the boxed Integer from the countdown loop, so a value of 60 shows "60秒".
				int time = (Integer) msg.obj;
				btn_get_securitycode.setText(time + "秒");
				break;
			case 1:
				// Restores the label, clickability and background that were changed when the code
				// was requested, so a new code can be asked for.
				btn_get_securitycode.setText("获取验证码");
				btn_get_securitycode.setClickable(true);
				btn_get_securitycode
						.setBackgroundResource(R.drawable.finish_register_selector);
				break;
			case 6:
				CommonUtil.show(getApplicationContext(), "注册成功");
				Intent intent = new Intent(RegisterActivity.this,
						LoginActivity.class);
				// The phone number and password are read again from the fields when message 6
				// arrives and passed as extras under this action.
				intent.setAction("REGISTER_LOGIN");
				intent.putExtra("REGISTER_LOGIN_ACC",
						et_phonenumber_input_register.getText().toString().trim());
				intent.putExtra("REGISTER_LOGIN_PWD",
						et_password_input_register.getText().toString().trim());
				startActivity(intent);
				finish();
				break;
			}
		}

		
	};

	private DataCallback<AppRegisterVerificationCodeVo> callback = new DataCallback<AppRegisterVerificationCodeVo>() {
		@Override
		public void processData(AppRegisterVerificationCodeVo returnObj,
				boolean isSuccess) {
			// Kept in a field; result code 1 means the server refused to send a code, and any
			// other code is shown as a success.
			mAppRegisterVerificationCodeVo = returnObj;
			if (mAppRegisterVerificationCodeVo.getCode() == 1) {// 验证码获取失败
				CommonUtil.show(getApplicationContext(),
						mAppRegisterVerificationCodeVo.getMessage());
			} else {
				CommonUtil.show(getApplicationContext(), "手机验证码已发送");
			}
			// 开启倒计时
			Thread t = new Thread() {
				public void run() {
					// Counts i from 60 down to 1, sleeping one second before each tick, so the
					// button reads 60秒 after one second and 1秒 after sixty.
					for (int i = 60; i > 0; i--) {
						try {
							Thread.sleep(1000);
							Message message = Message.obtain();
							message.obj = i;
							message.what = 0;
							handler.sendMessage(message);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					handler.sendEmptyMessage(1);// 回调给主线程让界面恢复初始状态
				};
			};
			t.start();
		}

	};
	/** 注册信息的回调 */
	private DataCallback<RegisterInfoBean> callbackRegisterInfo = new DataCallback<RegisterInfoBean>() {

		@Override
		public void processData(RegisterInfoBean registerInfoBean, boolean isSuccess) {
			// The UserContact is taken before the switch and is final so the worker thread below
			// can fill it in.
			final UserContact userContact = registerInfoBean.getData();
			switch (registerInfoBean.getCode()) {
			// Code 0 means registration succeeded; the database write runs off the calling thread
			// and ends by posting message 6.
			case 0:		
				//将用户信息插入到数据库中
				Thread thread = new Thread(){
					public void run() {
						// The stored record gets the phone number from the input field.
						userContact.setMphone(et_phonenumber_input_register.getText().toString().trim());
						try {
							LogUtil.d(TAG, "插入注册信息到数据库");
							// A new ContactBase with a fresh UUID, whose card is the server's user
							// id, is linked to the contact and created before the UserContact that
							// refers to it.
							ContactBase contactBase = new ContactBase(CommonUtil.getUUID().toString());
							contactBase.setCard(userContact.getUserId());
							userContact.setContactbase(contactBase);
							DBHelper.getIntance(getApplicationContext()).getContactBaseDao().create(contactBase);
							DBHelper.getIntance(getApplicationContext()).getUserContactDao().createAndUpdate(userContact);
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						handler.sendEmptyMessage(6);
					}
				};
				thread.start();
				break;
			// Codes 1 and 2 both show the server's message; any other code is ignored.
			case 1:
				//表示失败  显示错误码
				CommonUtil.show(getApplicationContext(), registerInfoBean.getMessage());
				break;
			case 2:
				//失败  显示错误码
				CommonUtil.show(getApplicationContext(), registerInfoBean.getMessage());
				break;
			default:
				break;
			}
			
		}
	};
	@Override
	protected void initView() {
		// The layout must hold every id looked up below, because all later methods use these
		// fields.
		setContentView(R.layout.register);
		et_register_get_securitycode = (EditText) findViewById(R.id.et_register_get_securitycode);
		et_phonenumber_input_register = (EditText) findViewById(R.id.et_phonenumber_input_register);
		et_password_input_register = (EditText) findViewById(R.id.et_password_input_register);
		et_password_input_register_affirm = (EditText) findViewById(R.id.et_password_input_register_affirm);
		btn_title_left = (Button) findViewById(R.id.btn_title_left);	
		btn_register_affirm = (Button) findViewById(R.id.btn_register_affirm);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_version_show_register = (TextView) findViewById(R.id.tv_version_show_register);
		btn_get_securitycode = (Button) findViewById(R.id.btn_get_securitycode);
		tv_prompt_show_p = (TextView) findViewById(R.id.tv_prompt_show_p);
		tv_prompt_show_a = (TextView) findViewById(R.id.tv_prompt_show_a);
	}

	@Override
	protected void initListener() {
		// All three buttons route to this activity's onClick, which switches on the view id.
		btn_title_left.setOnClickListener(this);
		btn_get_securitycode.setOnClickListener(this);
		btn_register_affirm.setOnClickListener(this);
		
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void refresh() {
		tv_title.setText("用户注册");
		tv_version_show_register.setText("版本号：" + DeviceInfoUtil.getVersion(this));
		btn_title_left.setVisibility(View.VISIBLE);
	
		et_phonenumber_input_register.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String phone = s.toString().trim();
				// For example "1380013800" (10 digits) or "1380013800a" disables the button and
				// turns it grey; "13800138000" (11 digits) enables it.
				if (TextUtils.isEmpty(phone) || !TextUtils.isDigitsOnly(phone)
						|| phone.length() != 11) {
					btn_get_securitycode.setClickable(false);
					btn_get_securitycode.setBackgroundColor(Color.GRAY);
				} else {
					btn_get_securitycode.setClickable(true);
					btn_get_securitycode
							.setBackgroundResource(R.drawable.finish_register_selector);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		et_password_input_register.addTextChangedListener(new TextWatcher() {
			// Matches one or more ASCII letters or digits; the empty string fails the pattern, so
			// it is accepted separately below to keep the prompt hidden on an empty field.
			Pattern pattern = Pattern
					.compile("^[A-Za-z0-9]+$");// 匹配英文和数字组合的多个字符
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String password = s.toString().trim();
				// For "abc123" the prompt stays hidden; for "abc#12" it is shown.
				if (pattern.matcher(password).matches()
						|| password.equals("")) {
					tv_prompt_show_p.setVisibility(View.GONE);
				} else {
					tv_prompt_show_p.setVisibility(View.VISIBLE);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		
		
		// Applies the same character rule to the confirmation field, with its own prompt view.
		et_password_input_register_affirm
		.addTextChangedListener(new TextWatcher() {
			Pattern pattern = Pattern
					.compile("^[A-Za-z0-9]+$");// 匹配英文和数字组合的多个字符
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				String password = s.toString().trim();
				if (pattern.matcher(password).matches()
						|| password.equals("")) {
					tv_prompt_show_a.setVisibility(View.GONE);
				} else {
					tv_prompt_show_a.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s,
					int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			onBackPressed();
			break;
		case R.id.btn_get_securitycode:// 获取手机验证码
			// Without a network only the net_error string is shown and no request is made.
			if (NetUtil.hasNetwork(ctx)) {
				String number = et_phonenumber_input_register.getText().toString().trim();
				// Only emptiness and digits are checked here; the 11-digit length is enforced by
				// the watcher that controls whether this button can be clicked.
				if (TextUtils.isEmpty(number)
						|| !TextUtils.isDigitsOnly(number)) {
					CommonUtil.show(getApplicationContext(), "手机号码有误,请重新输入!");
				} else {
					HashMap<String, String> dataMap = new HashMap<String, String>();
					dataMap.put("phoneNumber", number);
					RequestVo requestVo = new RequestVo();
					requestVo.setContext(this);
					requestVo.setRequestDataMap(dataMap);
					requestVo.setRequestUrl(getResources().getString(
									R.string.app_register_verification_sms_code));
					requestVo
							.setJsonParser(new AppRegisterVerificationCodeParser());
					// The button stays disabled and grey from here until handler message 1 ends
					// the countdown that the reply callback starts.
					super.getDataFromServer(requestVo, callback, "正在获取验证码");
					btn_get_securitycode.setClickable(false);
					btn_get_securitycode.setBackgroundColor(getResources()
							.getColor(R.color.grey));
					
				}
			} else {
				CommonUtil.show(ctx,
						getResources().getString(R.string.net_error));
			}
			break;
		case R.id.btn_register_affirm: {// 提交注册信息
			LogUtil.d(TAG+"====", " 测试进入");
			// Read on each submit, so the config values sent below are the latest stored ones.
			mAppConfig = AppConfig.getAppConfig(getApplicationContext());
			Pattern pattern = Pattern
					.compile("^[A-Za-z0-9]+$");// 匹配英文和数字
			
			String input_code = et_register_get_securitycode.getText()
					.toString().trim();
			String input_password = et_password_input_register.getText()
					.toString().trim();
			String input_password_affirm = et_password_input_register_affirm
					.getText().toString().trim();
			String phonenumber = et_phonenumber_input_register.getText()
					.toString().trim();
			// Checks run in order and only the first failure is shown: "abc12" gets the
			// six-character message, "abc12!" the format message, and "abc123" against "abc124"
			// the mismatch message.
			if (TextUtils.isEmpty(input_code)
					|| TextUtils.isEmpty(phonenumber)
					|| TextUtils.isEmpty(input_password)
					|| TextUtils.isEmpty(input_password_affirm)) {
				CommonUtil.show(getApplicationContext(), "请完善信息");
			} else if (input_code == null) {
				CommonUtil.show(getApplicationContext(), "验证码能为空");
			} else if (TextUtils.isEmpty(input_password.toLowerCase(Locale.getDefault()))
					|| TextUtils.isEmpty(input_password_affirm.toLowerCase(Locale.getDefault()))
					|| input_password.length() < 6
					|| input_password_affirm.length() < 6) {
				CommonUtil.show(getApplicationContext(), "密码至少为6位");
			} else if (!pattern.matcher(input_password).matches() || !pattern.matcher(input_password_affirm).matches()) {
				CommonUtil.show(getApplicationContext(), "密码格式不正确，请重新输入");
			} else if (input_password.equals(input_password_affirm)) {
				HashMap<String, String> dataMap = new HashMap<String, String>();
				dataMap.put("mphone", phonenumber);
				dataMap.put("passwords", input_password);
				// These three config values are sent as empty strings when nothing is stored under
				// their keys.
				dataMap.put("app_id", mAppConfig.getString("baidupush_appid", ""));
				dataMap.put("tsqd_uid", mAppConfig.getString("baidupush_channelid", ""));
				dataMap.put("ts_uid", mAppConfig.getString("baidupush_userid", ""));
				dataMap.put("smsMessage", input_code);
				RequestVo requestVo = new RequestVo();
				requestVo.setContext(this);
				requestVo.setRequestDataMap(dataMap);
				requestVo.setRequestUrl(getResources().getString(R.string.app_register_submit));
				requestVo.setJsonParser(new AppRegisterInfoParser());
				// The reply is handled by callbackRegisterInfo, which acts on the result code.
				super.getDataFromServer(requestVo, callbackRegisterInfo, "正在提交");
				
			} else {
				CommonUtil.show(getApplicationContext(), "两次密码输入不相同");
			}
		}
		break;
		default:
			break;
		}
	}
}
