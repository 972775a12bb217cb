/*
 * Encrypts and decrypts streams with DES, using a key built from a caller-supplied string. The
 * constructor fixes the order: initKey builds an 8-byte key, then initCipher creates one
 * encrypting and one decrypting Cipher that later calls reuse. Encryption writes one output file,
 * while decryption writes plaintext chunk by chunk to an append-mode file on external storage or
 * in the app cache.
 */
package com.ixvonia.rjt.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

public class FileDES {
	private Key mKey;

	private Cipher mEncryptCipher;
	private Cipher mDecryptCipher;
	
	private Context mContext;

	public FileDES(String keyRule, Context context) throws Exception {
		mContext = context;
		initKey(keyRule);
		initCipher();
	}

	/**
	 * 根据参数生成KEY
	 */
	public void initKey(String keyRule) {
		// Uses the platform default charset; up to eight bytes fill the key. For example, "abc"
		// gives a, b, c plus five zero bytes, and "abcdefghij" drops i and j.
		byte[] keyByte = keyRule.getBytes();
		// 创建一个空的八位字节数组（默认值为0）
		byte[] byteTemp = new byte[8];
		// 将用户指定的规则转换成八位字节数组
		for (int i = 0; i < byteTemp.length && i < keyByte.length; i++) {
			byteTemp[i] = keyByte[i];
		}
		// Calling initKey again after construction replaces mKey, but the ciphers keep the key
		// they were initialised with.
		mKey = new SecretKeySpec(byteTemp, "DES");
	}

	private void initCipher() throws Exception {
		// No mode or padding is named, so the provider's default for DES applies.
		mEncryptCipher = Cipher.getInstance("DES");
		mEncryptCipher.init(Cipher.ENCRYPT_MODE, mKey);

		mDecryptCipher = Cipher.getInstance("DES");
		mDecryptCipher.init(Cipher.DECRYPT_MODE, mKey);
	}

	public void doEncryptFile(InputStream in, String savePath) {
		if (in == null) {
			System.out.println("inputstream is null");
			return;
		}
		try {
			CipherInputStream cin = new CipherInputStream(in, mEncryptCipher);
			OutputStream out = new FileOutputStream(savePath);

			byte[] bytes = new byte[1024];
			int i;
			// Reading cin yields ciphertext in chunks of at most 1024 bytes; savePath is
			// overwritten, not appended to.
			while ((i = cin.read(bytes)) > 0) {
				out.write(bytes, 0, i);
				out.flush();
			}
			out.close();
			cin.close();
			in.close();
			System.out.println("加密成功");
		} catch (Exception ex) {
			System.out.println("加密失败");
			ex.printStackTrace();
		}
	}

	public void doEncryptFile(String filePath, String savePath)
			throws FileNotFoundException {
		// A missing file throws FileNotFoundException here, before the stream overload's catch, so
		// it reaches the caller, while later errors are only printed.
		doEncryptFile(new FileInputStream(filePath), savePath);
	}

	public void doDecryptFile(Context context,InputStream in, String fileName, int saveLocation) throws Exception {
		if (in == null) {
			System.out.println("inputstream is null");
			return;
		}
		try {
			CipherInputStream cin = new CipherInputStream(in, mDecryptCipher);

			byte[] bytes = new byte[1024];
			int i;
			// Any value other than 1 or 2 reads nothing and only closes the streams.
			switch (saveLocation) {
			case 1:
				while ((i = cin.read(bytes)) > 0) {
					// copyOf trims the chunk to the i bytes read; each chunk reopens the target in
					// append mode, so decrypting to an existing name adds to its old content.
					saveToSD(context,fileName, Arrays.copyOf(bytes, i));// 保存到SD卡
				}
				break;
			case 2:
				while ((i = cin.read(bytes)) > 0) {
					saveToROM(context,fileName, Arrays.copyOf(bytes, i));// 保存到应用缓存目录下的backup目录
				}
				break;
			default:
				break;
			}

			cin.close();
			in.close();
			System.out.println("解密成功");
		} catch (Exception ex) {
			System.out.println("解密失败");
			// Unlike doEncryptFile, failures are rethrown after printing.
			throw ex;
		}
	}

	public void doDecryptFile(Context context,String filePath, String fileName, int saveLocation)
			throws Exception {
		doDecryptFile(context,new FileInputStream(filePath),fileName, saveLocation);
	}

	public void saveToSD(Context context,String filename, byte[] content) throws Exception {
		File fileDir = new File(Environment.getExternalStorageDirectory()
				+ "/rjt_cache"); // 在SD卡上创建rjt_cache目录
		if (!fileDir.exists()) { //如果目录不存在，则创建
			fileDir.mkdir();
		}
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/rjt_cache/" + filename);
		// 打开文件输出流
		OutputStream out = new FileOutputStream(file, true);// 如果已有相同文件名，则在其文件末尾追加内容
		out.write(content); // 写入文件内容
		out.close(); // 关闭文件输出流
	}

	public void saveToROM(Context context,String filename, byte[] content)
			throws Exception {
		File fileDir = new File(context.getCacheDir()+"/backup"); // 在应用缓存目录下创建backup目录
		if (!fileDir.exists()) { // 如果目录不存在，则创建
			fileDir.mkdir();
		}
		File file = new File(context.getCacheDir() + "/backup/" + filename);
		// 打开文件输出流
		OutputStream out = new FileOutputStream(file, true); // 如果已有相同文件名，则在其文件末尾追加内容
		out.write(content); // 写入文件内容
		out.close(); // 关闭文件输出流
	}
}
