package com.ixvonia.rjt.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.ixvonia.rjt.R;

/**
 * 对话框工具
 */
public class DialogUtil {

	/** 列表选择对话框 */
	public static void selectItemsDialog(Context ctx, String title, CharSequence[] items,
			DialogInterface.OnClickListener listener) {
		// The listener receives the index of the chosen item, and the dialog closes on the choice.
		new AlertDialog.Builder(ctx).setTitle(title).setItems(items, listener).show();
	}

	/** 确定/取消对话框 */
	public static void showInfoDialog(Context ctx, String message, String title, String positive,
			DialogInterface.OnClickListener listener) {
		// Cancel only closes the dialog.
		new AlertDialog.Builder(ctx).setTitle(title).setMessage(message).setPositiveButton(positive, listener)
				.setNegativeButton("取消", null).show();
	}

	/** 应用自定义样式的确定/取消对话框，确定时由onOk关闭dialog */
	public static void showInforjtDialog(Context ctx, String message, String title, View.OnClickListener onOk,
			final AlertDialog dialog) {
		// dialog must already be created and not yet shown, because its view is replaced here.
		// onOk has to dismiss it; only cancel does so here.
		View view = View.inflate(ctx, R.layout.rjt_dialog_style, null);
		((TextView) view.findViewById(R.id.tv_rjt_dialog_title)).setText(title);
		((TextView) view.findViewById(R.id.tv_rjt_dialog_content)).setText(message);
		view.findViewById(R.id.b_dialog_update_key_ok).setOnClickListener(onOk);
		view.findViewById(R.id.b_dialog_update_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setView(view);
		dialog.show();
	}
}
