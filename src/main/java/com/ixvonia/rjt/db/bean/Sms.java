/*
 * Describes one text message as an ORMLite row, with extra in-memory fields for list display. The
 * ten column constants feed the @DatabaseField annotations, while count, unread and contactBase
 * have no annotation and so are never stored. equals and hashCode both rest on number, date and
 * body, so two objects with different ids still count as the same message.
 */
package com.ixvonia.rjt.db.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 功能：短信内容
 * 
 */
public class Sms implements Serializable {

	public final static String SMS_ID = "Sms_Id";
	public final static String NUMBER = "Number";
	public final static String DATE = "Date";
	public final static String READ = "Read";
	public final static String TYPE = "Type";
	public final static String BODY = "Body";
	public final static String STATUS = "Status";
	public final static String DELETE = "Delete";
	public final static String TIMING = "Timing";
	public final static String ENCRYPTION = "Encryption";// 短信加密
	private static final long serialVersionUID = 1L;

	/**
	 * The database assigns smsId on insert; it plays no part in equals or hashCode.
	 */
	@DatabaseField(columnName = SMS_ID, generatedId = true)
	private int smsId;// 短信自增id
	@DatabaseField(columnName = NUMBER)
	private String number;// 电话号码
	@DatabaseField(columnName = DATE)
	private long date; // 短信日期
	@DatabaseField(columnName = READ)
	private int read; // 短信是否已经阅读
	@DatabaseField(columnName = TYPE)
	private int type; // 短信类型1是接收到的,2是已发出
	@DatabaseField(columnName = BODY)
	private String body; // 短信内容
	@DatabaseField(columnName = STATUS)
	private int status; // 短信状态
	@DatabaseField(columnName = DELETE)
	private int delete;// 短信是否已经被删除1为删除，0为保存
	@DatabaseField(columnName = TIMING)
	private int timing;// 短信是否为定时短信,0为非定时短信，1为定时短信
	@DatabaseField(columnName = ENCRYPTION)
	private int encryption;// 判断短信是否加密存储1是加密，0是未加密
	/**
	 * Not persisted, so a freshly loaded Sms has count 0, unread null and contactBase null until
	 * calling code fills them.
	 */
	private int count; // 每个号码的未读信息数目
	private String unread;// 0表示没有未读信息，1表示未读信息
	private ContactBase contactBase;

	public Sms() {
		super();
	}

	/**
	 * Leaves smsId, status, delete, timing and encryption at zero; count comes before type in the
	 * parameter order, unlike the field order.
	 */
	public Sms(String number, long date, int read, String body, int count,
			int type, String unread) {
		super();
		this.number = number;
		this.date = date;
		this.read = read;
		this.body = body;
		this.count = count;
		this.unread = unread;
		this.type = type;
	}

	public int getSmsId() {
		return smsId;
	}

	public void setSmsId(int smsId) {
		this.smsId = smsId;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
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

	public int getEncryption() {
		return encryption;
	}

	public void setEncryption(int encryption) {
		this.encryption = encryption;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getUnread() {
		return unread;
	}

	public void setUnread(String unread) {
		this.unread = unread;
	}

	public ContactBase getContactBase() {
		return contactBase;
	}

	public void setContactBase(ContactBase contactBase) {
		this.contactBase = contactBase;
	}

	/**
	 * Two messages match when number and body are equal by String.equals and the dates are the
	 * same long value; read, type, status and the id are ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean bool = false;
		if (obj != null) {
			Sms sms = (Sms) obj;
			if (sms.number.equals(number) && sms.date == date
					&& sms.body.equals(body)) {
				bool = true;
			}
		}
		return bool;
	}

	/**
	 * Joins the same three fields that equals compares, so equal messages hash alike; for number
	 * 555, date 5 and body hi the hashed string is 555|5|hi.
	 */
	@Override
	public int hashCode() {
		return (number + "|" + date + "|" + body).hashCode();
	}

}
