package com.ixvonia.rjt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

/**
 * 发送状态文字：发送中时闪烁，其余状态为普通文字
 */
public class ShadeTextView extends TextView {

	public ShadeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setShade(boolean shade) {
		if (shade) {
			// Fades between full and 20% opacity, 800 ms each way, until setShade(false) is
			// called.
			AlphaAnimation animation = new AlphaAnimation(1f, 0.2f);
			animation.setDuration(800);
			animation.setRepeatMode(Animation.REVERSE);
			animation.setRepeatCount(Animation.INFINITE);
			// Starting again replaces any running animation, so repeated calls do not stack.
			startAnimation(animation);
		} else {
			clearAnimation();
		}
	}
}
