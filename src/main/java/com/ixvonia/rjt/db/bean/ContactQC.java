package com.ixvonia.rjt.db.bean;

import java.io.Serializable;

/**
 * 联系人的圈子信息，只保存在内存中
 */
public class ContactQC implements Serializable {

	/**
	 * The class has no fields, so serializing it carries nothing.
	 */
	private static final long serialVersionUID = 1L;
}
