package com.ixvonia.rjt.activity;

import android.os.Bundle;
import android.widget.TabHost;

import com.ixvonia.rjt.R;
import com.ixvonia.rjt.view.NavigationView;

/**
 * Shortcut entry that opens the main tabs on SMS, index 2, with MMS-style navigation. The fields
 * hide the parent's private ones.
 */
public class MainTabUIShortCutMms extends MainTabUI {

	private TabHost mTabHost;
	private NavigationView navigationView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mTabHost = getTabHost();

		navigationView = (NavigationView) findViewById(R.id.navigationview);
		navigationView.setViewType(NavigationView.TYPE_MMS);
		setRabioBtnListener();
		mTabHost.setCurrentTab(2);// 切换到短信页面
	}

}
