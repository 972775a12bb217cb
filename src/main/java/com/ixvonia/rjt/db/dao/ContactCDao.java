/*
 * ORMLite DAO contract for ContactC rows keyed by Integer, adding list insert, list update and a
 * combined upsert-or-delete pass that may throw SQLException.
 */
package com.ixvonia.rjt.db.dao;

import com.j256.ormlite.dao.Dao;
import com.ixvonia.rjt.db.bean.ContactC;

import java.sql.SQLException;
import java.util.List;

public interface ContactCDao extends Dao<ContactC, Integer> {
	void createOrUpdateAndDelete(List<ContactC> list) throws SQLException;
	
	void create(List<ContactC> list);
	
	void update(List<ContactC> list);
}
