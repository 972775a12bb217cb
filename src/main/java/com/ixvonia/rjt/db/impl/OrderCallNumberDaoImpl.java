/*
 * ORMLite DAO for OrderCallNumber that adds no queries of its own; the constructor hands the
 * connection source and entity class to BaseDaoImpl and keeps the DBHelper instance.
 */
package com.ixvonia.rjt.db.impl;

import android.content.Context;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.ixvonia.rjt.db.DBHelper;
import com.ixvonia.rjt.db.bean.OrderCallNumber;
import com.ixvonia.rjt.db.dao.OrderCallNumberDao;

import java.sql.SQLException;

public class OrderCallNumberDaoImpl extends BaseDaoImpl<OrderCallNumber, Integer>
implements OrderCallNumberDao{
	
	private DBHelper dbHelper;
	
	public OrderCallNumberDaoImpl(Context ctx, ConnectionSource connectionSource,
			Class<OrderCallNumber> dataClass) throws SQLException {
		super(connectionSource, dataClass);
		dbHelper = DBHelper.getIntance(ctx);
	}

}
