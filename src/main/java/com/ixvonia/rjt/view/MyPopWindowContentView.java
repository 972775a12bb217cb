/*
 * Children are measured at their natural size and placed left to right, wrapping into rows.
 * onLayout records the last row in viewrow and the last child's bottom in bottomChild, then posts
 * a message whose handler resizes this view to ViewHeight plus 5. Touch drags scroll the content
 * between the top and bottomChild.
 */
package com.ixvonia.rjt.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.ixvonia.rjt.R;

/**
 * Flow layout that wraps children into rows and scrolls vertically. The final height is kept in
 * each instance's ViewHeight.
 */
public class MyPopWindowContentView extends ViewGroup {
	private int VIEW_MARGIN;
	private int bottomChild;
	private Scroller mScroller;
	private Context context;
	private VelocityTracker mVelocityTracker;
	float mLastMotionY = 0;
	public int ViewHeight;
	public int viewrow;

	public MyPopWindowContentView(Context context) {
		super(context);
		init(context);
		this.context = context;
	}

	public MyPopWindowContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		this.context = context;
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		VIEW_MARGIN = (int) context.getResources().getDimension(
				R.dimen.me_custom_popwindows_view_margin);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getChildCount();

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// measure(0, 0) passes UNSPECIFIED specs of size 0, so each child reports its own
			// preferred size whatever this view's width is.
			child.measure(0, 0);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {

		int count = getChildCount();
		// lengthX is the right edge and lengthY the bottom edge of the child being placed. Each
		// child is laid out to end at these coordinates.
		int lengthX = 0;
		int lengthY;
		int row = 0;
		float dy_lengthy = context.getResources().getDimension(
				R.dimen.me_custom_popwindows_dx_lengthy);

		ViewHeight = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			if (i == 0) {
				lengthX = width + 5;
				lengthY = height + 5;
			} else {
				lengthX = lengthX + VIEW_MARGIN + width;
				if (row < 1) {
					lengthY = height + 5;
				} else {
					// A row's bottom is row * height + height + (row + 1) * 5 + dy_lengthy, using
					// the current child's height for every row above. With height 40 and
					// dy_lengthy 10, row 1 ends at 40 + 40 + 10 + 10 = 100.
					lengthY = (int) (row * height + (height + (row + 1) * 5
							+ dy_lengthy));
				}
			}
			// A child whose right edge plus one margin passes the width moves to the start of the
			// next row. With a 300 px width and margin 10, a right edge of 295 gives 305 > 300 and
			// wraps.
			if (lengthX + VIEW_MARGIN > right - left) {
				lengthX = width + 5;
				row = row + 1;
				lengthY = (int) (row * height + (height + (row + 1) * 5 + dy_lengthy));
			}

			child.layout(lengthX - width, lengthY - height, lengthX, lengthY);

			if (i == count - 1) {

				bottomChild = child.getBottom();

			}
			ViewHeight = lengthY;
			viewrow = row;
		}

		// The height change goes through the handler, so setLayoutParams is not called in the
		// middle of this layout pass.
		handler.sendEmptyMessage(0);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int action = event.getAction();
		float y = event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:

			if (mVelocityTracker == null) {
				mVelocityTracker = VelocityTracker.obtain();
				mVelocityTracker.addMovement(event);
			}
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}

			mLastMotionY = y;

			break;
		case MotionEvent.ACTION_UP:

			if (mVelocityTracker != null) {
				mVelocityTracker.addMovement(event);
			}

			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}

			break;
		case MotionEvent.ACTION_MOVE:

			// deltaY is positive when the finger moves up; scrollBy then moves the content up to
			// show lower rows.
			int deltaY = (int) (mLastMotionY - y);

			if (mVelocityTracker != null) {
				mVelocityTracker.addMovement(event);

			}
			mLastMotionY = y;

			// stop at the top and at the bottom of the content
			if (getScrollY() + deltaY <= 0 && deltaY < 0
					|| getScrollY() + deltaY > bottomChild - getHeight()
					&& deltaY > 0) {
				// A move that would overshoot is dropped whole, not clamped. With bottomChild 500,
				// height 300 and scrollY 190, a delta of 15 reaches 205 > 200 and is ignored.
				break;
			}
			scrollBy(0, deltaY);

			break;

		default:
			break;
		}

		// Returning true for every action keeps MOVE and UP events coming to this view for a
		// gesture it saw start.
		return true;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			LayoutParams ll = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewHeight + 5);

			setLayoutParams(ll);
		}

	};

}
