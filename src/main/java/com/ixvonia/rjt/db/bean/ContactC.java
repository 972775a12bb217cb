/*
 * Holds one detail item of a contact as an ORMLite row with a generated pkId, classified by type
 * and typeSub with its text in data. The bKey field is a foreign reference stored in the bKey
 * column and links each row to its ContactBase. uniquekey is a unique column that the constructor
 * fills in. isDelete, raw_contact_id, sys_mimetype_id and head carry no annotation, so they are
 * kept only in memory.
 */
package com.ixvonia.rjt.db.bean;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.ixvonia.rjt.util.CommonUtil;

import java.io.Serializable;

/**
 * 联系人具体数据
 */
public class ContactC implements Serializable{
	/** 表名 */
	public static final String TABLE_NAME = "contactc";

	private static final long serialVersionUID = 1L;
	
	/** 主键id */
	public static final String PK_ID = "Pk_Id";
	
	/** 具体信息类别*/
	public static final String TYPE = "Type";
	
	/** 该种类中的具体分类 */
	public static final String TYPE_SUB = "Type_Sub";
	
	/** 具体信息详情*/
	public static final String DATA = "Data";
	
	/** 上次联系时间*/
	public static final String LAST_TIME_CONTACTED = "Last_Time_Contacted";
	
	/** 联系次数*/
	public static final String TIMES_CONTACTED = "Times_Contacted";
	
	/** 唯一主键*/
	public static final String UNIQUEKEY = "uniquekey";
	
	/**主键id*/
	@DatabaseField(columnName = PK_ID, generatedId = true)
	private int pkId;
	
	/**关联的联系人基础信息*/
	@DatabaseField(columnName = "bKey", foreign = true)
	private ContactBase bKey;
	
	/**具体信息类别*/
	@DatabaseField(columnName = TYPE)
	private int type;
	
	/**该种类中的具体分类 */
	@DatabaseField(columnName = TYPE_SUB)
	private int typeSub;
	
	/**具体信息详情*/
	@DatabaseField(columnName = DATA)
	private String data;
	
	/**上次联系时间*/
	@DatabaseField(columnName = LAST_TIME_CONTACTED)
	private long lastTimeContacted;
	
	/**联系次数*/
	@DatabaseField(columnName = TIMES_CONTACTED)
	private int timesContacted;
	
	/** 唯一主键*/
	@DatabaseField(columnName = UNIQUEKEY, unique = true)
	private String uniquekey;
	
	/**
	 * 是否删除
	 */
	private boolean isDelete;
	
	/** 联系人ID*/
	private String raw_contact_id;
	/** 联系系统数据库类型匹配ID */
	private String sys_mimetype_id;
	
	/** 头像数据 */
	private byte[] head;
	
	/**
	 * uniquekey is always empty at this point, so every new object, including each row ORMLite
	 * loads through this constructor, first gets a key from CommonUtil.getUUID(). For a loaded
	 * row, ORMLite then replaces it with the stored value.
	 */
	public ContactC() {
		if (TextUtils.isEmpty(uniquekey)) {
			uniquekey = CommonUtil.getUUID().toString();
		}
	}

	public int getPkId() {
		return pkId;
	}

	public void setPkId(int pkId) {
		this.pkId = pkId;
	}

	/**
	 * For a foreign field ORMLite stores only the referenced contact's id. On a plain query the
	 * returned ContactBase therefore has bKey set and its other fields at their defaults until it
	 * is refreshed.
	 */
	public ContactBase getbKey() {
		return bKey;
	}

	public void setbKey(ContactBase bKey) {
		this.bKey = bKey;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getTypeSub() {
		return typeSub;
	}

	public void setTypeSub(int typeSub) {
		this.typeSub = typeSub;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public long getLastTimeContacted() {
		return lastTimeContacted;
	}

	public void setLastTimeContacted(long lastTimeContacted) {
		this.lastTimeContacted = lastTimeContacted;
	}

	public int getTimesContacted() {
		return timesContacted;
	}

	public void setTimesContacted(int timesContacted) {
		this.timesContacted = timesContacted;
	}

	public String getUniquekey() {
		return uniquekey;
	}

	/**
	 * The column is unique, so if two rows are inserted with the same key the database rejects the
	 * second.
	 */
	public void setUniquekey(String uniquekey) {
		this.uniquekey = uniquekey;
	}

	public String getRaw_contact_id() {
		return raw_contact_id;
	}

	public void setRaw_contact_id(String raw_contact_id) {
		this.raw_contact_id = raw_contact_id;
	}

	public String getSys_mimetype_id() {
		return sys_mimetype_id;
	}

	public void setSys_mimetype_id(String sys_mimetype_id) {
		this.sys_mimetype_id = sys_mimetype_id;
	}

	public byte[] getHead() {
		return head;
	}

	public void setHead(byte[] head) {
		this.head = head;
	}

	/**
	 * Not a column, so the flag is lost when the row is saved and reloaded.
	 */
	public boolean isDelete() {
		return isDelete;
	}

	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}
}
