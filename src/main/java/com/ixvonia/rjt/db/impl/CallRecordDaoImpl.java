/*
 * Inserts call records through ORMLite, adding a list insert that runs as one transaction on the
 * connection DBHelper hands out, with a rollback through DBHelper when any insert fails.
 */
package com.ixvonia.rjt.db.impl;

import android.content.Context;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.ixvonia.rjt.db.DBHelper;
import com.ixvonia.rjt.db.bean.CallRecord;
import com.ixvonia.rjt.db.dao.CallRecordDao;

import java.sql.SQLException;
import java.util.List;

public class CallRecordDaoImpl extends BaseDaoImpl<CallRecord, Integer>
		implements CallRecordDao {
	
	private DBHelper dbHelper;
	
	public CallRecordDaoImpl(Context ctx, ConnectionSource connectionSource,
			Class<CallRecord> dataClass) throws SQLException {
		super(connectionSource, dataClass);
		dbHelper = DBHelper.getIntance(ctx);
	}

	@Override
	public void create(List<CallRecord> list) {
		try {
			// Autocommit is turned off on the helper's connection so each create in the loop joins
			// one transaction, which the commit after the loop ends; an empty list commits
			// nothing.
			dbHelper.getCallRecordDao().setAutoCommit(
					dbHelper.getConnection(), false);
			for (CallRecord crBean : list) {
				// This resolves to the inherited single-row create, not this list overload, so
				// there is no recursion.
				create(crBean);
			}
			dbHelper.getCallRecordDao().commit(dbHelper.getConnection());
		
		} catch (SQLException e) {
			// An exception is printed and rolled back, so the caller cannot tell that the batch
			// failed.
			e.printStackTrace();
			dbHelper.rollBack();
		}
	}
}
