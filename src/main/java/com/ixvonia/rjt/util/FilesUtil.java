package com.ixvonia.rjt.util;

import android.app.ProgressDialog;
import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class FilesUtil {

	/** 把assets中的文件复制到dest，失败时返回null */
	public static File copyFile(Context ctx, String assetName, File dest) {
		try {
			InputStream in = ctx.getAssets().open(assetName);
			OutputStream out = new FileOutputStream(dest);
			copy(in, out, null);
			out.close();
			in.close();
			return dest;
		} catch (Exception e) {
			// Any failure, including a missing asset, is logged and returns null.
			LogUtil.e("FilesUtil", "copyFile " + assetName + ": " + e);
			return null;
		}
	}

	/** 删除文件或整个目录 */
	public static void deleteFile(File file) {
		// Children are removed first because a non-empty directory cannot be deleted.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		// The result is ignored, so a file that cannot be deleted stays in place.
		file.delete();
	}

	/** 复制流，pd不为空时显示已复制的字节数 */
	public static void copy(InputStream in, OutputStream out, ProgressDialog pd) throws IOException {
		// Copies in 8 KB chunks.
		byte[] buffer = new byte[8192];
		int length;
		int total = 0;
		// read returns -1 at end of stream, which ends the loop.
		while ((length = in.read(buffer)) > 0) {
			out.write(buffer, 0, length);
			total += length;
			if (pd != null) {
				// Progress is in bytes, so pd's max must be the byte total.
				pd.setProgress(total);
			}
		}
	}
}
