/*
 * Holds the reply of the contact-restore call: how many contacts were added and updated, the
 * status text, and the ContactBase lists to add and to update. Each list item carries the full
 * ContactBase, including its bKey key.
 */
package com.ixvonia.rjt.db.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 恢复通讯录接口返回的json格式
 */
public class JsonRecoverContactBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**添加成功数量*/
	private int addCount;
	
	/**更新成功数量*/
	private int updateCount;
	
	/**接口反馈状态*/	 
	private String success;
	
	/** 要更新的联系人列表 */
	private List<ContactBase> updateData;
	
	/**要添加的联系人数据*/
	private List<ContactBase> addData; 
	
	public int getAddCount() {
		return addCount;
	}

	public void setAddCount(int addCount) {
		this.addCount = addCount;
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
	
	/**
	 * An unset list stays null, so callers check for null before iterating.
	 */
	public List<ContactBase> getUpdateData() {
		return updateData;
	}

	public void setUpdateData(List<ContactBase> updateData) {
		this.updateData = updateData;
	}

	public List<ContactBase> getAddData() {
		return addData;
	}

	public void setAddData(List<ContactBase> addData) {
		this.addData = addData;
	}

	/**
	 * Prints the counts, the status and both lists, with null fields shown as null.
	 */
	@Override  
    public String toString() {  
		// Printing the lists calls ContactBase.toString, which is not overridden.
		return  "JsonRecoverContactBean [addCount=" + addCount  
                + ", updateData=" + updateData
                + ", updateCount=" + updateCount
                + ", success=" + success
                + ", addData=" + addData + "]";  
    }
}
