/*
 * Downloads an APK over HTTP into a local folder and then asks the system to install it, showing a
 * non-cancelable progress dialog meanwhile. The constructor does everything: it builds a Handler,
 * saves the target path under key filePath in the PackUpdate preferences, shows the dialog and
 * starts a DownloadThread. That worker streams the body to disk and posts UPDATE_UI,
 * MESSAGE_DOWNLOAD_FINISH or MESSAGE_DOWNLOAD_ERROR; the Handler then updates the dialog, launches
 * the installer, or shows a toast and closes the Activity. The constructor must run on a thread
 * with a Looper, since new Handler() binds to the calling thread.
 */
package com.raltevan.homehelper.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.raltevan.homehelper.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateService {
	private static final String TAG = "UpdateService";
	private static final boolean D = true;
	private  Dialog mDialog;
	private  ProgressBar mProgressBar;
	private  TextView mTv;
	
	/** 更新路径 */
	private static String updatePath = "/data/download";
	/**
	 * Set by the constructor to the tail of downloadUrl from its last '/' onward, slash included,
	 * so a URL ending in /app.apk gives "/app.apk".
	 */
	private static String newName = "";
	/** 显示的进度条的任务器 */
	private  Handler mHandler;
	/** 下载完成消息值 */
	private final int MESSAGE_DOWNLOAD_FINISH = 1;
	/** 下载错误消息值 */
	private final int MESSAGE_DOWNLOAD_ERROR = 2;
	/** 更新进度消息值 */
	private final int UPDATE_UI = 3;
	/** 是否需要更新 */
	public boolean needUpdate = false;
	/** 输入新版本文件名 */
	public static final String NEW_FILE_NAME_KEY = "name";
	/** 下载地址 */
	private String downloadUrl = "";
	private Activity mContext;
	/**
	 * The worker's read loop continues only while this is true, and the finish message is posted
	 * only if it is still true afterwards.
	 */
	private boolean isRun;
	public UpdateService(Handler handler, Activity mContext, String updatePath,String downloadUrl) {
		// Created on the calling thread, so all three message cases run there; the dialog, Toast
		// and startActivity calls need that to be the UI thread.
		this.mHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MESSAGE_DOWNLOAD_FINISH: {
					// 当接受到这个消息是 安装
					dismissDialog(mDialog);
					installAPK();
				}
					break;
				case MESSAGE_DOWNLOAD_ERROR: {
					dismissDialog(mDialog);
					Toast.makeText(mContext,"下载安装包失败!",
							Toast.LENGTH_SHORT).show();
					// On a failed download the hosting Activity is closed after the toast.
					mContext.finish();
				}
					break;
				case UPDATE_UI: {
					int value=msg.arg1;
					setProgress(value);
				}
					break;
				default:
					break;
				}
			}
		};
		this.isRun=false;
		this.mContext=mContext;
		this.updatePath=updatePath;
		// lastIndexOf returns -1 when there is no slash, and substring(-1) then throws, so
		// downloadUrl must contain at least one '/'.
		int index = downloadUrl.lastIndexOf("/");
		String newName = downloadUrl.substring(index);
		this.newName=newName;
		this.downloadUrl = downloadUrl;
		// commit() writes the path synchronously, so it is stored before the download starts.
		SharedPreferences share=mContext.getSharedPreferences("PackUpdate", 0);
		SharedPreferences.Editor editor=share.edit();
		editor.putString("filePath", updatePath+"/"+newName);
		editor.commit();
		
		// isRun must be true before the thread starts, or the read loop would stop at once and no
		// finish message would be sent.
		isRun=true;
		showProgress();
		new Thread(new DownloadThread()).start();
	}

	/**
	 * mDialog is already set when messages arrive, because showProgress runs before the worker
	 * thread is started.
	 */
	private void dismissDialog(Dialog mDialog) {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * 完成后安装apk
	 */
	private void installAPK() {
		Log.i(TAG, "++installAPK++");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// FLAG_ACTIVITY_NEW_TASK starts the installer in its own task; this Activity finishes
		// right after handing the file off.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 打开新的Activity
		intent.setDataAndType(Uri.fromFile(new File(updatePath +"/"+ newName)),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
		mContext.finish();
	}
	private void showProgress(){
		// Progress is a percentage, so the bar max is 100 and the label starts at 0%.
		View view = LayoutInflater.from(mContext).inflate(R.layout.progress, null);
		mProgressBar = (ProgressBar) view.findViewById(R.id.notificationProgress);
		mProgressBar.setMax(100);
		// 填充进度条
		mTv = (TextView) view.findViewById(R.id.notificationPercent);
		mTv.setText(String.valueOf(0) + "%");
		// Not cancelable, so the dialog stays up until a finish or error message dismisses it.
		mDialog=new AlertDialog.Builder(mContext).setTitle("正在下载安装包，请稍等...").setView(view)
		.setCancelable(false)
		.create();
		mDialog.show();
	}

	class DownloadThread implements Runnable {
		private static final String TAG = "DownloadThread";
		private static final boolean D = true;
		
		@Override
		public void run() {
			if (D)
				Log.i(TAG, "start download apk ...");
			// Any exception from downloadApk, including the one thrown for a non-200 status,
			// becomes a single MESSAGE_DOWNLOAD_ERROR.
			try {
				// 下载安装包
				downloadApk();
				// 下载完成发消息
				if(isRun){
					mHandler.sendEmptyMessage(MESSAGE_DOWNLOAD_FINISH);
				}
			} catch (Exception e) {
				if (D)
					Log.e(TAG, "download apk exception: " + e.toString());
				// 发出下载错误消息
				mHandler.sendEmptyMessage(MESSAGE_DOWNLOAD_ERROR);
			}
		}

		private void downloadApk() throws IOException {
			HttpClient client = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(downloadUrl);
			try {
				HttpResponse response = client.execute(httpGet);
				// 获取到长度
				long allcount = response.getEntity().getContentLength();
				System.out.println("文件大小为:" + allcount);
				StatusLine sl = response.getStatusLine();
				// Only status 200 writes the file; any other status throws, so the worker reports
				// an error.
				if (sl.getStatusCode()  == 200) {
					// 设置文件输出路径
					File file = new File(updatePath + "/" + newName);
					FileOutputStream fos = new FileOutputStream(file);
					InputStream is = response.getEntity().getContent();
					// 写入文件
					byte[] buffer = new byte[1024];
					int count  = 0;// 读取到的位数
					int havereceive = 0;// 已经收到的数量
					// Stops at end of stream or when isRun turns false; each chunk is written,
					// flushed, and its percentage posted.
					while ((count = is.read(buffer)) != -1&&isRun) {
						fos.write(buffer, 0, count);
						fos.flush();
						havereceive = havereceive + count;
						// Multiplying by 100L first keeps the arithmetic in long, avoiding int
						// overflow and early truncation: 512000 of 1024000 bytes gives 51200000 /
						// 1024000 = 50.
						int value = allcount > 0 ? (int) (havereceive * 100L / allcount) : 0;
						// A new Message is sent per 1024-byte read, so a 1 MB file posts about
						// 1000 UPDATE_UI messages.
						Message msg = new Message();
						msg.what = UPDATE_UI;
						msg.arg1 = value;
						mHandler.sendMessage(msg);
					}
					fos.flush();
					fos.close();
				} else {
					throw new IOException("HTTP " + sl.getStatusCode());
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				throw e;
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			} finally {
				// The connection manager is shut down on every path, whether the download
				// succeeded or threw.
				client.getConnectionManager().shutdown();
			}
		}
	}
	/**
	 * Skips either view if it has not been created yet.
	 */
	private void setProgress(int value) {
		if(mProgressBar!=null){
			mProgressBar.setProgress(value);
		}
		if(mTv!=null){
			mTv.setText(String.valueOf(value)+"%");
		}
	}
}
