package com.ixvonia.rjt.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.ixvonia.rjt.R;
import com.ixvonia.rjt.bean.RequestVo;
import com.ixvonia.rjt.util.CommonUtil;
import com.ixvonia.rjt.util.LogUtil;
import com.ixvonia.rjt.util.NetUtil;
import com.ixvonia.rjt.view.ProgressView;

/**
 * 所有界面的基类：onCreate中依次调用initView、initListener、initData、refresh
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "BaseActivity";
	protected Context ctx;
	protected MyApplication app;
	protected ProgressView progressView;
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	/** 服务器数据回调 */
	public interface DataCallback<T> {
		void processData(T data, boolean isSuccess);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		app = (MyApplication) getApplication();
		initView();
		// Added after initView so it sits on top of the layout set there and fills the whole
		// window.
		progressView = new ProgressView(this, null);
		addContentView(progressView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Subclasses can rely on this order: views exist before listeners, and listeners exist
		// before data loads and refresh.
		initListener();
		initData();
		refresh();
	}

	protected abstract void initView();

	protected abstract void initListener();

	protected abstract void initData();

	protected abstract void refresh();

	@Override
	public void onClick(View v) {
	}

	/**
	 * 在工作线程中把请求提交到服务器，解析结果不为空时在主线程回调，否则提示网络错误
	 */
	protected <T> void getDataFromServer(final RequestVo reqVo, final DataCallback<T> callBack, String progressMsg) {
		// The dialog is created and shown on the calling thread, so this must be called from the
		// main thread.
		final Dialog dialog = CommonUtil.createLoadingDialog(this, progressMsg);
		dialog.show();
		// Each request gets its own new thread rather than using ThreadPoolManager.
		new Thread() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				T result = null;
				try {
					String json = NetUtil.post(reqVo);
					result = (T) reqVo.getJsonParser().parseJSON(json);
				} catch (Exception e) {
					LogUtil.e(TAG, "getDataFromServer: " + e);
				}
				final T data = result;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// The dialog is dismissed on both paths. The callback runs only on success
						// and always gets isSuccess true.
						dialog.dismiss();
						if (data != null) {
							callBack.processData(data, true);
						} else {
							CommonUtil.show(ctx, getString(R.string.net_error));
						}
					}
				});
			}
		}.start();
	}
}
