/*
 * ORMLite DAO for TimingMessage that adds no queries of its own; the constructor hands the
 * connection source and entity class to BaseDaoImpl and keeps the DBHelper instance.
 */
package com.ixvonia.rjt.db.impl;

import android.content.Context;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.ixvonia.rjt.db.DBHelper;
import com.ixvonia.rjt.db.bean.TimingMessage;
import com.ixvonia.rjt.db.dao.TimingMessageDao;

import java.sql.SQLException;

public class TimingMessageDaoImpl extends BaseDaoImpl<TimingMessage, Integer>
	implements TimingMessageDao{
	
	private DBHelper dbHelper;
	
	public TimingMessageDaoImpl(Context ctx, ConnectionSource connectionSource,
			Class<TimingMessage> dataClass) throws SQLException {
		super(connectionSource, dataClass);
		dbHelper = DBHelper.getIntance(ctx);
	}
}
