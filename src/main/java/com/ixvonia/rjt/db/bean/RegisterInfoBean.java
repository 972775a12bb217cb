package com.ixvonia.rjt.db.bean;

/**
 * 注册的返回结果：code 0 成功，1、2 失败
 */
public class RegisterInfoBean {
	/**
	 * Compared against 0 for success; 1 and 2 are the failure codes, with the reason in message.
	 */
	private int code;
	private String message;
	private UserContact data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public UserContact getData() {
		return data;
	}

	public void setData(UserContact data) {
		this.data = data;
	}
}
