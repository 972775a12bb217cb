/*
 * Stores ContactBase rows through ORMLite. The list insert turns off autocommit on the DBHelper
 * connection, creates each row, then commits, and rolls back through DBHelper on failure. The
 * update looks up the first stored row with the same bKey, copies the incoming fields onto it and
 * writes that stored object back, so the write lands on the existing row rather than on the
 * incoming object. Neither method passes an SQLException to its caller.
 */
package com.ixvonia.rjt.db.impl;

import android.content.Context;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.ixvonia.rjt.db.DBHelper;
import com.ixvonia.rjt.db.bean.ContactBase;
import com.ixvonia.rjt.db.dao.ContactBaseDao;
import com.ixvonia.rjt.util.LogUtil;

import java.sql.SQLException;
import java.util.List;

public class ContactBaseImpl extends BaseDaoImpl<ContactBase, Integer>
	implements ContactBaseDao{
	
	private DBHelper dbHelper;
	
	public ContactBaseImpl(Context ctx, ConnectionSource connectionSource,
			Class<ContactBase> dataClass) throws SQLException {
		super(connectionSource, dataClass);
		dbHelper = DBHelper.getIntance(ctx);
	}

	@Override
	public void create(List<ContactBase> list) {
		try {
			// Every create in the loop shares this one transaction, so a failure partway rolls
			// back the rows already inserted in this call.
			dbHelper.getContactBaseDao().setAutoCommit(
					dbHelper.getConnection(), false);
			for (ContactBase contactBase : list) {
				create(contactBase);
			}
			dbHelper.getContactBaseDao().commit(dbHelper.getConnection());
		
		} catch (SQLException e) {
			// A failure is printed and rolled back, so the caller sees no error.
			e.printStackTrace();
			dbHelper.rollBack();
		}
	}

	/**
	 * When no stored row shares the incoming bKey, nothing is written and no error is raised; SQL
	 * errors are only printed, and no rollback is attempted here.
	 */
	@Override
	public void update(ContactBase contactBase, int isD) {
		try {
			LogUtil.d("ContactBaseImpl", "======"+contactBase.getbKey());
			// Matching is on the bKey column; if several rows share it, only the first returned is
			// updated.
			List<ContactBase> cbs = dbHelper.getContactBaseDao().queryForEq("bKey", contactBase.getbKey());
			LogUtil.d("ContactBaseImpl", "======"+cbs.size());
			if(cbs != null && cbs.size() > 0){
				ContactBase cb = cbs.get(0);
				// Each field listed here is taken from the incoming object, so a column added to
				// ContactBase needs a matching line here or this update leaves it unchanged.
				cb.setAddress(contactBase.getAddress());
				cb.setAge(contactBase.getAge());
				cb.setAliasName(contactBase.getAliasName());
				cb.setBirthdate(contactBase.getBirthdate());
				cb.setBloodCd(contactBase.getBloodCd());
				cb.setCard(contactBase.getCard());
				cb.setConstellation(contactBase.getConstellation());
				cb.setContact_id(contactBase.getContact_id());
				cb.setContactC(contactBase.getContactC());
				cb.setContactQC(contactBase.getContactQC());
				cb.setContacts(contactBase.getContacts());
				cb.setCountry(contactBase.getCountry());
				cb.setGenderCd(contactBase.getGenderCd());
				cb.setHeadData(contactBase.getHeadData());
				cb.setHeight(contactBase.getHeight());
				cb.setIndex(contactBase.getIndex());
				cb.setInput(contactBase.getInput());
				cb.setIsShowRealName(contactBase.getIsShowRealName());
				cb.setLastNamePy(contactBase.getLastNamePy());
				cb.setLastNameToNumber(contactBase.getLastNameToNumber());
				cb.setLastTimeContacted(contactBase.getLastTimeContacted());
				cb.setMaritalCd(contactBase.getMaritalCd());
				cb.setMatchIndex(contactBase.getMatchIndex());
				cb.setNamePy(contactBase.getNamePy());
				cb.setNameToNumber(contactBase.getNameToNumber());
				cb.setNationCd(contactBase.getNationCd());
				cb.setNote(contactBase.getNote());
				cb.setPhoneMasterFlg(contactBase.getPhoneMasterFlg());
				cb.setRaw_contact_id(contactBase.getRaw_contact_id());
				cb.setRealName(contactBase.getRealName());
				cb.setResult(contactBase.getResult());
				cb.setSurName(contactBase.getSurName());
				cb.setSyncUserId(contactBase.getSyncUserId());
				cb.setTimesContacted(contactBase.getTimesContacted());
				cb.setTwelveAnimals(contactBase.getTwelveAnimals());
				cb.setWeight(contactBase.getWeight());
				
				// ORMLite updates by the object's id, which is why the stored row found above is
				// written rather than the incoming one.
				dbHelper.getContactBaseDao().update(cb);
				
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
}
