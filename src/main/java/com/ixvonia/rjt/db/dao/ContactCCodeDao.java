/*
 * ORMLite DAO contract for ContactCCode rows keyed by Integer, adding no methods.
 */
package com.ixvonia.rjt.db.dao;

import com.j256.ormlite.dao.Dao;
import com.ixvonia.rjt.db.bean.ContactCCode;

public interface ContactCCodeDao extends Dao<ContactCCode, Integer> {

}
