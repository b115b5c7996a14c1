/*
 * Tests single rules rather than whole screens: JSON refusal parsing, NetUtil's session cookie and
 * its handling of non-OK status, the row views built by TaskListAdapter and CallListAdapter, and
 * mobile-number validation. The adapters are built directly over one- or two-item lists with the
 * application context and are asked for views with a fresh FrameLayout as parent. Each row
 * therefore reflects only the model fields the helpers set. Button states and the values stored
 * under tag_key_flag and tag_key_data_id are checked as the adapters leave them.
 */
package com.raltevan.homehelper;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raltevan.homehelper.adapter.CallListAdapter;
import com.raltevan.homehelper.adapter.TaskListAdapter;
import com.raltevan.homehelper.model.CallModel;
import com.raltevan.homehelper.model.TaskModel;
import com.raltevan.homehelper.utils.ApplicationApi;
import com.raltevan.homehelper.utils.JsonParseTool;
import com.raltevan.homehelper.utils.net.NetUtil;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules that the jobs rest on. */
public class RulesTest extends AppTestCase {

	/**
	 * Only an explicit "success":false gives back its message. A true value, a key spelled in
	 * another case, or a body without the key all give null.
	 */
	@Test
	public void parseJsonMsgGivesTheRefusalMessageOnly() throws Exception {
		assertNull(JsonParseTool.parseJsonMsg("{\"success\":true}"));
		assertNull(JsonParseTool.parseJsonMsg("{\"SUCCESS\":true,\"message\":\"x\"}"));
		assertEquals("wrong", JsonParseTool.parseJsonMsg("{\"success\":false,\"message\":\"wrong\"}"));
		assertNull(JsonParseTool.parseJsonMsg("{\"totalRecord\":0}"));
	}

	/**
	 * Before login the request comes back refused with the not-logged-in message. After login, the
	 * stored sessionId holds only the JSESSIONID name=value pair, with no attributes after a ";",
	 * and the same request succeeds. Both the array and the list overloads of httpRequest are
	 * used.
	 */
	@Test
	public void netUtilKeepsTheSessionCookieAndSendsItBack() throws Exception {
		String url = "http://www.service.example//manage/userAction!queryUserById.action";
		assertEquals("请先登录", JsonParseTool.parseJsonMsg(NetUtil.httpRequest(url, new String[0], new String[0])));
		login();
		String session = AppTestCase.prefs().getString("sessionId", "");
		assertTrue(session.startsWith("JSESSIONID=") && !session.contains(";"));
		assertNull(JsonParseTool.parseJsonMsg(NetUtil.httpRequest(url, Collections.emptyList(), Collections.emptyList())));
	}

	/**
	 * An unknown action gets a non-OK status. The array overload returns an empty string and the
	 * list overload returns null, and neither throws.
	 */
	@Test
	public void netUtilAnswersNonOkStatusWithoutThrowing() throws Exception {
		login();
		String url = "http://www.service.example/manage/noSuchAction.action";
		assertEquals("", NetUtil.httpRequest(url, new String[0], new String[0]));
		assertNull(NetUtil.httpRequest(url, Collections.emptyList(), Collections.emptyList()));
	}

	/**
	 * Builds the row for one task with id 7 through TaskListAdapter with flag 1 and a null last
	 * argument.
	 */
	private static View taskRow(String leftDay, String state) {
		TaskModel task = new TaskModel();
		task.setId("7");
		task.setLeftDay(leftDay);
		task.setState(state);
		return new TaskListAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(task), 1, null)
				.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * A positive number of days shows as a count; zero or an empty value both show as expired.
	 */
	@Test
	public void taskRowsShowDaysLeftOrExpired() {
		assertEquals("剩余3天", text(taskRow("3", "1"), R.id.tv_deadline));
		assertEquals("已过期", text(taskRow("0", "1"), R.id.tv_deadline));
		assertEquals("已过期", text(taskRow("", "1"), R.id.tv_deadline));
	}

	/**
	 * State "2" disables the deal button and relabels it as done. State "1" keeps it enabled,
	 * tagged with flag 2000 and the task id. The delete button is tagged 3000 in either state.
	 */
	@Test
	public void taskRowsDealOnlyOpenTasksAndAlwaysDelete() {
		Button done = (Button) taskRow("1", "2").findViewById(R.id.btn_deal);
		assertFalse(done.isEnabled());
		assertEquals("已完成", done.getText().toString());
		View open = taskRow("1", "1");
		assertTrue(open.findViewById(R.id.btn_deal).isEnabled());
		assertEquals(2000, open.findViewById(R.id.btn_deal).getTag(R.id.tag_key_flag));
		assertEquals("7", open.findViewById(R.id.btn_deal).getTag(R.id.tag_key_data_id));
		assertEquals(3000, taskRow("1", "2").findViewById(R.id.btn_delete).getTag(R.id.tag_key_flag));
	}

	/**
	 * Every call has id 9 and caller 13700001111; only the remark, the contact id and the deal
	 * state vary.
	 */
	private static CallModel call(String remark, String contactId, String isDeal) {
		CallModel call = new CallModel();
		call.setId("9");
		call.setCallerNum("13700001111");
		call.setRemark(remark);
		call.setContactId(contactId);
		call.setIsDeal(isDeal);
		return call;
	}

	/**
	 * The listener does nothing, because these tests only inspect the built views.
	 */
	private static CallListAdapter calls(int flag, CallModel... calls) {
		return new CallListAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(calls), flag, v -> {
		});
	}

	private static View callRow(int flag, String remark, String contactId, String isDeal) {
		return calls(flag, call(remark, contactId, isDeal)).getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
	}

	/**
	 * An empty remark shows the prompt text and is tagged with flag 1000. A remark that is present
	 * is shown as is, and its view is not clickable.
	 */
	@Test
	public void callRowsPromptForAnEmptyRemarkOnly() {
		View empty = callRow(1, "", "", "0");
		assertEquals("点击输入备注", text(empty, R.id.tv_remark));
		assertEquals(1000, empty.findViewById(R.id.tv_remark).getTag(R.id.tag_key_flag));
		View given = callRow(1, "已回电", "", "0");
		assertEquals("已回电", text(given, R.id.tv_remark));
		assertFalse(given.findViewById(R.id.tv_remark).isClickable());
	}

	/**
	 * An empty contact id marks a stranger: add-contact is enabled and tagged with the caller's
	 * number. Any contact id disables the button.
	 */
	@Test
	public void callRowsOfferAddContactOnlyForAStranger() {
		View stranger = callRow(1, "", "", "0").findViewById(R.id.btn_addContact);
		assertTrue(stranger.isEnabled());
		assertEquals("13700001111", stranger.getTag(R.id.tag_key_data_id));
		assertFalse(callRow(1, "", "1", "0").findViewById(R.id.btn_addContact).isEnabled());
	}

	/**
	 * Flag 0 always hides the deal button. Flag 1 shows it, tagged 3000, only when isDeal is "0".
	 */
	@Test
	public void callRowsShowTheDealButtonForUndealtCallsOnDealingLists() {
		assertEquals(View.INVISIBLE, callRow(0, "", "", "0").findViewById(R.id.btn_deal).getVisibility());
		Button deal = (Button) callRow(1, "", "", "0").findViewById(R.id.btn_deal);
		assertEquals(View.VISIBLE, deal.getVisibility());
		assertEquals(3000, deal.getTag(R.id.tag_key_flag));
		assertEquals(View.INVISIBLE, callRow(1, "", "", "1").findViewById(R.id.btn_deal).getVisibility());
		// Row 0's undealt view is passed back as convertView for the dealt call in row 1. The
		// button must end up hidden, so the adapter resets the visibility rather than keeping the
		// one from the recycled view.
		CallListAdapter undealtThenDealt = calls(1, call("", "", "0"), call("", "", "1"));
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		View reused = undealtThenDealt.getView(1, undealtThenDealt.getView(0, null, parent), parent);
		assertEquals(View.INVISIBLE, reused.findViewById(R.id.btn_deal).getVisibility());
	}

	/**
	 * Exactly eleven digits with a leading 1 pass. Ten or twelve digits, another first digit, a
	 * letter, or an empty string all fail.
	 */
	@Test
	public void mobileNumbersHaveElevenDigitsStartingWithOne() {
		assertTrue(ApplicationApi.isMobileNO("13912345678"));
		assertFalse(ApplicationApi.isMobileNO("1391234567"));
		assertFalse(ApplicationApi.isMobileNO("139123456789"));
		assertFalse(ApplicationApi.isMobileNO("23912345678"));
		assertFalse(ApplicationApi.isMobileNO("1391234567a"));
		assertFalse(ApplicationApi.isMobileNO(""));
	}
}
