/*
 * ORMLite DAO contract for OrderCallNumber rows keyed by Integer, adding no methods.
 */
package com.ixvonia.rjt.db.dao;

import com.j256.ormlite.dao.Dao;
import com.ixvonia.rjt.db.bean.OrderCallNumber;

public interface OrderCallNumberDao extends Dao<OrderCallNumber, Integer> {

}
