/*
 * ORMLite DAO for ContactCSubCode that adds no queries of its own; the constructor hands the
 * connection source and entity class to BaseDaoImpl and keeps the DBHelper instance.
 */
package com.ixvonia.rjt.db.impl;

import android.content.Context;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.ixvonia.rjt.db.DBHelper;
import com.ixvonia.rjt.db.bean.ContactCSubCode;
import com.ixvonia.rjt.db.dao.ContactCSubCodeDao;

import java.sql.SQLException;

public class ContactCSubCodeImpl extends BaseDaoImpl<ContactCSubCode, Integer>
implements ContactCSubCodeDao{
	
	private DBHelper dbHelper;
	
	public ContactCSubCodeImpl(Context ctx, ConnectionSource connectionSource,
			Class<ContactCSubCode> dataClass) throws SQLException {
		super(connectionSource, dataClass);
		dbHelper = DBHelper.getIntance(ctx);
	}

}
