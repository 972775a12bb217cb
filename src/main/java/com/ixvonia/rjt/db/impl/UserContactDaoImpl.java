/*
 * Upserts a UserContact by user id inside one transaction on the DBHelper connection. If a row
 * with the same userId exists, its fields are overwritten from the incoming object and it is
 * updated. The ContactC entries under its old contactbase's bKey are then deleted and replaced by
 * the incoming contactbase's contacts, each pointed at the new contactbase. Otherwise the incoming
 * object is inserted as is. Any SQL or runtime error rolls the whole transaction back and is
 * rethrown.
 */
package com.ixvonia.rjt.db.impl;

import android.content.Context;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.ixvonia.rjt.db.DBHelper;
import com.ixvonia.rjt.db.bean.ContactC;
import com.ixvonia.rjt.db.bean.UserContact;
import com.ixvonia.rjt.db.dao.ContactCDao;
import com.ixvonia.rjt.db.dao.UserContactDao;

import java.sql.SQLException;
import java.util.List;

public class UserContactDaoImpl extends BaseDaoImpl<UserContact, Integer>
	implements UserContactDao{
	
	private DBHelper dbHelper;
	private static final String TAG = UserContactDaoImpl.class.getSimpleName();
	
	
	public UserContactDaoImpl(Context ctx, ConnectionSource connectionSource,
			Class<UserContact> dataClass) throws SQLException {
		super(connectionSource, dataClass);
		dbHelper = DBHelper.getIntance(ctx);
	}

	@Override
	public void createAndUpdate(UserContact userContact) throws SQLException {
		try {
			// Autocommit is turned off first so the user row update and the contact deletes and
			// inserts either all commit together or all roll back.
			dbHelper.getUserContactDao().setAutoCommit(dbHelper.getConnection(), false);
			List<UserContact> ucs = dbHelper.getUserContactDao().queryForEq("userId", userContact.getUserId());
			// If several rows share the userId, only the first returned is updated.
			if(ucs != null && ucs.size() > 0){
				UserContact uc = ucs.get(0);
				// The stored contact entries are found by the stored row's contactbase, before it is
				// replaced by the incoming one.
				ContactCDao cDao = dbHelper.getContactCDao();
				// If the stored row has no contactbase, this throws NullPointerException, which
				// the RuntimeException branch rolls back and rethrows.
				List<ContactC> contactCs = cDao.queryForEq("bKey", uc.getContactbase().getbKey());
				uc.setAnSessionid(userContact.getAnSessionid());
				uc.setAppid(userContact.getAppid());
				uc.setBinNumber(userContact.getBinNumber());
				uc.setCode(userContact.getCode());
				uc.setContactbase(userContact.getContactbase());
				uc.setEmail(userContact.getEmail());
				uc.setIdcard(userContact.getIdcard());
				uc.setIsBin(userContact.getIsBin());
				uc.setLoginDate(userContact.getLoginDate());
				uc.setLoginName(userContact.getLoginName());
				uc.setMphone(userContact.getMphone());
				uc.setQq(userContact.getQq());
				uc.setRegDate(userContact.getRegDate());
				uc.setSqid(userContact.getSqid());
				uc.setTsqdUid(userContact.getTsqdUid());
				uc.setTsUid(userContact.getTsUid());
				uc.setUserId(userContact.getUserId());
				
				dbHelper.getUserContactDao().update(uc);
				
				// replace the stored contact entries with the incoming ones
				cDao.delete(contactCs);
				// When the incoming contactbase has no contacts, the old entries are still deleted
				// and none are added.
				List<ContactC> cs = userContact.getContactbase().getContacts();
				if(cs != null && cs.size() > 0){
					for(ContactC c : cs){
						// uc's contactbase is by now the incoming one set above, so each new entry
						// is linked to it.
						c.setbKey(uc.getContactbase());
						cDao.create(c);
					}
				}
			}else{
				// This branch makes no ContactC writes of its own; only the UserContact row is
				// created.
				dbHelper.getUserContactDao().create(userContact);
			}
			
			// The commit ends the transaction; on an exception it is rolled back and the error goes
			// to the caller.
			dbHelper.getUserContactDao().commit(dbHelper.getConnection());
		} catch (SQLException | RuntimeException e) {
			dbHelper.rollBack();
			throw e;
		}
		
	}
}
