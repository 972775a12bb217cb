package com.ixvonia.rjt.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * 图片工具
 */
public class BitmapUtil {

	/** 把头像数据解码成圆形图片，无法解码时返回null */
	public static Bitmap getRoundedBitmap(byte[] data) {
		// Null data throws here. Bytes that cannot be decoded give null.
		Bitmap source = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (source == null) {
			return null;
		}
		// Fits the shorter side, e.g. 200x300 gives a 200x200 image with radius 100.
		int size = Math.min(source.getWidth(), source.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// With no shader matrix the source is drawn from its top-left corner, so a non-square
		// image keeps its top or left part.
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return output;
	}
}
