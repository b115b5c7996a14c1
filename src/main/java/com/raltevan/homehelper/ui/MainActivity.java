/*
 * Hosts three child activities in a TabHost and switches between them from a RadioGroup instead of
 * the tab indicators. Each tab's tag is the key shared by initBottomTab and onCheckedChanged, so a
 * renamed tag must be changed in both places.
 */
package com.raltevan.homehelper.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.raltevan.homehelper.R;

/******************************************************************************
 * 
 * The main UI hosting the bottom tabs.
 * 
 ******************************************************************************/

public class MainActivity extends TabActivity implements
		RadioGroup.OnCheckedChangeListener {

	private TabHost mTabHost;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		initBottomTab();
	}

	/**
	 * Tabs are added in the order index, notification, setting, and each one runs its own activity
	 * from an Intent; the index tab is shown first.
	 */
	private void initBottomTab() {
		mTabHost = getTabHost(); // The activity TabHost
		RadioGroup rg_group = (RadioGroup) findViewById(R.id.main_radio);
		rg_group.setOnCheckedChangeListener(this);

		Intent intent_index = new Intent(this, IndexActivity.class);
		Intent intent_notification = new Intent(this, NotificationActivity.class);
		Intent intent_setting = new Intent(this, MyActivity.class);

		mTabHost.addTab(mTabHost
				.newTabSpec("tab_index")
				.setIndicator("tab_index", null)
				.setContent(intent_index));
		mTabHost.addTab(mTabHost
				.newTabSpec("tab_notification")
				.setIndicator("tab_notification", null)
				.setContent(intent_notification));
		mTabHost.addTab(mTabHost
				.newTabSpec("tab_setting")
				.setIndicator("tab_setting", null)
				.setContent(intent_setting));

		mTabHost.setCurrentTabByTag("tab_index");
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.tab_index:
			mTabHost.setCurrentTabByTag("tab_index");
			break;
		case R.id.tab_notification:
			mTabHost.setCurrentTabByTag("tab_notification");
			break;
		// The radio button with id tab_msg selects the tag tab_setting, which hosts MyActivity; an
		// id that matches no case leaves the current tab as it is.
		case R.id.tab_msg:
			mTabHost.setCurrentTabByTag("tab_setting");
			break;
		}
	}
}
