/*
 * Shows the app's own versionName, read from PackageManager, under the shared title bar with a
 * back button.
 */
package com.raltevan.homehelper.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.raltevan.homehelper.R;

public class AboutActivity  extends BaseTitleActivity{
	private TextView tv_curr_version;
	/**
	 * This screen sends no network requests, so there are no results to handle.
	 */
	@Override
	protected void doHandlerMessage(Message msg) {
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		// initTitleLayout must follow setContentView, because it looks up the title views in that
		// layout.
		initTitleLayout();
		setTitle("关于");
		setLeftBtnBack();
		tv_curr_version=(TextView)findViewById(R.id.tv_curr_version);
		try {
			// If the lookup of the app's own package throws NameNotFoundException, it is only
			// logged and the version label keeps its layout text.
			PackageInfo pf=getPackageManager().getPackageInfo(getPackageName(), 0);
			String localVerNumStr=pf.versionName;
			tv_curr_version.setText("当前版本:"+localVerNumStr);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

}
