/*
 * Builds the home tab: an auto-advancing pager of three fixed ad images above a two-row function
 * list. onCreate wraps each drawable in a full-size ImageView and hands the views to
 * ImagePagerAdapter. It then starts a Timer whose task only posts TIMER_TASK_AD to handler, so the
 * page change happens on the thread that owns handler and not on the timer thread. Tapping the
 * first row either launches an external video app or offers to download it through doUpdate, and
 * the second row opens ShopManageActivity.
 */
package com.raltevan.homehelper.ui;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.raltevan.homehelper.R;
import com.raltevan.homehelper.adapter.FunctionListAdapter;
import com.raltevan.homehelper.adapter.ImagePagerAdapter;
import com.raltevan.homehelper.model.FunctionModel;
import com.raltevan.homehelper.service.UpdateService;
import com.raltevan.homehelper.utils.ApplicationApi;
import com.raltevan.homehelper.utils.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/******************************************************************************
 * 
 * Index UI with the ad slide bar and the function list.
 * 
 ******************************************************************************/

public class IndexActivity extends BaseTitleActivity implements
		ViewPager.OnPageChangeListener {
	/**
	 * Holds the ImageViews given to the pager; its size is also the wrap-around bound that handler
	 * uses.
	 */
	private List adImgs = new ArrayList();

	/**
	 * One ImageView is created per entry, in this order, so adding an id here adds a page to the
	 * slide bar.
	 */
	private int[] adImgResIds = new int[] { R.drawable.ad_01, R.drawable.ad_02,
			R.drawable.ad_03 };

	private ViewPager mViewPager;

	private ListView mListView;

	/**
	 * Created in onCreate and cancelled in onDestroy; its task runs on the timer's own background
	 * thread.
	 */
	private Timer adTimer;

	/**
	 * Created while the activity is being constructed on the main thread, so messages sent from
	 * the timer thread are handled on the main looper, where touching mViewPager is allowed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.TIMER_TASK_AD:
				// move to the next ad image, wrapping around at the end
				int index = mViewPager.getCurrentItem();
				index += 1;
				// With three images, page 2 becomes 3, which is past the last index 2, so the
				// pager jumps back to page 0.
				if (index > adImgs.size() - 1)
					index = 0;
				mViewPager.setCurrentItem(index);
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.index);

		// set up index title layout.
		initTitleLayout();
		setTitle("欢迎");

		// set up images slide bar.
		for (int i = 0; i < adImgResIds.length; i++) {
			ImageView img = new ImageView(this);
			ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			img.setLayoutParams(param);
			img.setBackgroundResource(adImgResIds[i]);
			adImgs.add(img);
		}
		mViewPager = (ViewPager) findViewById(R.id.imgs_pager);
		ImagePagerAdapter adapter = new ImagePagerAdapter(adImgs);
		mViewPager.setAdapter(adapter);
		// This activity is registered as the page listener, but its page callbacks below do
		// nothing.
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setCurrentItem(0);

		// set up the function list view.
		mListView = (ListView) findViewById(R.id.list);
		List dataList = new ArrayList();
		dataList.add(new FunctionModel(R.drawable.icon_spkp, "视频看家"));
		dataList.add(new FunctionModel(R.drawable.icon_shzs, "家庭管家"));
		mListView.setAdapter(new FunctionListAdapter(dataList, this));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					// launch the video app if installed, otherwise offer to download it
					boolean isInstalled = ApplicationApi.isInstalledApp(
							getBaseContext(), "com.videogo");
					if (isInstalled) {
						// Starts a named activity of the other package directly;
						// FLAG_ACTIVITY_NEW_TASK puts it in its own task.
						ComponentName comp = new ComponentName(
								"com.videogo",
								"com.videogo.login.LoadingActivity");
						Intent intent = new Intent();
						intent.setComponent(comp);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								IndexActivity.this);
						builder.setTitle("提示");
						builder.setMessage("初次使用视频看铺功能，需要安装视频播放软件，初次使用视频播放软件需要再次输入沃看铺的账号和密码,确定下载安装吗?");
						builder.setNegativeButton("取消", null);
						// Cancel has no listener and only closes the dialog; confirming calls
						// dialogListener, which starts the download.
						builder.setPositiveButton("立即安装", dialogListener);
						builder.create();
						builder.show();
					}
					break;
				case 1:
					Intent intent = new Intent(IndexActivity.this,
							ShopManageActivity.class);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		});

		// start auto loop slide bar images with a timer.
		adTimer = new Timer();
		TimerTask adTimerTask = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(Constants.TIMER_TASK_AD);
			}
		};
		// The first tick comes after 3000 ms and then every 3000 ms, so each ad stays up about
		// three seconds.
		adTimer.schedule(adTimerTask, 3000, 3000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this the timer thread would keep posting TIMER_TASK_AD messages after the
		// activity is gone.
		adTimer.cancel();
	}

	@SuppressWarnings("deprecation")
	private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			doUpdate("http://i.shipin7.com/assets/deps/shipin7.apk");
		}
	};

	/**
	 * Needs external storage: when isSDCardExist is false it only shows a toast and nothing is
	 * downloaded; otherwise the URL and the directory from getUseDir are passed to a new
	 * UpdateService.
	 */
	private void doUpdate(String downloadUrl) {
		if (ApplicationApi.isSDCardExist()) {
			new UpdateService(null, IndexActivity.this,
					ApplicationApi.getUseDir(), downloadUrl);
		} else {
			Toast.makeText(IndexActivity.this,
					"SD卡不存在，无法更新应用程序，应用程序可能无法正常使用！",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * No network messages are handled here; the ad timer uses its own handler instead.
	 */
	@Override
	protected void doHandlerMessage(Message msg) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
	}
}
