/*
 * Bottom navigation bar with five image buttons: call, contact, MMS, circle and setting. A click
 * first restyles all buttons through setViewType, giving the chosen one its pressed icon and
 * selected background, then forwards the click to the registered MyCallback. The call button has
 * two image sets, and the isDialpadShowing flag, set by setCallBtn, picks which set is used in
 * both the selected and unselected states. An unread-count TextView from the same layout is handed
 * out for callers to fill.
 */
package com.ixvonia.rjt.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvonia.rjt.R;

public class NavigationView extends LinearLayout {
    /**
     * These are the view-type codes setViewType accepts, one per button. Any other value leaves
     * every button unchanged, since the switch has no default branch.
     */
    public static final int TYPE_CALL = 0;
    public static final int TYPE_CONTACT = 1;
    public static final int TYPE_MMS = 2;
    public static final int TYPE_CIRCLE = 3;
    public static final int TYPE_SETTING = 4;

    private View view;
    /**
     * Picks the call-button variant setViewType uses: the "2" images when true and the "1" images
     * when false. It changes only through setCallBtn and starts false.
     */
    private boolean isDialpadShowing;
    /**
     * Receives one notification per button press, after the bar has already redrawn that button as
     * selected.
     */
    public interface MyCallback{
        void onCallClick();
        void onContactClick();
        void onMMSClick();
        void onCircleClick();
        void onSettingClick();
    }

    /**
     * These buttons are filled by the constructor's lookups and restyled together on every
     * setViewType call.
     */
    private ImageButton imbtnCall, imbtnContact, imbtnMMS, imbtnCircle, imbtnSetting;
    private TextView tv_main_sms_unread;

    /**
     * Pressed-state icons are loaded once per instance. Field initializers run right after
     * super(context, attrs), so getResources() is already usable here.
     */
    private Drawable drawableCall_p1 = getResources().getDrawable(R.drawable.me_bottom_call_pressed_1);
    private Drawable drawableCall_p2 = getResources().getDrawable(R.drawable.me_bottom_call_pressed_2);
    private Drawable drawableContact_p = getResources().getDrawable(R.drawable.me_bottom_contact_pressed);
    private Drawable drawableMMS_p = getResources().getDrawable(R.drawable.me_bottom_mms_pressed);
    private Drawable drawableCircle_p = getResources().getDrawable(R.drawable.me_bottom_circle_pressed);
    private Drawable drawableSetting_p = getResources().getDrawable(R.drawable.me_bottom_setting_pressed);
    /**
     * Normal-state icons. The call button has both a "1" and a "2" version of its normal and
     * pressed image.
     */
    private Drawable drawableCall1 = getResources().getDrawable(R.drawable.me_bottom_call_normal1);
    private Drawable drawableCall2 = getResources().getDrawable(R.drawable.me_bottom_call_normal2);
    private Drawable drawableContact = getResources().getDrawable(R.drawable.me_bottom_contact_normal);
    private Drawable drawableMMS = getResources().getDrawable(R.drawable.me_bottom_mms_normal);
    private Drawable drawableCircle = getResources().getDrawable(R.drawable.me_bottom_circle_normal);
    private Drawable drawableSetting = getResources().getDrawable(R.drawable.me_bottom_setting_normal);

    /**
     * Optional listener. Each click handler checks it for null, so the bar works with none set.
     */
    private MyCallback mCallback;

    /**
     * Inflates the bar layout into this view as its attached root, then looks up the five buttons
     * and the unread badge. The layout must contain each of these ids before the listeners can be
     * attached.
     */
    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.view_navigationview, this, true);

        imbtnCall = (ImageButton) view.findViewById(R.id.imbtn_call);
        imbtnContact = (ImageButton) view.findViewById(R.id.imbtn_contact);
        imbtnMMS = (ImageButton) view.findViewById(R.id.imbtn_mms);
        imbtnCircle = (ImageButton) view.findViewById(R.id.imbtn_circle);
        imbtnSetting = (ImageButton) view.findViewById(R.id.imbtn_setting);
        tv_main_sms_unread = (TextView) view.findViewById(R.id.tv_main_sms_unread);

        // Every button follows the same order: restyle the bar first, then call the matching
        // callback method if a listener is set. A listener that reads the bar therefore already
        // sees the new selection.
        imbtnCall.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewType(TYPE_CALL);
                if (mCallback != null) {
					mCallback.onCallClick();
				}
            }
        });
        imbtnContact.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewType(TYPE_CONTACT);
                if (mCallback != null) {
					mCallback.onContactClick();
				}
            }
        });
        imbtnMMS.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewType(TYPE_MMS);
                if (mCallback != null) {
					mCallback.onMMSClick();
				}
            }
        });
        imbtnCircle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewType(TYPE_CIRCLE);
                if (mCallback != null) {
					mCallback.onCircleClick();
				}
            }
        });
        imbtnSetting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewType(TYPE_SETTING);
                if (mCallback != null) {
					mCallback.onSettingClick();
				}
            }
        });

    }

    /**
     * The flag is set before reselecting the call button, so the new variant shows at once.
     * Calling this always switches the bar to the call tab.
     */
    public void setCallBtn(boolean isDialpadShowing) {
        this.isDialpadShowing = isDialpadShowing;
        setViewType(TYPE_CALL);
    }

    /**
     * Each case assigns an image and a background to all five buttons. Afterwards exactly one
     * button shows menu_selected and its pressed icon, whatever the previous state was.
     */
    public void setViewType(int type) {
        switch (type) {
            // Only on the call tab does the call button use a pressed image, p2 or p1. The other
            // tabs give it normal2 or normal1.
            case TYPE_CALL:
                if (isDialpadShowing) {
                    imbtnCall.setImageDrawable(drawableCall_p2);
                } else {
                    imbtnCall.setImageDrawable(drawableCall_p1);
                }
                imbtnCall.setBackgroundResource(R.drawable.menu_selected);

                imbtnContact.setImageDrawable(drawableContact);
                imbtnContact.setBackgroundResource(R.drawable.menu_unselected);
                imbtnMMS.setImageDrawable(drawableMMS);
                imbtnMMS.setBackgroundResource(R.drawable.menu_unselected);
                imbtnCircle.setImageDrawable(drawableCircle);
                imbtnCircle.setBackgroundResource(R.drawable.menu_unselected);
                imbtnSetting.setImageDrawable(drawableSetting);
                imbtnSetting.setBackgroundResource(R.drawable.menu_unselected);
                break;
            // Here the contact button takes the pressed image and selected background, and the
            // call button falls back to its normal variant for the current dial-pad flag.
            case TYPE_CONTACT:
                if (isDialpadShowing) {
                    imbtnCall.setImageDrawable(drawableCall2);
                } else {
                    imbtnCall.setImageDrawable(drawableCall1);
                }
                imbtnCall.setBackgroundResource(R.drawable.menu_unselected);

                imbtnContact.setImageDrawable(drawableContact_p);
                imbtnContact.setBackgroundResource(R.drawable.menu_selected);
                imbtnMMS.setImageDrawable(drawableMMS);
                imbtnMMS.setBackgroundResource(R.drawable.menu_unselected);
                imbtnCircle.setImageDrawable(drawableCircle);
                imbtnCircle.setBackgroundResource(R.drawable.menu_unselected);
                imbtnSetting.setImageDrawable(drawableSetting);
                imbtnSetting.setBackgroundResource(R.drawable.menu_unselected);
                break;
            case TYPE_MMS:
                if (isDialpadShowing) {
                    imbtnCall.setImageDrawable(drawableCall2);
                } else {
                    imbtnCall.setImageDrawable(drawableCall1);
                }
                imbtnCall.setBackgroundResource(R.drawable.menu_unselected);

                imbtnContact.setImageDrawable(drawableContact);
                imbtnContact.setBackgroundResource(R.drawable.menu_unselected);
                imbtnMMS.setImageDrawable(drawableMMS_p);
                imbtnMMS.setBackgroundResource(R.drawable.menu_selected);
                imbtnCircle.setImageDrawable(drawableCircle);
                imbtnCircle.setBackgroundResource(R.drawable.menu_unselected);
                imbtnSetting.setImageDrawable(drawableSetting);
                imbtnSetting.setBackgroundResource(R.drawable.menu_unselected);
                break;
            case TYPE_CIRCLE:
                if (isDialpadShowing) {
                    imbtnCall.setImageDrawable(drawableCall2);
                } else {
                    imbtnCall.setImageDrawable(drawableCall1);
                }
                imbtnCall.setBackgroundResource(R.drawable.menu_unselected);

                imbtnContact.setImageDrawable(drawableContact);
                imbtnContact.setBackgroundResource(R.drawable.menu_unselected);
                imbtnMMS.setImageDrawable(drawableMMS);
                imbtnMMS.setBackgroundResource(R.drawable.menu_unselected);
                imbtnCircle.setImageDrawable(drawableCircle_p);
                imbtnCircle.setBackgroundResource(R.drawable.menu_selected);
                imbtnSetting.setImageDrawable(drawableSetting);
                imbtnSetting.setBackgroundResource(R.drawable.menu_unselected);
                break;
            case TYPE_SETTING:
                if (isDialpadShowing) {
                    imbtnCall.setImageDrawable(drawableCall2);
                } else {
                    imbtnCall.setImageDrawable(drawableCall1);
                }
                imbtnCall.setBackgroundResource(R.drawable.menu_unselected);

                imbtnContact.setImageDrawable(drawableContact);
                imbtnContact.setBackgroundResource(R.drawable.menu_unselected);
                imbtnMMS.setImageDrawable(drawableMMS);
                imbtnMMS.setBackgroundResource(R.drawable.menu_unselected);
                imbtnCircle.setImageDrawable(drawableCircle);
                imbtnCircle.setBackgroundResource(R.drawable.menu_unselected);
                imbtnSetting.setImageDrawable(drawableSetting_p);
                imbtnSetting.setBackgroundResource(R.drawable.menu_selected);
                break;
        }
    }
    /**
     * Replaces any earlier listener. Passing null stops the notifications, but the buttons still
     * change their look on click.
     */
    public void setOnBtnClickListener(MyCallback callback){
    	this.mCallback=callback;
    }
	/**
	 * Exposes the unread badge so the owner can set its text or visibility; nothing in this class
	 * changes it after lookup.
	 */
	public TextView getTv_main_sms_unread() {
		return tv_main_sms_unread;
	}

	
}
