/*
 * ORMLite DAO contract for TimingMessage rows keyed by Integer, adding no methods.
 */
package com.ixvonia.rjt.db.dao;

import com.j256.ormlite.dao.Dao;
import com.ixvonia.rjt.db.bean.TimingMessage;

public interface TimingMessageDao extends Dao<TimingMessage, Integer> {

}
