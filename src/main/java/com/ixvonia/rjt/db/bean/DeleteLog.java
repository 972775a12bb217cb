package com.ixvonia.rjt.db.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 删除日志：记录本地删除的联系人，供同步使用
 */
public class DeleteLog implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Column name constants let queries refer to these columns without repeating the strings.
	 */
	public final static String ID = "id";
	public final static String BKEY = "bKey";
	public final static String TIME = "time";

	/**
	 * generatedId means the database assigns the id on insert, so any id set before that is
	 * ignored.
	 */
	@DatabaseField(columnName = ID, generatedId = true)
	private int id;

	@DatabaseField(columnName = BKEY)
	private String bKey;

	@DatabaseField(columnName = TIME)
	private long time;
}
