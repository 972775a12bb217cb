/*
 * Inserts SMS rows through ORMLite, adding a list insert that runs as one transaction on the
 * DBHelper connection and rolls back through DBHelper when any insert fails.
 */
package com.ixvonia.rjt.db.impl;

import android.content.Context;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.ixvonia.rjt.db.DBHelper;
import com.ixvonia.rjt.db.bean.Sms;
import com.ixvonia.rjt.db.dao.SmsDao;

import java.sql.SQLException;
import java.util.List;

public class SmsDaoImpl extends BaseDaoImpl<Sms, Integer>
	implements SmsDao{
	
	private final DBHelper dbHelper;
	
	public SmsDaoImpl(Context ctx, ConnectionSource connectionSource,
			Class<Sms> dataClass) throws SQLException {
		super(connectionSource, dataClass);
		dbHelper = DBHelper.getIntance(ctx);
	}

	@Override
	public void create(List<Sms> list) {
		try {
			// Autocommit is turned off so every create in the loop shares one transaction that the
			// commit after the loop ends.
			dbHelper.getSmsDao().setAutoCommit(
					dbHelper.getConnection(), false);
			for (Sms sms : list) {
				// Resolves to the inherited single-row create, not this list overload, so there is
				// no recursion.
				create(sms);
			}
			dbHelper.getSmsDao().commit(dbHelper.getConnection());
		
		} catch (SQLException e) {
			// A failure is printed and rolled back, so the caller sees no error.
			e.printStackTrace();
			dbHelper.rollBack();
		}	
	}
}
