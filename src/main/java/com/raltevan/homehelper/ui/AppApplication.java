/*
 * Process-wide singleton that holds the default SharedPreferences and two executors, a fixed pool
 * of five threads and a single-thread executor, all created in onCreate.
 */
package com.raltevan.homehelper.ui;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppApplication extends Application{
	private static AppApplication app;
	private SharedPreferences sp;
	private ExecutorService threadPool;
	private ExecutorService singleThreadPool;
	private final int MAX_THREAD_NUM=5;
	public void onCreate(){
		super.onCreate();
		// getInstance returns null until onCreate has run, because app is assigned only here.
		this.app=this;
		sp=PreferenceManager.getDefaultSharedPreferences(this);
		// Pool size is fixed at MAX_THREAD_NUM, so a sixth concurrent task waits in the queue.
		threadPool=Executors.newFixedThreadPool(MAX_THREAD_NUM);
		// Runs submitted tasks one at a time, in submission order.
		singleThreadPool=Executors.newSingleThreadExecutor();
	}
	public static AppApplication getInstance(){
		return app;
	}
	public SharedPreferences getSharePerferenceInstance(){
		return sp;
	}
	public ExecutorService getThreadPool(){
		return this.threadPool;
	}
	public ExecutorService getSingleThreadPool(){
		return singleThreadPool;
	}
}
