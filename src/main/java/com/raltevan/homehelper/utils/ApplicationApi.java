/*
 * Static helpers used across the app: logging under one tag only in debug builds, reads of login
 * settings from the application's shared preferences, external storage checks, an
 * installed-package check and a mobile number pattern test.
 */
package com.raltevan.homehelper.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.raltevan.homehelper.ui.AppApplication;

import java.io.File;

public class ApplicationApi {
	private static final String TAG = "homehelper";

	public static void log_nomal(String msg) {
		// Nothing is logged unless Constants.LOG_DEBUG is true.
		if (Constants.LOG_DEBUG)
			Log.i(TAG, msg);
	}

	public static void log_error(String msg) {
		if (Constants.LOG_DEBUG)
			Log.e(TAG, msg);
	}

	private static SharedPreferences sp() {
		return AppApplication.getInstance().getSharePerferenceInstance();
	}

	/**是否自动登录*/
	public static boolean isAutoLogin() {
		// Returns false when the setting has never been stored.
		return sp().getBoolean("isAutoLogin", false);
	}

	public static String getUserId() {
		// Returns an empty string when no user id has been stored; getUserPassword behaves the
		// same way.
		return sp().getString("userId", "");
	}

	public static String getUserPassword() {
		return sp().getString("password", "");
	}

	/**SD卡是否挂载*/
	public static boolean isSDCardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**SD卡上的应用目录，不存在时创建*/
	public static String getUseDir() {
		File dir = new File(Environment.getExternalStorageDirectory(), "homehelper");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static boolean isInstalledApp(Context context, String packageName) {
		try {
			// A missing package raises NameNotFoundException, which is turned into false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**11位、以1开头的手机号码*/
	public static boolean isMobileNO(String mobiles) {
		// The whole string must match: "13912345678" passes because it is a 1 followed by ten
		// digits, while "+8613912345678" or a string of ten digits fails, and null returns false.
		return mobiles != null && mobiles.matches("1\\d{10}");
	}
}
