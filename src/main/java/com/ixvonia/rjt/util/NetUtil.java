package com.ixvonia.rjt.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixvonia.rjt.R;
import com.ixvonia.rjt.bean.RequestVo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

/**
 * 网络工具：表单提交、带文件的multipart提交、下载文件
 */
public class NetUtil {
	private static final String CHARSET = "UTF-8";

	public static boolean hasNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that is still connecting counts as offline, like having no network at all.
		return info != null && info.isConnected();
	}

	/** 把请求的表单参数提交到app_host加请求的相对地址，返回服务器的回应 */
	public static String post(RequestVo vo) throws IOException {
		// app_host and the relative url are joined exactly as they are, so the slash between them
		// must come from one side only.
		String url = vo.getContext().getString(R.string.app_host) + vo.getRequestUrl();
		return readString(postForm(url, vo.getRequestDataMap()));
	}

	/** multipart提交：params为文本部分，files为文件部分（键为部分名） */
	public static String post(String actionUrl, Map<String, String> params, Map<String, File> files)
			throws IOException {
		// A random UUID is used as the boundary so it does not turn up inside a part's contents.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = (HttpURLConnection) new URL(actionUrl).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Each part begins with --boundary and CRLF. Its headers end with an empty line,
			// followed by the value and CRLF.
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes(CHARSET));
		}
		for (Map.Entry<String, File> entry : files.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"; filename=\"" + entry.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(CHARSET));
			InputStream in = new FileInputStream(entry.getValue());
			FilesUtil.copy(in, out, null);
			in.close();
			// This CRLF ends the file's bytes before the next boundary.
			out.write("\r\n".getBytes(CHARSET));
		}
		// The closing boundary ends in --, which tells the server no more parts follow.
		out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
		out.close();
		// Reading the response sends the request and waits for the reply. An error status throws
		// from getInputStream.
		return readString(conn);
	}

	/** 提交表单并把回应保存到cacheDir/backup/fileName，pd显示下载进度 */
	public static File post(Context ctx, String actionUrl, Map<String, String> params, String fileName,
			ProgressDialog pd) throws IOException {
		HttpURLConnection conn = postForm(actionUrl, params);
		// Checked before the file is created, so an error page is never saved as the download.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode());
		}
		File dir = new File(ctx.getCacheDir(), "backup");
		// The mkdirs result is ignored; a directory that already exists is fine.
		dir.mkdirs();
		File file = new File(dir, fileName);
		if (pd != null) {
			// getContentLength is -1 when the server sends no length.
			pd.setMax(conn.getContentLength());
		}
		InputStream in = conn.getInputStream();
		OutputStream out = new FileOutputStream(file);
		FilesUtil.copy(in, out, pd);
		out.close();
		in.close();
		return file;
	}

	private static HttpURLConnection postForm(String actionUrl, Map<String, String> params) throws IOException {
		StringBuilder body = new StringBuilder();
		// Pairs are joined with & in the map's iteration order, e.g. {a=1, b=x y} gives a=1&b=x+y.
		// A null value is sent as an empty value.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=')
					.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), CHARSET));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(actionUrl).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
		OutputStream out = conn.getOutputStream();
		// Writing the body and closing the stream sends the request. The caller reads the response
		// from the returned connection.
		out.write(body.toString().getBytes(CHARSET));
		out.close();
		return conn;
	}

	private static String readString(HttpURLConnection conn) throws IOException {
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		FilesUtil.copy(in, out, null);
		in.close();
		// Decoded as UTF-8 whatever charset the server declares.
		return out.toString(CHARSET);
	}
}
