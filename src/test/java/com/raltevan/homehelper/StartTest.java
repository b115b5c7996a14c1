package com.raltevan.homehelper;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.raltevan.homehelper.ui.LoginActivity;
import com.raltevan.homehelper.ui.MainActivity;
import com.raltevan.homehelper.ui.StartActivity;
import com.raltevan.homehelper.utils.ApplicationApi;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import backend.StubBackend;

public class StartTest extends AppTestCase {

	@Test
	public void sameVersionOpensLogin() {
		StartActivity start = start(StartActivity.class);
		waitForStarted(start, LoginActivity.class);
		assertTrue(start.isFinishing());
	}

	@Test
	public void savedAutoLoginLogsInAndOpensMain() {
		prefs().edit()
				.putBoolean("isAutoLogin", true).putString("userId", "owner").putString("password", "123456").commit();
		StartActivity start = start(StartActivity.class);
		waitForStarted(start, MainActivity.class);
	}

	@Test
	public void newerVersionDownloadsAndInstalls() {
		StubBackend.first("version").put("verNO", "1.1");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StartActivity start = start(StartActivity.class);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		Intent install = waitForIntent(start);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().startsWith(ApplicationApi.getUseDir()));
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}

	@Test
	public void newerVersionWhosePackageIsMissingSaysSo() {
		StubBackend.first("version").put("verNO", "1.1");
		StubBackend.first("version").put("actURL", "http://www.app.example/download/missing.apk");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StartActivity start = start(StartActivity.class);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		waitForToast("下载安装包失败!");
		assertNull(nextStarted(start));
		assertTrue(start.isFinishing());
	}

	@Test
	public void newerVersionWithoutSdCardSaysSo() {
		StubBackend.first("version").put("verNO", "2.0");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		start(StartActivity.class);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		waitForToast("SD卡不存在，无法更新应用程序，应用程序可能无法正常使用！");
	}

	@Test
	public void unreachableBackendOpensLogin() throws Exception {
		StubBackend.stop();
		try {
			StartActivity start = start(StartActivity.class);
			waitForStarted(start, LoginActivity.class);
		} finally {
			StubBackend.start();
		}
	}

	static Intent waitForIntent(android.app.Activity activity) {
		Intent[] found = new Intent[1];
		waitFor(() -> (found[0] = nextStarted(activity)) != null && Intent.ACTION_VIEW.equals(found[0].getAction()));
		return found[0];
	}
}
