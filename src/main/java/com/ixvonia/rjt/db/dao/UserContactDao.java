/*
 * ORMLite DAO contract for UserContact rows keyed by Integer; its one added method passes
 * SQLException on to the caller.
 */
package com.ixvonia.rjt.db.dao;

import com.j256.ormlite.dao.Dao;
import com.ixvonia.rjt.db.bean.UserContact;

import java.sql.SQLException;

public interface UserContactDao extends Dao<UserContact, Integer> {
	/**
	 * 根据userid 更新或者插入
	 * @param uc
	 */
	void createAndUpdate(UserContact uc) throws SQLException;
}
