/*
 * Holds a status code and three totals, for contacts, call records and messages. Each is a plain
 * int with a getter and setter, and any total left unset reads as 0.
 */
package com.ixvonia.rjt.db.bean;

import java.io.Serializable;

/**
 * 获取数据库总量
 */
public class JsonCountBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**返回状态*/
	private int code;

	/**联系人资料总量*/
	private int contactCount;
	
	/**通话记录总量*/
	private int callrecordCount;
	
	/**短信总量*/
	private int smsCount;
	
	/**
	 * Status of the reply. Its values are not interpreted here.
	 */
	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getContactCount() {
		return contactCount;
	}

	public void setContactCount(int contactCount) {
		this.contactCount = contactCount;
	}

	public int getCallrecordCount() {
		return callrecordCount;
	}

	public void setCallrecordCount(int callrecordCount) {
		this.callrecordCount = callrecordCount;
	}

	public int getSmsCount() {
		return smsCount;
	}

	public void setSmsCount(int smsCount) {
		this.smsCount = smsCount;
	}

}
