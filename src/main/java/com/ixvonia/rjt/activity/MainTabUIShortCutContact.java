package com.ixvonia.rjt.activity;

import android.os.Bundle;
import android.widget.TabHost;

import com.ixvonia.rjt.R;
import com.ixvonia.rjt.view.NavigationView;

/**
 * Shortcut entry that opens the main tabs on contacts, index 1. These fields hide MainTabUI's
 * private fields of the same names.
 */
public class MainTabUIShortCutContact extends MainTabUI {
	private TabHost mTabHost;
	private NavigationView navigationView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mTabHost = getTabHost();

		navigationView = (NavigationView) findViewById(R.id.navigationview);
		navigationView.setViewType(NavigationView.TYPE_CONTACT);
		setRabioBtnListener();
		mTabHost.setCurrentTab(1);// 切换到联系人页面

	}

}
