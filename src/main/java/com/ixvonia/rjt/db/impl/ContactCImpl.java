/*
 * Writes ContactC rows through ORMLite inside transactions on the DBHelper connection. Each list
 * method turns off autocommit, works through the list, then commits. The insert and update print
 * failures and roll back without telling the caller, while createOrUpdateAndDelete rolls back and
 * rethrows. That method deletes entries flagged as deleted, upserts the rest, and after a
 * successful commit removes the deleted ones from the caller's list.
 */
package com.ixvonia.rjt.db.impl;

import android.content.Context;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.ixvonia.rjt.db.DBHelper;
import com.ixvonia.rjt.db.bean.ContactC;
import com.ixvonia.rjt.db.dao.ContactCDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContactCImpl extends BaseDaoImpl<ContactC, Integer> implements
		ContactCDao {

	private DBHelper dbHelper;

	public static final String TAG = "ContactCImpl";

	public ContactCImpl(Context ctx, ConnectionSource connectionSource,
			Class<ContactC> dataClass) throws SQLException {
		super(connectionSource, dataClass);
		dbHelper = DBHelper.getIntance(ctx);
	}

	@Override
	public void create(List<ContactC> list) {
		try {
			dbHelper.getContactCDao().setAutoCommit(
					dbHelper.getConnection(), false);
			for (ContactC contactC : list) {
				// Resolves to the inherited single-row create, not the list overload, so there is
				// no recursion.
				create(contactC);
			}
			dbHelper.getContactCDao().commit(dbHelper.getConnection());
		
		} catch (SQLException e) {
			e.printStackTrace();
			dbHelper.rollBack();
		}
	}

	@Override
	public void createOrUpdateAndDelete(List<ContactC> list) throws SQLException {
		try {
			dbHelper.getContactCDao().setAutoCommit(dbHelper.getConnection(), false);
			// Deleted entries are gathered here and removed after the loop, because removing them
			// from list while iterating over it would throw ConcurrentModificationException.
			List<ContactC> temp = new ArrayList<ContactC>();
			for(Iterator<ContactC> it = list.iterator(); it.hasNext(); ){
				ContactC contactCBean = it.next();
				// Example: for [a, b flagged deleted, c], b is deleted and later dropped from
				// list, a and c are upserted, and list ends as [a, c].
				if(contactCBean.isDelete()){
					delete(contactCBean);
					temp.add(contactCBean);
					continue;
				}
				// ORMLite inserts the entry when its id is not found and updates it otherwise.
				createOrUpdate(contactCBean);
			}
			dbHelper.getContactCDao().commit(dbHelper.getConnection());
			// The list is pruned only after the commit, so on an exception the caller's list stays
			// unchanged, the writes are rolled back and the error goes to the caller.
			list.removeAll(temp);
		} catch (SQLException e) {
			dbHelper.rollBack();
			throw e;
		}
	}
	
	@Override
	public void update(List<ContactC> list) {
		try {
			dbHelper.getContactCDao().setAutoCommit(
					dbHelper.getConnection(), false);
			for (ContactC contactC : list) {
				// Resolves to the inherited single-row update by id, not this list overload.
				update(contactC);
			}
			dbHelper.getContactCDao().commit(dbHelper.getConnection());
		
		} catch (SQLException e) {
			// A failure is printed and rolled back, so the caller sees no error.
			e.printStackTrace();
			dbHelper.rollBack();
		}
	}
}
