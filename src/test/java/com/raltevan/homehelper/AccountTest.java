/*
 * Robolectric tests for the account screens against a freshly seeded test backend: editing and
 * saving the base info, logging out through a confirm dialog, and the password change checks. Each
 * test logs in first, then drives the screen by typing into rows that the adapter builds and by
 * clicking buttons. It then checks the toasts and the user record stored in the backend.
 */
package com.raltevan.homehelper;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raltevan.homehelper.model.ChangeModel;
import com.raltevan.homehelper.ui.BaseInfoActivity;
import com.raltevan.homehelper.ui.LoginActivity;
import com.raltevan.homehelper.ui.ModifyPasswordActivity;
import com.raltevan.homehelper.ui.MyActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestCase {

	@Before
	public void logIn() throws Exception {
		login();
	}

	/**
	 * Types into a freshly built row; the text reaches the screen only through the watcher that
	 * the adapter attached to that row, which stores it in the adapter's model or array.
	 */
	private static void type(ListView list, int position, String text) {
		((EditText) row(list, position).findViewById(R.id.ev_password)).setText(text);
	}

	@Test
	public void baseInfoLoadsAndSavesTheEditedFields() {
		BaseInfoActivity info = start(BaseInfoActivity.class);
		ListView list = (ListView) info.findViewById(R.id.list);
		// Waits for the user name to appear, because the screen loads the record off the main
		// thread.
		waitFor(() -> "owner".equals(((TextView) info.findViewById(R.id.tv_username)).getText().toString()));
		assertEquals("13800000000", ((TextView) info.findViewById(R.id.tv_bindnum)).getText().toString());
		// Row 2 starts with the address loaded from the backend, before anything is typed.
		assertEquals("幸福路1号", ((ChangeModel) list.getAdapter().getItem(2)).getEdVal());
		type(list, 0, "李女士");
		type(list, 4, "李家");
		info.findViewById(R.id.btn_save).performClick();
		waitForToast("修改信息成功.");
		assertEquals("李女士", backend.StubBackend.first("user").get("contactUser"));
		assertEquals("李家", backend.StubBackend.first("user").get("signAture"));
		// The address was not typed over, so it must reach the backend unchanged alongside the two
		// edited fields.
		assertEquals("幸福路1号", backend.StubBackend.first("user").get("address"));
	}

	@Test
	public void logOutAsksThenOpensLoginAndClosesTheRest() {
		MyActivity my = start(MyActivity.class);
		BaseInfoActivity info = start(BaseInfoActivity.class);
		info.findViewById(R.id.btn_quit).performClick();
		// Confirms the logout dialog; clickDialog also runs the work the click posted.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(LoginActivity.class.getName(), nextStarted(info).getComponent().getClassName());
		assertTrue(info.isFinishing());
		// MyActivity was opened before BaseInfoActivity, so its finishing shows that logout closes
		// earlier screens too.
		assertTrue(my.isFinishing());
	}

	@Test
	public void passwordChangeRefusesBadInputAndChangesIt() {
		ModifyPasswordActivity pwd = start(ModifyPasswordActivity.class);
		ListView list = (ListView) pwd.findViewById(R.id.list);
		pwd.findViewById(R.id.btn_save).performClick();
		// The checks run in the order old password, new password, repeat; each step fills one more
		// field and expects the next message.
		assertEquals("旧密码不能为空.", ShadowToast.getTextOfLatestToast());
		type(list, 0, "bad");
		pwd.findViewById(R.id.btn_save).performClick();
		assertEquals("新密码不能为空.", ShadowToast.getTextOfLatestToast());
		type(list, 1, "654321");
		type(list, 2, "654320");
		pwd.findViewById(R.id.btn_save).performClick();
		assertEquals("两次输入的密码不一致.", ShadowToast.getTextOfLatestToast());
		type(list, 2, "654321");
		pwd.findViewById(R.id.btn_save).performClick();
		waitForToast("原密码错误");
		// A wrong old password leaves the stored password unchanged.
		assertEquals("123456", backend.StubBackend.first("user").get("password"));
		type(list, 0, "123456");
		pwd.findViewById(R.id.btn_save).performClick();
		waitForToast("修改密码成功.");
		// After a correct old password, the backend holds the new password.
		assertEquals("654321", backend.StubBackend.first("user").get("password"));
	}
}
