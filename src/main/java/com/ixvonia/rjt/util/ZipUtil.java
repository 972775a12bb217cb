package com.ixvonia.rjt.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * 压缩与解压
 */
public class ZipUtil {

	/** 解压zipFile中的每个条目到outDir */
	public static void UnZipFolder(String zipFile, String outDir) throws Exception {
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
		ZipEntry entry;
		while ((entry = in.getNextEntry()) != null) {
			// An entry name may contain directories, which are created below outDir.
			File file = new File(outDir, entry.getName());
			if (entry.isDirectory()) {
				file.mkdirs();
				continue;
			}
			// A file entry may come without its directory entries, so its parent directories are
			// made first.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			// copy stops at the end of the current entry, because the zip stream reports end of
			// stream there.
			FilesUtil.copy(in, out, null);
			// Only the entry's file is closed; the zip stream stays open for the next entry.
			out.close();
		}
		in.close();
	}

	/** 把文件src压缩到zipFile，条目名为文件名 */
	public static void ZipFile(String src, String zipFile) throws Exception {
		File file = new File(src);
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
		// Only the file name is stored, so the zip holds one entry at its top level.
		out.putNextEntry(new ZipEntry(file.getName()));
		FileInputStream in = new FileInputStream(file);
		FilesUtil.copy(in, out, null);
		in.close();
		out.closeEntry();
		out.close();
	}
}
