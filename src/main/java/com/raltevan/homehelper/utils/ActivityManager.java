/*
 * Process-wide registry of opened activities. pushActivity records each activity, and
 * popAllActivity finishes them newest first, leaving the stack empty. The single instance is
 * created lazily inside a synchronized getter. An activity that finishes by other means stays in
 * the stack until the next popAllActivity.
 */
package com.raltevan.homehelper.utils;

import android.app.Activity;

import java.util.Stack;

/**记录打开的界面，退出登录时一并关闭*/
public class ActivityManager {
	private static ActivityManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	public static synchronized ActivityManager getScreenManager() {
		if (instance == null)
			instance = new ActivityManager();
		return instance;
	}

	public void pushActivity(Activity activity) {
		activityStack.push(activity);
	}

	public void popAllActivity() {
		while (!activityStack.isEmpty()) {
			activityStack.pop().finish();
		}
	}
}
