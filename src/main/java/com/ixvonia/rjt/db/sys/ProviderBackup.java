package com.ixvonia.rjt.db.sys;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 短信和通话记录备份的XML格式：根元素下每条记录一个row元素，各列为它的属性
 */
class ProviderBackup {

	/** 把uri的各行的columns写到xml，返回行数 */
	static int write(ContentResolver cr, Uri uri, String[] columns, File xml) throws Exception {
		// FileOutputStream truncates an existing file, so each backup replaces the previous one.
		OutputStream out = new FileOutputStream(xml);
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(out, "UTF-8");
		serializer.startDocument("UTF-8", true);
		serializer.startTag(null, "rows");
		int count = 0;
		// The uri must have a date column. Rows are written oldest first, and a restore inserts
		// them in the same order.
		Cursor cursor = cr.query(uri, columns, null, null, "date ASC");
		while (cursor.moveToNext()) {
			serializer.startTag(null, "row");
			for (int i = 0; i < columns.length; i++) {
				// A null column gets no attribute. On restore it is left out of the ContentValues
				// instead of being stored as text.
				if (!cursor.isNull(i)) {
					serializer.attribute(null, columns[i], cursor.getString(i));
				}
			}
			serializer.endTag(null, "row");
			count++;
		}
		cursor.close();
		serializer.endTag(null, "rows");
		serializer.endDocument();
		out.close();
		return count;
	}

	/** 读完整个xml后，用其中的行替换uri的全部行，pd显示进度 */
	static void restore(ContentResolver cr, Uri uri, File xml, ProgressDialog pd) throws Exception {
		List<ContentValues> rows = new ArrayList<ContentValues>();
		InputStream in = new FileInputStream(xml);
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		// Only elements named row are read. The root element's name is not checked.
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG && "row".equals(parser.getName())) {
				ContentValues values = new ContentValues();
				for (int i = 0; i < parser.getAttributeCount(); i++) {
					// Every value is put as a string, whatever the column's type.
					values.put(parser.getAttributeName(i), parser.getAttributeValue(i));
				}
				rows.add(values);
			}
		}
		in.close();
		// The old rows are deleted only after the whole file has parsed, so a parse error leaves
		// the provider unchanged.
		cr.delete(uri, null, null);
		if (pd != null) {
			pd.setMax(rows.size());
		}
		for (int i = 0; i < rows.size(); i++) {
			cr.insert(uri, rows.get(i));
			if (pd != null) {
				// Progress counts inserted rows, from 1 to rows.size().
				pd.setProgress(i + 1);
			}
		}
	}
}
