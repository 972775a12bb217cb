package com.ixvonia.rjt.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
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
			byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			out.close();
			in.close();
			return dest;
		} catch (Exception e) {
			LogUtil.e("FilesUtil", "copyFile " + assetName + ": " + e);
			return null;
		}
	}

	/** 删除文件或整个目录 */
	public static void deleteFile(File file) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		file.delete();
	}
}
