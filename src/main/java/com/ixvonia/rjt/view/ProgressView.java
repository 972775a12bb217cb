/*
 * A RelativeLayout that inflates a layout with two panels, a hint panel (image and text) and a
 * progress panel (spinner and message), and switches between them by setting their visibility.
 * Both panels start hidden. Each show or dismiss method sets the visibility of both panels, so at
 * most one is visible after any call. The progress variants also replace the progress panel's
 * layout params, either centring it or pinning it near the top. The stored Context supplies the
 * default loading message.
 */
package com.ixvonia.rjt.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvonia.rjt.R;

public class ProgressView extends RelativeLayout {

	/**
	 * Kept from the constructor only to look up string resources for the progress message.
	 */
	private Context ctx;

	private LinearLayout layoutHint;
	private LinearLayout layoutProgress;
	private ImageView imageviewHint;
	private TextView tvHint;
	private ProgressBar progressBar;
	private TextView tvProgress;

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);

		ctx = context;
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true the inflated children are added to this view and the return value
		// is this layout, so the lookups below search those children.
		View view = inflater.inflate(R.layout.progressview, this, true);

		layoutHint = (LinearLayout) view.findViewById(R.id.layout_hint);
		imageviewHint = (ImageView) view.findViewById(R.id.imageview_hint);
		tvHint = (TextView) view.findViewById(R.id.tv_hint);

		layoutProgress = (LinearLayout) view.findViewById(R.id.layout_progress);
		progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
		tvProgress = (TextView) view.findViewById(R.id.tv_progress);
		// Both panels start hidden, so nothing shows until one of the show methods is called.
		layoutHint.setVisibility(View.GONE);
		layoutProgress.setVisibility(View.GONE);
	}

	public void showDefaultProgress() {
		// Fresh params on every call replace any set by showTopProgress, so a centred call after a
		// top call moves the panel back to the middle.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_IN_PARENT);
		layoutProgress.setLayoutParams(params);

		layoutHint.setVisibility(GONE);
		layoutProgress.setVisibility(VISIBLE);
		tvProgress.setText(ctx.getString(R.string.loading_message));
	}

	public void dismissProgress() {
		layoutHint.setVisibility(GONE);
		layoutProgress.setVisibility(GONE);
	}

	/**
	 * 自定义加载提示文字
	 * @param tips 提示文字
	 */
	public void showProgress(String tips) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_IN_PARENT);
		layoutProgress.setLayoutParams(params);

		layoutHint.setVisibility(GONE);
		layoutProgress.setVisibility(VISIBLE);

		// Null or empty tips fall back to the default message, so showProgress("") shows the same
		// text as showDefaultProgress.
		if (TextUtils.isEmpty(tips)) {
			tvProgress.setText(ctx.getString(R.string.loading_message));
		} else {
			tvProgress.setText(tips);
		}
	}

	/**
	 * 自定义加载提示文字
	 * @param resId 提示文字的res id
	 */
	public void showProgress(int resId) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_IN_PARENT);
		layoutProgress.setLayoutParams(params);

		layoutHint.setVisibility(GONE);
		layoutProgress.setVisibility(VISIBLE);
		layoutHint.setVisibility(GONE);
		layoutProgress.setVisibility(VISIBLE);
		// resId must name a string resource; getString throws Resources.NotFoundException for an
		// unknown id.
		tvProgress.setText(ctx.getString(resId));
	}

	public void showTopProgress() {
		// The margin is set on MarginLayoutParams first and copied into the RelativeLayout params;
		// setMargins takes pixels, so the panel sits 100 px below the top edge and is centred
		// horizontally.
		MarginLayoutParams cp = new MarginLayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		cp.setMargins(0, 100, 0, 0);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cp);
		params.addRule(ALIGN_PARENT_TOP);
		params.addRule(CENTER_HORIZONTAL);
		layoutProgress.setLayoutParams(params);

		layoutHint.setVisibility(GONE);
		layoutProgress.setVisibility(VISIBLE);
		tvProgress.setText(ctx.getString(R.string.loading_message));
	}

	/**
	 * Only visibility changes; the hint panel shows whatever image and text it already holds.
	 */
	public void showDefaultHint() {
		layoutHint.setVisibility(VISIBLE);
		layoutProgress.setVisibility(GONE);
	}

	public void showHint(int imageviewId, String tips) {
		layoutHint.setVisibility(VISIBLE);
		layoutProgress.setVisibility(GONE);
	}

	/**
	 * Same effect as dismissProgress: both panels are hidden whichever one was showing.
	 */
	public void dismissHint() {
		layoutHint.setVisibility(GONE);
		layoutProgress.setVisibility(GONE);
	}
}
