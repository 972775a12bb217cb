/*
 * ORMLite DAO for DeleteLog that adds no queries of its own; the constructor hands the connection
 * source and entity class to BaseDaoImpl and keeps the DBHelper instance.
 */
package com.ixvonia.rjt.db.impl;

import android.content.Context;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.ixvonia.rjt.db.DBHelper;
import com.ixvonia.rjt.db.bean.DeleteLog;
import com.ixvonia.rjt.db.dao.DeleteLogDao;

import java.sql.SQLException;

public class DeleteLogDaoImpl extends BaseDaoImpl<DeleteLog, Integer>
implements DeleteLogDao{
	
	private DBHelper dbHelper;
	
	public DeleteLogDaoImpl(Context ctx, ConnectionSource connectionSource,
			Class<DeleteLog> dataClass) throws SQLException {
		super(connectionSource, dataClass);
		dbHelper = DBHelper.getIntance(ctx);
	}

}
