package com.ixvonia.rjt.bean;

import java.util.List;

/**
 * 云端备份列表，每项为"备份时间毫秒-条数"
 */
public class BackupRecoverVo {
	/**
	 * Each entry splits at the hyphen into a time and a count. The list is null until set.
	 */
	private List<String> head;

	public List<String> getHead() {
		return head;
	}

	public void setHead(List<String> head) {
		this.head = head;
	}
}
