package com.ixvonia.rjt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixvonia.rjt.db.DBHelper;
import com.ixvonia.rjt.db.bean.OrderCallNumber;
import com.ixvonia.rjt.util.LogUtil;

import java.sql.SQLException;

/**
 * 预约拨号到时：拨打电话并把预约标记为已拨号
 */
public class OrderCallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		OrderCallNumber order = (OrderCallNumber) intent.getSerializableExtra("PUTEXTRA_ORDER_CALL_LIST_KEYWORD");
		Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + order.getNumber()));
		// A receiver's context has no activity task, so starting an activity from it needs
		// NEW_TASK.
		call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(call);
		try {
			// Reached only after startActivity returns. A database error is only logged, and the
			// refresh broadcast is still sent.
			order.setStatus("1");
			DBHelper.getIntance(context).getOrderCallNumberDao().update(order);
		} catch (SQLException e) {
			LogUtil.e("OrderCallReceiver", e.toString());
		}
		context.sendBroadcast(new Intent("refresh_order_call_broadcast"));
	}
}
