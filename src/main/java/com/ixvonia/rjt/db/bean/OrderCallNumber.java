/*
 * Maps one row of call records for a phone number to ORMLite. Each stored field names its column
 * through one of the public string constants, so query code can use the same strings the
 * annotations use.
 */
package com.ixvonia.rjt.db.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class OrderCallNumber implements Serializable {

	private static final long serialVersionUID = 1L;

	public final static String ORDER_CALL_ID = "Order_Call_Id";
	public final static String NUMBER = "Number";
	public final static String TIME = "Time";
	public final static String STATUS = "Status";
	public final static String DELETE = "Delete";

	/**
	 * generatedId lets the database assign this key when the row is created, so a new object can
	 * leave it at zero.
	 */
	@DatabaseField(columnName = ORDER_CALL_ID, generatedId = true)
	private int orderCallId;
	@DatabaseField(columnName = NUMBER)
	private String number;// 电话号码
	@DatabaseField(columnName = TIME)
	private long time; // 电话日期
	/**
	 * Status and delete are free-form Strings; nothing in this class limits which values they
	 * take.
	 */
	@DatabaseField(columnName = STATUS)
	private String status;
	@DatabaseField(columnName = DELETE)
	private String delete;

	/**
	 * ORMLite needs this no-argument constructor to build an object before it fills the fields
	 * from a row.
	 */
	public OrderCallNumber() {
		super();
	}

	public OrderCallNumber(int orderCallId, String number, long time,
			String status, String delete) {
		super();
		this.orderCallId = orderCallId;
		this.number = number;
		this.time = time;
		this.status = status;
		this.delete = delete;
	}

	public int getOrderCallId() {
		return orderCallId;
	}

	public void setOrderCallId(int orderCallId) {
		this.orderCallId = orderCallId;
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

}
