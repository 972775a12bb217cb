package com.ixvonia.rjt.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileDESTest {

	@Test
	public void decryptsWhatItEncryptedWithTheSmsRestoreKey() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		String text = "<rows>\n<row address=\"13800138000\" body=\"你好\"/>\n</rows>\n";
		File plain = new File(ctx.getCacheDir(), "plain.xml");
		FileOutputStream out = new FileOutputStream(plain);
		out.write(text.getBytes(StandardCharsets.UTF_8));
		out.close();
		File enc = new File(ctx.getCacheDir(), "sms.des");

		new FileDES("<DES_KEY>", ctx).doEncryptFile(plain.getPath(), enc.getPath());
		new FileDES("<DES_KEY>", ctx).doDecryptFile(ctx, enc.getPath(), "out.xml", 2);

		String back = new String(Files.readAllBytes(new File(ctx.getCacheDir(), "backup/out.xml").toPath()),
				StandardCharsets.UTF_8);
		assertEquals(text, back);
	}
}
