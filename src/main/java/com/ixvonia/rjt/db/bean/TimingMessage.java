/*
 * Stores one scheduled text message as an ORMLite row: number, body, a long time, and the send
 * moment held separately as a String in timemillis. The public constants give the column names
 * that the annotations use. Status and delete are Strings here, unlike the int flags in Sms.
 */
package com.ixvonia.rjt.db.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 功能：定时短信内容
 * 
 *
 */
public class TimingMessage implements Serializable {

	public final static String TIME_SMS_ID = "Time_Sms_Id";
	public final static String NUMBER = "Number";
	public final static String TIME = "Time";
	public final static String BODY = "Body";
	public final static String STATUS = "Status";
	public final static String DELETE = "Delete";
	public final static String TIMEMILLIS = "TimeMillis";

	private static final long serialVersionUID = 1L;

	/**
	 * Assigned by the database when the row is created.
	 */
	@DatabaseField(columnName = TIME_SMS_ID, generatedId = true)
	private int timeSmsId;// 定时短信自增id
	@DatabaseField(columnName = NUMBER)
	private String number;// 电话号码
	@DatabaseField(columnName = TIME)
	private long time; // 短信日期
	@DatabaseField(columnName = BODY)
	private String body; // 短信内容
	@DatabaseField(columnName = STATUS)
	private String status; // 短信状态
	@DatabaseField(columnName = DELETE)
	private String delete;
	@DatabaseField(columnName = TIMEMILLIS)
	private String timemillis;// 定时发送时间

	/**
	 * No-argument constructor that ORMLite uses to build objects when it reads rows.
	 */
	public TimingMessage() {
		super();
	}

	/**
	 * Fills all seven columns including timeSmsId; time arrives as a long and timemillis as a
	 * String, and neither is converted into the other here.
	 */
	public TimingMessage(int timeSmsId, String number, long time, String body,
			String status, String delete, String timemillis) {
		super();
		this.timeSmsId = timeSmsId;
		this.number = number;
		this.time = time;
		this.body = body;
		this.status = status;
		this.delete = delete;
		this.timemillis = timemillis;
	}

	public int getTimeSmsId() {
		return timeSmsId;
	}

	public void setTimeSmsId(int timeSmsId) {
		this.timeSmsId = timeSmsId;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDelete() {
		return delete;
	}

	public void setDelete(String delete) {
		this.delete = delete;
	}

	public String getTimemillis() {
		return timemillis;
	}

	public void setTimemillis(String timemillis) {
		this.timemillis = timemillis;
	}

}
