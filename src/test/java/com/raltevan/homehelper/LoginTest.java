/*
 * Covers the login screen. typed starts a fresh LoginActivity for every call, fills both fields
 * and presses login, so refusals in one test never share field state. A correct password opens the
 * main screen and stores the user id, the password and the auto-login flag in preferences. Empty
 * fields are refused by a toast at once, while the wrong-password toast is waited for because it
 * follows the server's answer.
 */
package com.raltevan.homehelper;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.raltevan.homehelper.ui.LoginActivity;
import com.raltevan.homehelper.ui.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestCase {

	private LoginActivity typed(String name, String password) {
		LoginActivity login = start(LoginActivity.class);
		((EditText) login.findViewById(R.id.ev_username)).setText(name);
		((EditText) login.findViewById(R.id.ev_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	@Test
	public void rightPasswordSavesUserAndOpensMain() {
		LoginActivity login = typed("owner", "123456");
		waitForStarted(login, MainActivity.class);
		SharedPreferences sp = prefs();
		assertEquals("owner", sp.getString("userId", null));
		assertTrue(sp.getBoolean("isAutoLogin", false));
		assertEquals("123456", sp.getString("password", null));
	}

	@Test
	public void emptyFieldsAndWrongPasswordAreRefused() {
		typed("", "123456");
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		typed("owner", "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		typed("owner", "bad");
		waitForToast("用户名或密码错误");
	}

	@Test
	public void forgotPasswordShowsDialog() {
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.tv_forget_pwd).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("请联系客服重置密码.", org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
	}
}
