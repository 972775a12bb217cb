/*
 * Holds the reply of the call-record call: how many records were added and updated, the status
 * text in success, and string lists of the add and update results. Every field has a plain getter
 * and setter, and toString prints all of them.
 */
package com.ixvonia.rjt.db.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 通话记录接口返回的json内容bean
 */
public class JsonCallRecordBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**添加成功数量*/
	private int addCount;
	/**更新成功数量*/
	private int updateCount;
	/**接口反馈状态*/	 
	private String success;
	/**反馈add结果列表*/
	private List<String> addData; 
	/**反馈update结果列表*/
	private List<String> updateData;
	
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
	/**
	 * success is text, not a boolean, so callers compare its string value.
	 */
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
		// Lists print through List.toString, null fields print as null, and the fields appear in a
		// different order from their declaration.
		return  "JsonCallRecordBean [addCount=" + addCount  
                + ", updateData=" + updateData
                + ", updateCount=" + updateCount
                + ", success=" + success
                + ", addData=" + addData + "]";  
    }
}
