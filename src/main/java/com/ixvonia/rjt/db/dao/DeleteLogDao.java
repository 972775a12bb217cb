/*
 * ORMLite DAO contract for DeleteLog rows keyed by Integer, adding no methods.
 */
package com.ixvonia.rjt.db.dao;

import com.j256.ormlite.dao.Dao;
import com.ixvonia.rjt.db.bean.DeleteLog;

public interface DeleteLogDao extends Dao<DeleteLog, Integer> {

}
