/*
 * ORMLite DAO contract for Sms rows keyed by Integer, adding a list insert.
 */
package com.ixvonia.rjt.db.dao;

import com.j256.ormlite.dao.Dao;
import com.ixvonia.rjt.db.bean.Sms;

import java.util.List;

public interface SmsDao extends Dao<Sms, Integer> {
	void create(List<Sms> list);
}
