/*
 * Base for the app's Robolectric tests. It starts a freshly seeded backend before each test and
 * offers helpers to log in, start activities and wait on work done off the main thread. Other
 * helpers inspect toasts, dialogs, started intents, list rows and backend records. Waiting works
 * by idling the main looper in short steps while polling a condition, so callbacks that the app's
 * threads post back to the main thread get run.
 */
package com.raltevan.homehelper;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.raltevan.homehelper.utils.net.NetUtil;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StubBackend;

/** Runs each test against a freshly seeded stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@Before
	public void startBackend() throws Exception {
		// JUnit runs a superclass's @Before methods before a subclass's, so login in a subclass
		// always meets a started backend.
		StubBackend.start();
	}

	/** Logs in through NetUtil, which keeps the session cookie for the screens. */
	protected void login() throws Exception {
		NetUtil.httpRequest("http://www.service.example/Login!loginSys.action",
				new String[] { "userId", "password" }, new String[] { "owner", "123456" });
	}

	protected static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start, postCreate, resume and visible, so the
		// returned activity has its views ready.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected <T extends Activity> T start(Class<T> type) {
		return start(type, null);
	}

	/** Idles the main looper until the condition holds, while the app's threads talk to the backend. */
	protected static void waitFor(BooleanSupplier condition) {
		// Gives up after ten seconds of real time. Each round idles the looper for 20 ms of looper
		// time and then sleeps 10 ms of real time so the app's other threads can progress.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	protected static void waitForToast(String text) {
		waitFor(() -> ShadowToast.showedToast(text));
	}

	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static Intent waitForStarted(Activity activity, Class<?> type) {
		// A one-slot array, because a lambda can only capture effectively final locals.
		Intent[] found = new Intent[1];
		waitFor(() -> {
			// Each call takes the next started intent off the queue, so intents for other classes
			// are dropped while waiting.
			Intent next = nextStarted(activity);
			if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName()))
				found[0] = next;
			return found[0] != null;
		});
		return found[0];
	}

	/** Brings a screen back, as coming back to it from another screen does. */
	protected static void restart(Activity activity) {
		new Instrumentation().callActivityOnRestart(activity);
	}

	protected static void clickDialog(int which) {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
		// Runs what the click posted, such as the dialog's handler and any screen it starts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A fresh row of the list, built by its adapter as the screen builds it. */
	protected static View row(ListView list, int position) {
		// Passing null as convertView forces a new row, so a test never gets a recycled row
		// holding another position's state.
		return list.getAdapter().getView(position, null, list);
	}

	protected static void clickRow(ListView list, int position) {
		// The id passed is the position, which matches getItemId in the app's adapters.
		list.performItemClick(row(list, position), position, position);
	}

	protected static Map<String, String> record(String kind, String id) {
		// A record without an "id" entry throws NullPointerException on this comparison; when no
		// record matches, null is returned.
		for (Map<String, String> r : StubBackend.list(kind))
			if (r.get("id").equals(id))
				return r;
		return null;
	}

	protected static List<Map<String, String>> records(String kind) {
		return StubBackend.list(kind);
	}
}
