package com.ixvonia.rjt.util;

import com.ixvonia.rjt.db.bean.ContactBase;

import java.util.Comparator;

public class ContactBaseComparator implements Comparator<ContactBase>{
	private static final String TAG = "ContactBaseComparator";

	/**
	 * Surnames starting with a letter sort after all others; each group is compared
	 * case-insensitively among itself; an empty surname throws on substring.
	 */
	public int compare(ContactBase lhs, ContactBase rhs) {
		//第一个姓氏的小写的首个字符是字母
		if(lhs.getSurName().substring(0, 1).toLowerCase().matches("^[a-z]")){
			//第二个姓氏的小写的首字母和第一个一样是字母
			if(rhs.getSurName().substring(0, 1).toLowerCase().matches("^[a-z]")){
				return lhs.getSurName().toLowerCase().compareTo(rhs.getSurName().toLowerCase());
			}else{
				//第二个姓氏的小写的首字母不是字母
				return 1;
			}
		}else{
			//第一个姓氏小写的首字母不是字母：第二个是字母则第一个在前，否则两者比较
			return rhs.getSurName().substring(0, 1).toLowerCase().matches("^[a-z]") ? -1
					: lhs.getSurName().toLowerCase().compareTo(rhs.getSurName().toLowerCase());
		} 
		
	}
}
