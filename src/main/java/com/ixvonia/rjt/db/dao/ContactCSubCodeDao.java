/*
 * ORMLite DAO contract for ContactCSubCode rows keyed by Integer, adding no methods.
 */
package com.ixvonia.rjt.db.dao;

import com.j256.ormlite.dao.Dao;
import com.ixvonia.rjt.db.bean.ContactCSubCode;

public interface ContactCSubCodeDao extends Dao<ContactCSubCode, Integer> {

}
