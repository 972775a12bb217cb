/*
 * Touch listener that turns a quick horizontal swipe into a call or SMS action. The down event
 * records the start point, a move of more than 10 pixels turns off long-click, and the up event
 * checks the swipe's distance, vertical drift and duration. A rightward swipe plays a slide-right
 * animation and reports onActionCall when it ends; a leftward swipe plays slide-left and reports
 * onActionSms. For a ListView the swipe must start and end on the same row, and that row's
 * position is reported; for any other view, position 0 is reported.
 */
package com.ixvonia.rjt.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import com.ixvonia.rjt.R;

public class ViewScroll implements View.OnTouchListener {
	private final static String TAG = "ViewScroll";
	private ActionListener mActionListener;
	/**
	 * Start point of the current gesture, set on ACTION_DOWN and read on ACTION_UP, so one
	 * instance follows one gesture at a time.
	 */
	private float beginX;
	private float beginY;
	private Context context;

	/**
	 * onStartAnimation receives the animation and the view to animate. The call or SMS callback
	 * fires from that animation's end listener.
	 */
	public interface ActionListener {
		public void onStartAnimation(Animation animation, View v);

		public void onActionCall(int position);

		public  void onActionSms(int position);
	}

	public ViewScroll(Context context, ActionListener actionListener) {
		this.context = context;
		this.mActionListener = actionListener;

	}

	/**
	 * Returns true only for an ACTION_UP that was accepted as a swipe; down and move events are
	 * never consumed.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		boolean flag = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			beginX = event.getX();
			beginY = event.getY();
			v.setLongClickable(true);
		
			break;

		case MotionEvent.ACTION_MOVE:
			// Drift of more than 10 pixels on either axis cancels long-click, so a swipe is not
			// also taken as a long press.
			if (Math.abs(event.getX() - beginX) > 10
					|| Math.abs(event.getY() - beginY) > 10) {
				v.setLongClickable(false);
			}
			break;
		case MotionEvent.ACTION_UP:
			if(v instanceof ListView){
    			LogUtil.d(TAG, "v=ListView");
    			flag = doMoveListViewItem(v, event, beginX, beginY, context,mActionListener);
    		}else{
    			LogUtil.d(TAG, "v=View");
    			flag = doMoveView(v, event, beginX, beginY, context, mActionListener);
    		}  
			break;
		}
		return flag;
	}

    /**
     * Accepts a swipe of more than 130 pixels horizontally, with under 100 pixels of vertical
     * drift, finished within 800 ms of the down event; e.g. x moving from 50 to 200 in 500 ms
     * counts as a rightward swipe.
     */
    private boolean doMoveView(View v, MotionEvent event, float oldX,
			float oldY, Context context,
			final ActionListener actionListener) {

			if (event.getX() - oldX > 130 && Math.abs(event.getY() - oldY) < 100
					&& event.getEventTime() - event.getDownTime() < 800) {
				Animation animation = AnimationUtils
						.loadAnimation(
								context,
								R.anim.me_touch_contact_listview_item_out_to_right);
				animation.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationEnd(Animation animation) {
						actionListener.onActionCall(0);
					}
				});
				actionListener.onStartAnimation(animation, v);
				animation.reset();
				return true;
			} else if (oldX - event.getX() > 130
					&& Math.abs(event.getY() - oldY) < 100
					&& event.getEventTime() - event.getDownTime() < 800) {
				Animation animation = AnimationUtils
						.loadAnimation(
								context,
								R.anim.me_touch_contact_listview_item_out_to_left);
				animation.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationEnd(Animation animation) {
						actionListener.onActionSms(0);
					}
				});
				actionListener.onStartAnimation(animation, v);
				animation.reset();
				return true;
			}else{
				LogUtil.d(TAG, "domove return=false");
			}
		
		return false;
	}
    
    /**
     * Uses the same distance and time limits as doMoveView but allows only 50 pixels of vertical
     * drift. pointToPosition must also give the same row at both ends, so a swipe that crosses
     * rows is ignored.
     */
    private boolean doMoveListViewItem(final View v, MotionEvent event,
			float oldX, float oldY, Context context,
			final ActionListener actionListener) {

		int position1 = ((ListView) v).pointToPosition((int) oldX,
				(int) oldY);
		int position2 = ((ListView) v).pointToPosition((int) event.getX(),
				(int) event.getY());
		if (position1 == position2
				&& event.getX() - oldX > 130
				&& Math.abs(event.getY() - oldY) < 50
				&& event.getEventTime() - event.getDownTime() < 800) {
			Animation animation = AnimationUtils
					.loadAnimation(
							context,
							R.anim.me_touch_contact_listview_item_out_to_right);
			animation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					actionListener.onActionCall(position2);
				}
			});
			// ListView holds children only for visible rows, so the adapter position minus the
			// first visible position gives the child index; e.g. position 12 with first visible 9
			// is child 3.
			int mFirstVisiblePosition = ((ListView) v).getFirstVisiblePosition();
			LogUtil.d(TAG, "position2="+position2+
						 "..mFirstVisiblePosition="+mFirstVisiblePosition);
			View view = ((ListView) v)
					.getChildAt(position2 - mFirstVisiblePosition);
			// With no child view the swipe is not consumed and no callback runs.
			if (view != null) {
				actionListener.onStartAnimation(animation, view);
				animation.reset();
				return true;
			}else{
				return false;
			}
		} else if (position1 == position2
				&& oldX - event.getX() > 130
				&& Math.abs(event.getY() - oldY) < 50
				&& event.getEventTime() - event.getDownTime() < 800) {
			Animation animation = AnimationUtils
					.loadAnimation(
							context,
							R.anim.me_touch_contact_listview_item_out_to_left);
			animation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					actionListener.onActionSms(position2);
				}
			});
			int mFirstVisiblePosition = ((ListView) v).getFirstVisiblePosition();
			View view = ((ListView) v)
					 .getChildAt(position2 - mFirstVisiblePosition);
			LogUtil.d(TAG, "position2="+position2+
					 "..mFirstVisiblePosition="+mFirstVisiblePosition);
			if (view != null) {
				actionListener.onStartAnimation(animation, view);
				animation.reset();
				return true;
			}else{
				return false;
			}
		} 
		return false;
	}

	
}
