/*
 * ORMLite DAO for ContactCCode that adds no queries of its own; the constructor hands the
 * connection source and entity class to BaseDaoImpl and keeps the DBHelper instance.
 */
package com.ixvonia.rjt.db.impl;

import android.content.Context;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.ixvonia.rjt.db.DBHelper;
import com.ixvonia.rjt.db.bean.ContactCCode;
import com.ixvonia.rjt.db.dao.ContactCCodeDao;

import java.sql.SQLException;

public class ContactCCodeImpl extends BaseDaoImpl<ContactCCode, Integer>
implements ContactCCodeDao{
	
	private DBHelper dbHelper;
	
	public ContactCCodeImpl(Context ctx, ConnectionSource connectionSource,
			Class<ContactCCode> dataClass) throws SQLException {
		super(connectionSource, dataClass);
		dbHelper = DBHelper.getIntance(ctx);
	}

}
