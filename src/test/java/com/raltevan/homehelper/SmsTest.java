/*
 * Covers the SMS screens: the hang-up SMS form, shown on its own and as page 0 of the SMS manager,
 * the SMS task list on page 1, the blacklist on page 2, and the SMS task editor. Hang-up texts are
 * read back through StubBackend.first("hangsms"), and the other data through the shared records.
 * The editor helper waits until the activity's sign field is set, because saved content is
 * expected to carry the sign appended. Recipients typed with ";" are expected to be stored joined
 * by ",".
 */
package com.raltevan.homehelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.raltevan.homehelper.model.SmsModel;
import com.raltevan.homehelper.ui.EditNormalSmsActivity;
import com.raltevan.homehelper.ui.MessageActivity;
import com.raltevan.homehelper.ui.SelectContactActivity;
import com.raltevan.homehelper.ui.SmsManageActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.StubBackend;

public class SmsTest extends AppTestCase {

	@Before
	public void logIn() throws Exception {
		login();
	}

	private static String text(View parent, int id) {
		return ((EditText) parent.findViewById(id)).getText().toString();
	}

	private static void type(View parent, int id, String text) {
		((EditText) parent.findViewById(id)).setText(text);
	}

	/**
	 * The form loads both texts with sending switched on. An empty answered text only toasts. A
	 * save stores the new answered text, keeps the unanswered text as loaded, and stores isSmsSend
	 * "0" for the close radio.
	 */
	@Test
	public void hangUpSmsLoadsAndSaves() {
		MessageActivity msg = start(MessageActivity.class);
		View root = msg.getWindow().getDecorView();
		waitFor(() -> text(root, R.id.et_sms_wj).equals("您好,我现在不方便接听,稍后回电."));
		assertEquals("您好,刚才的通话已结束,祝您愉快!", text(root, R.id.et_sms_yj));
		assertTrue(((RadioButton) msg.findViewById(R.id.rb_open)).isChecked());
		type(root, R.id.et_sms_yj, "");
		msg.findViewById(R.id.btn_save).performClick();
		assertEquals("短信内容不能为空.", ShadowToast.getTextOfLatestToast());
		type(root, R.id.et_sms_yj, "谢谢来电");
		((RadioButton) msg.findViewById(R.id.rb_close)).setChecked(true);
		msg.findViewById(R.id.btn_save).performClick();
		waitForToast("保存挂机短信内容成功.");
		Map<String, String> hang = StubBackend.first("hangsms");
		assertEquals("谢谢来电", hang.get("phoneOffSms"));
		assertEquals("您好,我现在不方便接听,稍后回电.", hang.get("phoneNoSms"));
		assertEquals("0", hang.get("isSmsSend"));
	}

	@Test
	public void smsManagerSavesHangUpTextsInTheirPlaces() {
		SmsManageActivity sms = start(SmsManageActivity.class);
		// Page 0 of the manager holds the same form, so a save there writes the answered text to
		// the hangsms entry and leaves the other text as loaded.
		View gua = CallsTest.page(sms, 0);
		waitFor(() -> text(gua, R.id.et_sms_yj).equals("您好,刚才的通话已结束,祝您愉快!"));
		type(gua, R.id.et_sms_yj, "已接短信");
		gua.findViewById(R.id.btn_save).performClick();
		waitForToast("保存挂机短信内容成功.");
		assertEquals("已接短信", StubBackend.first("hangsms").get("phoneOffSms"));
		assertEquals("您好,我现在不方便接听,稍后回电.", StubBackend.first("hangsms").get("phoneNoSms"));
	}

	@Test
	public void smsManagerListsTasksAndOpensOne() {
		SmsManageActivity sms = start(SmsManageActivity.class);
		// The tab button moves the pager to page 1, which lists two SMS tasks. A row opens the
		// editor with flag 1 and the task's SmsModel as a Serializable extra.
		sms.findViewById(R.id.btn_ptdx).performClick();
		ListView tasks = (ListView) CallsTest.page(sms, 1).findViewById(R.id.list);
		waitFor(() -> tasks.getAdapter() != null && tasks.getAdapter().getCount() == 2);
		clickRow(tasks, 0);
		Intent edit = nextStarted(sms);
		assertEquals(EditNormalSmsActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(1, edit.getIntExtra("flag", 0));
		assertEquals("1", ((SmsModel) edit.getSerializableExtra("model")).getId());
	}

	@Test
	public void blacklistListsAddsAndDeletes() {
		SmsManageActivity sms = start(SmsManageActivity.class);
		// The blacklist page lists one number, and its tab button becomes selected.
		sms.findViewById(R.id.btn_hmd).performClick();
		ListView black = (ListView) CallsTest.page(sms, 2).findViewById(R.id.list);
		waitFor(() -> black.getAdapter() != null && black.getAdapter().getCount() == 1);
		assertTrue(sms.findViewById(R.id.btn_hmd).isSelected());

		// The add dialog has its own layout, so its fields are found through the dialog window's
		// decor view. The number becomes the second black record with groupId "0", and the list
		// grows to two rows.
		sms.findViewById(R.id.btn_right).performClick();
		View dialog = ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getWindow().getDecorView();
		type(dialog, R.id.et_num, "13344445555");
		dialog.findViewById(R.id.btn_ok).performClick();
		waitForToast("添加成功.");
		assertEquals("13344445555", records("black").get(1).get("servNum"));
		assertEquals("0", records("black").get(1).get("groupId"));
		waitFor(() -> black.getAdapter().getCount() == 2);

		// Deleting row 0 removes black record 1 with no confirmation dialog.
		row(black, 0).findViewById(R.id.btn_delete).performClick();
		waitForToast("删除成功.");
		assertNull(record("black", "1"));
	}

	private EditNormalSmsActivity editor(Intent intent) {
		EditNormalSmsActivity edit = start(EditNormalSmsActivity.class, intent);
		// Waits until the sign field is non-null by reading it reflectively, so that a later
		// submit appends the loaded sign.
		waitFor(() -> ReflectionHelpers.getField(edit, "sign") != null);
		return edit;
	}

	@Test
	public void smsEditorChecksRecipientsAndContentThenAdds() {
		// With no intent, the editor starts with empty fields and without a task id.
		EditNormalSmsActivity edit = editor(null);
		View root = edit.getWindow().getDecorView();
		edit.findViewById(R.id.btn_submit).performClick();
		assertEquals("收件人不能为空.", ShadowToast.getTextOfLatestToast());
		// The invalid second number fails the recipient check even alongside a valid one.
		type(root, R.id.et_contact, "13912345678;2345");
		edit.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入合法的收件人号码,多个号码请用;隔开.", ShadowToast.getTextOfLatestToast());

		// The select button starts SelectContactActivity for a result. The returned numbers fill
		// the recipients, so the content check is the next one to fail.
		edit.findViewById(R.id.btn_select).performClick();
		Intent select = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(SelectContactActivity.class.getName(), select.getComponent().getClassName());
		shadowOf(edit).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("contacts", "13912345678;13698765432"));
		edit.findViewById(R.id.btn_submit).performClick();
		assertEquals("短信内容不能为空.", ShadowToast.getTextOfLatestToast());

		type(root, R.id.et_content, "明天开会");
		// DatePickerDialog months are zero-based, so month 1 in updateDate is stored as month 02.
		edit.findViewById(R.id.btn_send_date).performClick();
		((DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog()).updateDate(2099, 1, 3);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		edit.findViewById(R.id.btn_submit).performClick();
		waitForToast("添加成功.");
		// The new task is sms record index 2, with recipients joined by commas, the sign appended
		// to the content, and state "1".
		Map<String, String> added = records("sms").get(2);
		assertEquals("13912345678,13698765432", added.get("servNum"));
		assertEquals("明天开会【幸福小家】", added.get("smsContent"));
		assertEquals("2099-02-03", added.get("sendTime"));
		assertEquals("1", added.get("state"));
	}

	@Test
	public void smsEditorEditsAndDeletesAnUnsentTask() {
		// An unsent task, state "1", opens editable with its content and recipients loaded. Saving
		// rewrites the content with the sign appended and the recipients joined by commas.
		EditNormalSmsActivity edit = editor(unsentTask());
		View root = edit.getWindow().getDecorView();
		waitFor(() -> text(root, R.id.et_content).equals("周六家庭聚会,请准时到场."));
		assertEquals("13912345678;13698765432", text(root, R.id.et_contact));
		type(root, R.id.et_content, "周日家庭聚会");
		edit.findViewById(R.id.btn_submit).performClick();
		waitForToast("编辑成功.");
		assertEquals("周日家庭聚会【幸福小家】", record("sms", "1").get("smsContent"));
		assertEquals("13912345678,13698765432", record("sms", "1").get("servNum"));

		// The delete asks for confirmation before sms record 1 is removed.
		EditNormalSmsActivity again = editor(unsentTask());
		again.findViewById(R.id.btn_delete).performClick();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		waitForToast("删除成功.");
		assertNull(record("sms", "1"));
	}

	/**
	 * State "2" marks a sent task: the submit button is disabled and the tip is shown.
	 */
	@Test
	public void smsEditorLocksASentTask() {
		SmsModel sent = new SmsModel();
		sent.setId("2");
		sent.setState("2");
		EditNormalSmsActivity edit = editor(new Intent().putExtra("flag", 1).putExtra("model", sent));
		assertFalse(edit.findViewById(R.id.btn_submit).isEnabled());
		assertEquals(View.VISIBLE, edit.findViewById(R.id.tv_tip).getVisibility());
	}

	/**
	 * Builds the edit intent for sms record 1 with state "1". Only the id and the state are set;
	 * the editor loads the content and recipients itself.
	 */
	private Intent unsentTask() {
		SmsModel unsent = new SmsModel();
		unsent.setId("1");
		unsent.setState("1");
		return new Intent().putExtra("flag", 1).putExtra("model", unsent);
	}
}
