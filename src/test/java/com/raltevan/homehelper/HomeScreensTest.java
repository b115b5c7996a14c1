/*
 * Checks the main tab host and the screens it hosts: the index, with its self-advancing ad pager
 * and function list, the shop, notification and settings lists, and the about screen. Most tests
 * click a list row and compare the next started intent's class with the expected screen. The index
 * test also follows row 0 through the download dialog while the external app is absent, and
 * through launching the app once a matching PackageInfo is installed in the shadow package
 * manager. Finally it destroys the activity to show that the ads stop. Only the notification test
 * logs in, because its counts depend on the task and contact records.
 */
package com.raltevan.homehelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.raltevan.homehelper.model.FunctionModel;
import com.raltevan.homehelper.ui.AboutActivity;
import com.raltevan.homehelper.ui.BaseInfoActivity;
import com.raltevan.homehelper.ui.BirthActivity;
import com.raltevan.homehelper.ui.IndexActivity;
import com.raltevan.homehelper.ui.MainActivity;
import com.raltevan.homehelper.ui.ModifyPasswordActivity;
import com.raltevan.homehelper.ui.MyActivity;
import com.raltevan.homehelper.ui.NotificationActivity;
import com.raltevan.homehelper.ui.PersonManageActivity;
import com.raltevan.homehelper.ui.ShopManageActivity;
import com.raltevan.homehelper.ui.TaskManageActivity;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

public class HomeScreensTest extends AppTestCase {

	@Test
	public void mainTabsHoldTheThreeScreensAndRadioButtonsSwitchThem() {
		MainActivity main = start(MainActivity.class);
		TabHost tabs = main.getTabHost();
		String[] tags = { "tab_index", "tab_notification", "tab_setting" };
		Class<?>[] screens = { IndexActivity.class, NotificationActivity.class, MyActivity.class };
		for (int i = 0; i < screens.length; i++) {
			// ShadowTabHost exposes each tab spec's content intent, so the test can check which
			// activity every tag hosts without switching to that tab.
			Intent intent = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(shadowOf(tabs).getSpecByTag(tags[i]))).getContentAsIntent();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
		}
		((RadioButton) main.findViewById(R.id.tab_msg)).setChecked(true);
		// The tab_msg radio button selects the tab tagged tab_setting.
		assertEquals("tab_setting", tabs.getCurrentTabTag());
		((RadioButton) main.findViewById(R.id.tab_notification)).setChecked(true);
		assertEquals("tab_notification", tabs.getCurrentTabTag());
		((RadioButton) main.findViewById(R.id.tab_index)).setChecked(true);
		assertEquals("tab_index", tabs.getCurrentTabTag());
	}

	@Test
	public void indexAdvancesAdsAndOpensFunctions() throws Exception {
		// The controller is kept so the activity can be destroyed at the end. The pager holds
		// three ads and must reach item 1 with no user action.
		ActivityController<IndexActivity> screen = Robolectric.buildActivity(IndexActivity.class).setup();
		IndexActivity index = screen.get();
		ViewPager pager = (ViewPager) index.findViewById(R.id.imgs_pager);
		assertEquals(3, pager.getAdapter().getCount());
		waitFor(() -> pager.getCurrentItem() == 1);

		ListView list = (ListView) index.findViewById(R.id.list);
		// Row 1 opens the shop screen. What row 0 does depends on whether the external app's
		// package is installed.
		clickRow(list, 1);
		assertEquals(ShopManageActivity.class.getName(), nextStarted(index).getComponent().getClassName());

		// the video app is missing: its package is offered and downloaded
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		clickRow(list, 0);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		Intent install = StartTest.waitForIntent(index);
		assertTrue(install.getData().getPath().endsWith("shipin7.apk"));

		// Once a package with that name exists, the same row starts the app's entry activity
		// instead of offering the download.
		PackageInfo video = new PackageInfo();
		video.packageName = "com.videogo";
		shadowOf(index.getPackageManager()).installPackage(video);
		clickRow(list, 0);
		assertEquals("com.videogo.login.LoadingActivity", nextStarted(index).getComponent().getClassName());

		// once the screen is gone, the ads stop
		screen.destroy();
		// The item is read right after destroy. The test then sleeps 3.5 seconds and runs all
		// queued main-looper tasks; if the ad timer were still posting, the pager would move away
		// from that item.
		int shown = pager.getCurrentItem();
		Thread.sleep(3500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown, pager.getCurrentItem());
	}

	@Test
	public void shopManageOpensBirthdayContactsAndTasks() {
		ShopManageActivity shop = start(ShopManageActivity.class);
		ListView list = (ListView) shop.findViewById(R.id.list);
		// Row 0 opens the contact manager with flag 0, meaning all contacts; row 1 opens the task
		// manager.
		clickRow(list, 0);
		Intent persons = nextStarted(shop);
		assertEquals(PersonManageActivity.class.getName(), persons.getComponent().getClassName());
		assertEquals(0, persons.getIntExtra("flag", -1));
		clickRow(list, 1);
		assertEquals(TaskManageActivity.class.getName(), nextStarted(shop).getComponent().getClassName());
	}

	@Test
	public void notificationsShowCountsAndOpenTasksOrBirthdays() throws Exception {
		login();
		NotificationActivity notes = start(NotificationActivity.class);
		ListView list = (ListView) notes.findViewById(R.id.list);
		// The seed data gives one unfinished task and no birthdays today. With zero birthdays the
		// row only toasts, while the task row opens the task manager with flag 1.
		waitFor(() -> "您有1个家务未完成".equals(((FunctionModel) list.getAdapter().getItem(0)).getDes()));
		assertEquals("您有0个朋友今天过生日", ((TextView) row(list, 1).findViewById(R.id.tv_des)).getText().toString());
		clickRow(list, 1);
		assertEquals("暂时没有要过生日的联系人.", ShadowToast.getTextOfLatestToast());
		clickRow(list, 0);
		Intent tasks = nextStarted(notes);
		assertEquals(TaskManageActivity.class.getName(), tasks.getComponent().getClassName());
		assertEquals(1, tasks.getIntExtra("flag", 0));

		// Giving contact 1 a birthday today and starting a new screen raises the count to one, and
		// the same row then opens the birthday list.
		record("contact", "1").put("birth", "1980" + LocalDate.now().toString().substring(4));
		NotificationActivity again = start(NotificationActivity.class);
		ListView list2 = (ListView) again.findViewById(R.id.list);
		waitFor(() -> "您有1个朋友今天过生日".equals(((FunctionModel) list2.getAdapter().getItem(1)).getDes()));
		clickRow(list2, 1);
		assertEquals(BirthActivity.class.getName(), nextStarted(again).getComponent().getClassName());
	}

	@Test
	public void settingsOpenBaseInfoPasswordAndAbout() {
		MyActivity my = start(MyActivity.class);
		ListView list = (ListView) my.findViewById(R.id.list);
		// Rows 0 to 2 open base info, change password and about, in that order.
		Class<?>[] screens = { BaseInfoActivity.class, ModifyPasswordActivity.class, AboutActivity.class };
		for (int i = 0; i < screens.length; i++) {
			clickRow(list, i);
			assertEquals(screens[i].getName(), nextStarted(my).getComponent().getClassName());
		}
	}

	@Test
	public void aboutShowsTheAppVersion() {
		AboutActivity about = start(AboutActivity.class);
		assertEquals("当前版本:1.0", ((TextView) about.findViewById(R.id.tv_curr_version)).getText().toString());
	}
}
