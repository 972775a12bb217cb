package com.ixvonia.rjt;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.CallLog;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import phone.PhoneData;
import server.AppServer;

/**
 * Starts the program on the host: the phone stand-in with sample data, the server stand-in, the
 * launcher activity, the
 * first-run import, then the main screen, saved to target/start-screen.png and printed.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Sample rows are added before firstRun so the first-run import below has contacts, calls
		// and messages to read.
		AppHost.reset();
		AppServer server = new AppServer(new File("target/server-data")).start(18080);
		long now = System.currentTimeMillis();
		PhoneData.addContact("张三", "13800138000");
		PhoneData.addContact("李四", "13902100000", "02088886666");
		PhoneData.addContact("王五", "15320001111");
		// Times count back from now in milliseconds: 3600000 is one hour, 7200000 two hours,
		// 86400000 one day, 600000 ten minutes.
		PhoneData.addCall("13800138000", now - 3600000, 75, CallLog.Calls.INCOMING_TYPE);
		PhoneData.addCall("13902100000", now - 7200000, 0, CallLog.Calls.MISSED_TYPE);
		PhoneData.addCall("10086", now - 86400000, 30, CallLog.Calls.OUTGOING_TYPE);
		PhoneData.addSms("13800138000", now - 600000, 1, 0, "晚上一起吃饭吗？");
		PhoneData.addSms("10086", now - 900000, 1, 1, "您的话费余额为 50 元。");

		Activity main = AppHost.firstRun();
		// The condition is already true, so this waits only as long as idleUntil needs before its
		// first check.
		AppHost.idleUntil(() -> true);

		View root = AppHost.layout(main);
		// The screen is drawn into a fixed 480 by 800 ARGB bitmap, whatever size layout gave the
		// root.
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen " + main.getClass().getSimpleName() + " (" + png.getPath() + "):\n"
				+ AppHost.texts(root));
		// Stopped last so port 18080 is free for the next run.
		server.stop();
	}
}
