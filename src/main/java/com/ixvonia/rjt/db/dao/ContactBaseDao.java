/*
 * ORMLite DAO contract for ContactBase rows keyed by Integer, adding a list insert and an update
 * that also takes an int.
 */
package com.ixvonia.rjt.db.dao;

import com.j256.ormlite.dao.Dao;
import com.ixvonia.rjt.db.bean.ContactBase;

import java.util.List;

public interface ContactBaseDao extends Dao<ContactBase, Integer> {
	void create(List<ContactBase> list);
	
	void update(ContactBase c,int isD);

}
