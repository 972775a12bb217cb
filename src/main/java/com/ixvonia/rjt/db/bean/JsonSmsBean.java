/*
 * Holds the result of an SMS upload: a count and a list of strings for added items, the same pair
 * for updated items, and a success string. It carries no ORMLite annotations, so it is a plain
 * serializable value object and not a table row.
 */
package com.ixvonia.rjt.db.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 功能:用户短信返回结果
 * 
 */
public class JsonSmsBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Counts are stored apart from the lists, so nothing here keeps addCount equal to the size of
	 * addData, or updateCount equal to the size of updateData.
	 */
	private int addCount;

	private List<String> updateData;

	private int updateCount;

	private String success;

	private List<String> addData;

	public int getAddCount() {
		return addCount;
	}

	public void setAddCount(int addCount) {
		this.addCount = addCount;
	}

	public List<String> getUpdateData() {
		return updateData;
	}

	public void setUpdateData(List<String> updateData) {
		this.updateData = updateData;
	}

	public int getUpdateCount() {
		return updateCount;
	}

	public void setUpdateCount(int updateCount) {
		this.updateCount = updateCount;
	}

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public List<String> getAddData() {
		return addData;
	}

	public void setAddData(List<String> addData) {
		this.addData = addData;
	}

	@Override
	public String toString() {
		return "JsonSmsBean [addCount=" + addCount + ", updateData="
				+ updateData + ", updateCount=" + updateCount + ", success="
				+ success + ", addData=" + addData + "]";
	}

}
