/*
 * Holds one call-log row mapped by ORMLite. Each annotated field takes its column name from the
 * public String constant declared above it, and the database generates callId on insert. The
 * fields count, contactBase, sortMark and address carry no annotation, so they are not stored and
 * keep their defaults when a row is read. compareTo reads only the receiver's sortMark, so records
 * in one list with different sortMark values sort in an inconsistent order.
 */
package com.ixvonia.rjt.db.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 通话记录
 */
public class CallRecord implements Serializable,Comparable<CallRecord>{

	private static final long serialVersionUID = 1L;
	
	/** 主键Id */
	public static final String CALL_ID     = "Call_Id";
	
	/** 电话号码 */
	public static final String NUMBER     = "Number";
	
	/** 通话日期 */
	public static final String DATE      = "Date";
	
	/** 通话时长 */
	public static final String DURATION    = "Duration";
	
	/** 通话类型 */
	public static final String TYPE    	   = "Type";
	
	/** 删除标志 */
	public static final String DELETE     = "Delete";
	
	/** 同步标志 */
	public static final String TIMING    = "Timing";
	
	/** 主键，自增长*/
	@DatabaseField(generatedId = true, columnName = CALL_ID)
	private int callId;
	
	/** 电话号码*/
	@DatabaseField(columnName = NUMBER)
	private String number;
	
	/** 通话时间*/
	@DatabaseField(columnName = DATE)
	private Long date;
	
	/** 通话时长*/
	@DatabaseField(columnName = DURATION)
	private int duration;
	
	/** 通话类型*/
	@DatabaseField(columnName = TYPE)
	private int type;
	
	/** 删除标志*/
	@DatabaseField(columnName = DELETE)
	private int delete;
	
	/** 同步标志*/
	@DatabaseField(columnName = TIMING)
	private int timing;
	
	/** 数量，没存进数据库*/
	private int count;
	
	/** 关联的联系人*/
	private ContactBase contactBase;
	
	/**
	 * Ordering mode read by compareTo. Values 10 and 20 sort by date, 40 and 80 by duration, and
	 * 70 and 140 by count. Any other value, including the default 0, makes every pair compare
	 * equal.
	 */
	private int sortMark;
	
	/**
	 * 地址
	 */
	private String address;
	
	public CallRecord() {
	}

	/**
	 * callId stays 0, so the database assigns it on insert, and delete and timing stay 0. count is
	 * set here even though it is never written to the table.
	 */
	public CallRecord(String number, Long date, int duration, int type, int count) {
		super();
		this.number = number;
		this.date = date;
		this.duration = duration;
		this.type = type;
		this.count = count;
	}

	public int getCallId() {
		return callId;
	}

	public void setCallId(int callId) {
		this.callId = callId;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public Long getDate() {
		return date;
	}

	public void setDate(Long date) {
		this.date = date;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getDelete() {
		return delete;
	}

	public void setDelete(int delete) {
		this.delete = delete;
	}

	public int getTiming() {
		return timing;
	}

	public void setTiming(int timing) {
		this.timing = timing;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public ContactBase getContactBase() {
		return contactBase;
	}

	public void setContactBase(ContactBase contactBase) {
		this.contactBase = contactBase;
	}
	
	/**
	 * 作为排序之用
	 */
	public int getSortMark() {
		return sortMark;
	}

	public void setSortMark(int sortMark) {
		this.sortMark = sortMark;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * 根据sortMark选择的模式排序
	 */
	@Override
	public int compareTo(CallRecord another) {
		// Modes 10 and 20 unbox both dates, so a null date on either record throws
		// NullPointerException. Mode 10 puts the newest first: this.date 200 against 100 gives a
		// positive difference and -1, so this record comes earlier. Mode 20 reverses the sign.
		int result = 0;
		switch (sortMark) {
		case 10:
			result = this.date - another.date > 0 ? -1 : (this.date.longValue() == another.date.longValue() ? 0 : 1);;
			break;
		case 20:
			result = this.date - another.date > 0 ? 1 : (this.date.longValue() == another.date.longValue() ? 0 : -1);;
			break;
		case 40:
			// Mode 40 sorts by ascending duration: 30 against 90 gives -60, so the shorter call
			// comes first. Mode 80 swaps the operands for descending order, and modes 70 and 140
			// do the same for count.
			result = this.duration - another.duration;
			break;
		case 80:
			result = another.duration - this.duration;
			break;
		case 70:
			result = this.count - another.count;
			break;
		case 140:
			result = another.count - this.count;
			break;
		default:
			// Unknown modes leave result at 0.
			break;
		} 
		return result ;
	}
}
