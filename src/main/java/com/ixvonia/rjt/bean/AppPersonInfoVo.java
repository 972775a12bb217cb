package com.ixvonia.rjt.bean;

/**
 * 提交个人名片的返回结果
 */
public class AppPersonInfoVo {
	/**
	 * Stays 0 until the parsed response sets it.
	 */
	private int code;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
