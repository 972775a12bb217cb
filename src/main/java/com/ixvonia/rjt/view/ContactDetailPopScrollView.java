package com.ixvonia.rjt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分页视图：子视图并排，每个占一整页，滑动后停在某一页
 */
public class ContactDetailPopScrollView extends ViewGroup {
	/**
	 * In pixels per second, matching computeCurrentVelocity(1000).
	 */
	private static final int SNAP_VELOCITY = 600;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mCurScreen;
	private float mLastMotionX;
	private ContactDetailPopChangeListener mOnViewChangeListener;

	/** 页面切换的回调 */
	public interface ContactDetailPopChangeListener {
		void OnViewChange(int pos);
	}

	public ContactDetailPopScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	public void setOnViewChangeListener(ContactDetailPopChangeListener listener) {
		mOnViewChangeListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Every child gets this view's width spec, so each child is one page wide.
			child.measure(widthMeasureSpec, heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		// The height is the tallest child's, fitted to the parent's constraint.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Page i spans i*width to (i+1)*width, e.g. a width of 480 puts page 2 at 960-1440.
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// Keeps the current page in view after a relayout, such as a change of width.
		scrollTo(mCurScreen * width, 0);
	}

	/** 滚动到第page页并通知监听器 */
	public void snapToScreen(int page) {
		// Clamped to the existing pages. With no children the page becomes 0.
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		int delta = page * getWidth() - getScrollX();
		// The duration in ms equals the distance in pixels, e.g. 240 px takes 240 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		// The page and the listener are updated at once, not when the scroll ends.
		mCurScreen = page;
		invalidate();
		if (mOnViewChangeListener != null) {
			mOnViewChangeListener.OnViewChange(page);
		}
	}

	@Override
	public void computeScroll() {
		// Runs each frame while the scroller is active; postInvalidate asks for the next frame
		// until it finishes.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastMotionX = ev.getX();
		}
		// Takes the touch from the children only after more than 20 px of sideways movement, so
		// taps still reach them.
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mLastMotionX) > 20;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Touching during a page change stops the scroll where it is.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// The content follows the finger. Nothing limits the scroll here, so it can move past
			// the first or last page until the finger is lifted.
			scrollBy((int) (mLastMotionX - x), 0);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocityX = mVelocityTracker.getXVelocity();
			// A fast fling changes the page even after a short movement: to the right gives the
			// previous page, to the left gives the next.
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
				snapToScreen(mCurScreen + 1);
			} else if (getWidth() > 0) {
				// Otherwise rounds to the nearest page, e.g. width 480 and scrollX 250 give
				// (250+240)/480 = 1.
				snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
			}
			// Recycled when each gesture ends; the next touch obtains a new tracker.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		// Consumes every event so that move and up keep arriving.
		return true;
	}
}
