package com.ixvonia.rjt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条，进度为0-100
 */
public class CircleProgress extends View {
	private static final int MAX = 100;
	private int mainProgress;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void setMainProgress(int percent) {
		// Only the top is clamped: values above 100 become 100, and values below 0 pass through
		// unchanged.
		mainProgress = Math.min(percent, MAX);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The ring is one tenth of the shorter side, e.g. 200x200 gives a 20-pixel stroke.
		float stroke = Math.min(getWidth(), getHeight()) / 10f;
		paint.setStrokeWidth(stroke);
		// Inset by a full stroke while the stroke reaches half a stroke each way, e.g. an oval of
		// 20..180 is drawn from 10 to 190.
		oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setColor(Color.LTGRAY);
		// A full gray ring is drawn first as the track.
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(0xff2e9bd6);
		// Starts at 12 o'clock (-90 degrees) and sweeps clockwise, e.g. 25 gives 90 degrees.
		canvas.drawArc(oval, -90, 360f * mainProgress / MAX, false, paint);
	}
}
