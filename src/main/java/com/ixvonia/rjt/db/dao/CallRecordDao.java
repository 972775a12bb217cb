/*
 * ORMLite DAO contract for CallRecord rows keyed by Integer, adding a list insert.
 */
package com.ixvonia.rjt.db.dao;

import com.j256.ormlite.dao.Dao;
import com.ixvonia.rjt.db.bean.CallRecord;

import java.util.List;

public interface CallRecordDao extends Dao<CallRecord, Integer> {
	void create(List<CallRecord> list);
}
