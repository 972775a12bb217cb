/*
 * Records one sync run per row for a user: the time, a type, a result code, and six counters for
 * items added, modified and deleted on the local side and on the server side. Each column name is
 * a public constant, so query code can use the same strings the annotations use.
 */
package com.ixvonia.rjt.db.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class Synclog implements Serializable {

	private static final long serialVersionUID = 1L;

	public final static String TABLE_NAME = "synclog";
	public final static String ID = "id";
	public final static String USERID = "userid";
	public final static String TIME = "time";
	public final static String TYPE = "type";
	public final static String RESULT = "result";
	public final static String LOCALADD = "localadd";
	public final static String LOCALMODIFY = "localmodify";
	public final static String LOCALDELETE = "localdelete";
	public final static String SERVERADD = "serveradd";
	public final static String SERVERMODIFY = "servermodify";
	public final static String SERVERDELETE = "serverdelete";

	/**
	 * Generated by the database on insert, so a new Synclog can leave it at zero.
	 */
	@DatabaseField(columnName = ID, generatedId = true)
	private int id;

	/**
	 * userid is a String here, while UserContact keeps its userId as an int.
	 */
	@DatabaseField(columnName = USERID)
	private String userid;

	@DatabaseField(columnName = TIME)
	private long time;

	@DatabaseField(columnName = TYPE)
	private int type;

	@DatabaseField(columnName = RESULT)
	private int result;

	/**
	 * The six counters default to zero and are independent of type and result; no code in this
	 * class relates them to each other.
	 */
	@DatabaseField(columnName = LOCALADD)
	private int localadd;

	@DatabaseField(columnName = LOCALMODIFY)
	private int localmodify;

	@DatabaseField(columnName = LOCALDELETE)
	private int localdelete;

	@DatabaseField(columnName = SERVERADD)
	private int serveradd;

	@DatabaseField(columnName = SERVERMODIFY)
	private int servermodify;

	@DatabaseField(columnName = SERVERDELETE)
	private int serverdelete;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getLocaladd() {
		return localadd;
	}

	public void setLocaladd(int localadd) {
		this.localadd = localadd;
	}

	public int getLocalmodify() {
		return localmodify;
	}

	public void setLocalmodify(int localmodify) {
		this.localmodify = localmodify;
	}

	public int getLocaldelete() {
		return localdelete;
	}

	public void setLocaldelete(int localdelete) {
		this.localdelete = localdelete;
	}

	public int getServeradd() {
		return serveradd;
	}

	public void setServeradd(int serveradd) {
		this.serveradd = serveradd;
	}

	public int getServermodify() {
		return servermodify;
	}

	public void setServermodify(int servermodify) {
		this.servermodify = servermodify;
	}

	public int getServerdelete() {
		return serverdelete;
	}

	public void setServerdelete(int serverdelete) {
		this.serverdelete = serverdelete;
	}

}
