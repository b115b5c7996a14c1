/*
 * Drives the phone-call screens against the data that login seeds: the pending-call list and the
 * call manager with its answered and missed pages. Each test starts an activity and waits for the
 * list adapter to reach an expected row count, because the lists fill in after the activity
 * starts. It then acts on rows found by call id, not by position. The test checks the feedback the
 * user would see (toasts, started intents, dialogs) and the backend records that each action
 * changes.
 */
package com.raltevan.homehelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.raltevan.homehelper.model.CallModel;
import com.raltevan.homehelper.ui.CallManageActivity;
import com.raltevan.homehelper.ui.EditPersonActivity;
import com.raltevan.homehelper.ui.EditTaskActivity;
import com.raltevan.homehelper.ui.PhoneCallActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CallsTest extends AppTestCase {

	/**
	 * Runs before every test, so each test starts with a logged-in session.
	 */
	@Before
	public void logIn() throws Exception {
		login();
	}

	/** A pager page, as the pager's fragment shows it. */
	static View page(FragmentActivity a, int position) {
		// A one-element array lets the lambda pass the found view out, because a lambda can only
		// capture effectively final locals.
		View[] view = new View[1];
		waitFor(() -> {
			android.support.v4.app.Fragment f = a.getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
			// The fragment can be attached before its view exists, so the wait goes on until
			// getView() is non-null; the assignment inside the condition keeps the last view read.
			return f != null && (view[0] = f.getView()) != null;
		});
		return view[0];
	}

	/**
	 * Waits until an adapter is set and holds exactly count rows. The null check stops the
	 * condition from throwing before any adapter is installed. Returns the same list so callers
	 * can chain on it.
	 */
	private static ListView waitForCalls(ListView list, int count) {
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	/**
	 * Finds a row by CallModel id rather than by position. If the id is absent, it fails with an
	 * AssertionError that names the id. For example, with rows holding ids "2" and "1",
	 * rowOf(list, "1") returns 1.
	 */
	private static int rowOf(ListView list, String callId) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (callId.equals(((CallModel) list.getAdapter().getItem(i)).getId()))
				return i;
		throw new AssertionError(callId);
	}

	/**
	 * Sets the text of the latest dialog's custom view, which must be an EditText, and then
	 * presses its positive button. It must therefore follow a click that opened the remark dialog.
	 */
	private static void remark(String text) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * The pending list holds two calls: call 1 is from a known contact, so its add-contact button
	 * is disabled, and call 2 is from the unknown number 13700001111.
	 */
	@Test
	public void pendingCallsTakeRemarksContactsDealsAndTasks() {
		PhoneCallActivity calls = start(PhoneCallActivity.class);
		ListView list = waitForCalls((ListView) calls.findViewById(R.id.call_list), 2);

		View known = row(list, rowOf(list, "1"));
		assertFalse(known.findViewById(R.id.btn_addContact).isEnabled());
		View stranger = row(list, rowOf(list, "2"));
		stranger.findViewById(R.id.btn_addContact).performClick();
		Intent contact = nextStarted(calls);
		assertEquals(EditPersonActivity.class.getName(), contact.getComponent().getClassName());
		assertEquals("13700001111", contact.getStringExtra("phoneNum"));
		// the call is not marked dealt on the way
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// Saving a task started from a call row links the task to that call: the new task is
		// expected at index 2 of the task records, with callId "2".
		stranger.findViewById(R.id.btn_addTask).performClick();
		EditTaskActivity task = start(EditTaskActivity.class, nextStarted(calls));
		((EditText) task.findViewById(R.id.et_content)).setText("回电话");
		task.findViewById(R.id.btn_save).performClick();
		waitForToast("任务保存成功.");
		assertEquals("2", records("task").get(2).get("callId"));

		// An empty remark only gives the empty-remark toast, so the remark field is clicked again
		// to reopen the dialog for the real text, which then lands on call 2.
		stranger.findViewById(R.id.tv_remark).performClick();
		remark("");
		assertEquals("备注不能为空.", ShadowToast.getTextOfLatestToast());
		stranger.findViewById(R.id.tv_remark).performClick();
		remark("推销电话");
		waitForToast("添加备注成功.");
		assertEquals("推销电话", record("call", "2").get("remark"));

		// The row view is fetched again instead of reusing stranger, because the adapter may have
		// built new row views since then.
		row(list, rowOf(list, "2")).findViewById(R.id.btn_deal).performClick();
		// Dealing asks for confirmation. After the positive button, call 2 gets isDeal "1" and
		// leaves the pending list, which drops to one row.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		waitForToast("处理成功.");
		assertEquals("1", record("call", "2").get("isDeal"));
		waitForCalls(list, 1);

		// The title bar's right button leads to the call manager.
		calls.findViewById(R.id.btn_right).performClick();
		assertEquals(CallManageActivity.class.getName(), nextStarted(calls).getComponent().getClassName());
	}

	/**
	 * Page 0 lists answered calls and hides their deal button; a name search narrows that page to
	 * call 3.
	 */
	@Test
	public void callManagerShowsAnsweredAndMissedPagesAndSearches() {
		CallManageActivity manage = start(CallManageActivity.class);
		ListView answered = waitForCalls((ListView) page(manage, 0).findViewById(R.id.call_list), 2);
		assertEquals(View.INVISIBLE, row(answered, 0).findViewById(R.id.btn_deal).getVisibility());

		// An empty keyword is refused with a toast before the real keyword is typed.
		manage.findViewById(R.id.btn_search).performClick();
		assertEquals("关键字不能为空.", ShadowToast.getTextOfLatestToast());
		((EditText) manage.findViewById(R.id.et_search)).setText("李四");
		manage.findViewById(R.id.btn_search).performClick();
		waitForCalls(answered, 1);
		assertEquals("3", ((CallModel) answered.getAdapter().getItem(0)).getId());

		// The missed-calls button becomes selected, and page 1 of the pager lists calls 1 and 2.
		manage.findViewById(R.id.btn_wjld).performClick();
		assertTrue(manage.findViewById(R.id.btn_wjld).isSelected());
		ListView missed = waitForCalls((ListView) page(manage, 1).findViewById(R.id.call_list), 2);
		// As on the pending list, add-contact passes the caller's number and opens no dialog.
		// Dealing call 1 after confirmation marks it dealt and removes it from the page.
		row(missed, rowOf(missed, "2")).findViewById(R.id.btn_addContact).performClick();
		assertEquals("13700001111", nextStarted(manage).getStringExtra("phoneNum"));
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		row(missed, rowOf(missed, "1")).findViewById(R.id.btn_deal).performClick();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		waitForToast("处理成功.");
		assertEquals("1", record("call", "1").get("isDeal"));
		waitForCalls(missed, 1);
	}
}
