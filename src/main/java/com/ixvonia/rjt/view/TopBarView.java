/*
 * A title bar built from the me_title layout, with a left button, a title text and a right button.
 * Clicks on the left and right buttons go to callbacks set through the setOn…ClickListener
 * methods. Each click checks its callback for null at that moment, so callbacks can be set,
 * replaced or cleared at any time. setViewContent changes the texts, and skips any argument that
 * is empty.
 */
package com.ixvonia.rjt.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvonia.rjt.R;

public class TopBarView extends RelativeLayout {

	private Button btnLeft;
	private Button btnMiddle;
	private Button btnRight;
	private TextView tvTitle;

	private MyLeftBtnCallback leftBtnCallback;
	private MyMiddleBtnCallback middleBtnCallback;
	private MyRightBtnCallback rightBtnCallback;

	public final static int TYPE_ONE = 1;
	public final static int TYPE_TWO = 2;
	public final static int TYPE_THREE = 3;

	/**
	 * Stored only; a null callback makes later clicks on the button do nothing.
	 */
	public void setOnLeftClickListener(MyLeftBtnCallback callback) {
		leftBtnCallback = callback;
	}

	public void setOnMiddleClickListener(MyMiddleBtnCallback callback) {
		middleBtnCallback = callback;
	}

	public void setOnRightClickListener(MyRightBtnCallback callback) {
		rightBtnCallback = callback;
	}

	public TopBarView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot true adds the title layout to this view and returns this view.
		view = inflater.inflate(R.layout.me_title, this, true);
		btnLeft = (Button) view.findViewById(R.id.btn_title_left);

		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		btnRight = (Button) view.findViewById(R.id.btn_title_right);

		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks before a callback is set, or after it is cleared with null, are ignored.
				if (leftBtnCallback != null) {
					leftBtnCallback.onLeftBtnClick();
				}
			}
		});

		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (rightBtnCallback != null) {
					rightBtnCallback.onRightBtnClick();
				}
			}
		});
	}

	/**
	 * Null or empty arguments leave that text unchanged: setViewContent(null, "Settings", null)
	 * changes only the title. This method cannot clear a text.
	 */
	public void setViewContent(String left, String title,
			String right) {
		if (!TextUtils.isEmpty(left)) {
			btnLeft.setText(left);
		}
		if (!TextUtils.isEmpty(title)) {
			tvTitle.setText(title);
		}
		if (!TextUtils.isEmpty(right)) {
			btnRight.setText(right);
		}
	}


	/**
	 * Holds the inflate result; used only for the view lookups in the constructor.
	 */
	private View view;

	/**
	 * Single-method callbacks that the host implements to react to the bar's buttons.
	 */
	public interface MyLeftBtnCallback {
		void onLeftBtnClick();
	}

	public interface MyMiddleBtnCallback {
		void onMiddleBtnClick();
	}

	public interface MyRightBtnCallback {
		void onRightBtnClick();
	}
}
