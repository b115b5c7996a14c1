/*
 * Exercises the contact, member, birthday and contact-picker screens over the records that login
 * seeds. PersonManageActivity serves two lists: flag 0 shows all contacts (three are seeded) and
 * flag 1 shows only members (one). The helpers start it with a flag and wait for the matching
 * count. editorFor clicks the row with a given name and returns the intent that the row starts, so
 * editor tests begin from exactly what the list would pass. Tests then check toasts, prefilled
 * fields, and the record fields that save, edit and delete leave behind.
 */
package com.raltevan.homehelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.raltevan.homehelper.model.PersonModel;
import com.raltevan.homehelper.ui.BirthActivity;
import com.raltevan.homehelper.ui.EditMemberActivity;
import com.raltevan.homehelper.ui.EditPersonActivity;
import com.raltevan.homehelper.ui.PersonManageActivity;
import com.raltevan.homehelper.ui.SelectContactActivity;

import java.time.LocalDate;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ContactsTest extends AppTestCase {

	@Before
	public void logIn() throws Exception {
		login();
	}

	/**
	 * Starts the manager with the given flag and waits until the list shows count rows. Returns
	 * the activity rather than the list, so callers can also reach its buttons and spinner.
	 */
	private PersonManageActivity persons(int flag, int count) {
		PersonManageActivity pm = start(PersonManageActivity.class, new Intent().putExtra("flag", flag));
		ListView list = (ListView) pm.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() == count);
		return pm;
	}

	/** The editor intent that a contacts row gives for the named contact. */
	private Intent editorFor(int flag, String name) {
		// Flag 1 is expected to list the single member; any other flag is expected to list all
		// three contacts.
		PersonManageActivity pm = persons(flag, flag == 1 ? 1 : 3);
		ListView list = (ListView) pm.findViewById(R.id.list);
		// Rows are matched by name. The first match is clicked and the intent it started is
		// returned; if no row matches, the helper fails with the name.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((PersonModel) list.getAdapter().getItem(i)).getName())) {
				clickRow(list, i);
				return nextStarted(pm);
			}
		}
		throw new AssertionError(name);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Waits until the group spinner has an adapter, so that a later submit sees the loaded groups.
	 */
	private static void waitForGroups(Activity a) {
		Spinner sp = (Spinner) a.findViewById(R.id.spinner_group);
		waitFor(() -> sp.getAdapter() != null);
	}

	@Test
	public void contactsLoadFilterSearchAndOpenEditors() {
		PersonManageActivity pm = persons(0, 3);
		ListView list = (ListView) pm.findViewById(R.id.list);
		Spinner groups = (Spinner) pm.findViewById(R.id.spinner_group);
		// Four spinner entries are expected. Selecting position 2 filters the list down to the one
		// contact in that group.
		waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 4);
		groups.setSelection(2);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("李四", ((PersonModel) list.getAdapter().getItem(0)).getName());

		// An empty keyword only toasts. A one-character keyword then leaves just the contact whose
		// name contains it.
		pm.findViewById(R.id.btn_search).performClick();
		assertEquals("关键字不能为空.", ShadowToast.getTextOfLatestToast());
		type(pm, R.id.et_search, "王");
		pm.findViewById(R.id.btn_search).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1 && "王五".equals(((PersonModel) list.getAdapter().getItem(0)).getName()));

		// The row passes the whole PersonModel as a Serializable extra, here id 3. The right
		// button starts a screen that carries the list's flag 0.
		clickRow(list, 0);
		Intent edit = nextStarted(pm);
		assertEquals(EditPersonActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("3", ((PersonModel) edit.getSerializableExtra("person")).getId());
		pm.findViewById(R.id.btn_right).performClick();
		assertEquals(0, nextStarted(pm).getIntExtra("flag", -1));
	}

	@Test
	public void contactsListEmptiesWhenNothingComesBack() {
		PersonManageActivity pm = persons(0, 3);
		ListView list = (ListView) pm.findViewById(R.id.list);
		Spinner groups = (Spinner) pm.findViewById(R.id.spinner_group);
		// A search with no match toasts the no-data message and empties the list.
		type(pm, R.id.et_search, "无此人");
		pm.findViewById(R.id.btn_search).performClick();
		waitForToast("暂无相关数据.");
		assertEquals(0, list.getCount());

		// The listener is called directly, because setSelection to the already-selected position 0
		// would not fire it. Position 0 brings all three contacts back.
		groups.getOnItemSelectedListener().onItemSelected(groups, null, 0, 0);
		assertEquals(3, list.getCount());
		// With the contact records cleared, a restart reloads an empty list, and picking group
		// position 1 afterwards keeps the list empty.
		records("contact").clear();
		restart(pm);
		waitFor(() -> list.getCount() == 0);
		groups.getOnItemSelectedListener().onItemSelected(groups, null, 1, 1);
		assertEquals(0, list.getCount());
	}

	@Test
	public void addGroupRefusesAnEmptyName() {
		PersonManageActivity pm = persons(0, 3);
		// The positive button with an empty field only toasts. A named group is stored with its
		// name under "text", and the spinner grows from four entries to five.
		pm.findViewById(R.id.btn_addGroup).performClick();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("分组名不能为空.", ShadowToast.getTextOfLatestToast());
		pm.findViewById(R.id.btn_addGroup).performClick();
		((EditText) shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("邻居");
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		waitForToast("添加分组成功.");
		assertTrue(records("group").stream().anyMatch(g -> "邻居".equals(g.get("text"))));
		Spinner groups = (Spinner) pm.findViewById(R.id.spinner_group);
		waitFor(() -> groups.getAdapter().getCount() == 5);
	}

	/**
	 * With flag 1, both the add button and a row click open the member editor instead of the
	 * contact editor.
	 */
	@Test
	public void membersListOnlyMembersAndUseTheMemberEditor() {
		PersonManageActivity pm = persons(1, 1);
		pm.findViewById(R.id.btn_right).performClick();
		assertEquals(EditMemberActivity.class.getName(), nextStarted(pm).getComponent().getClassName());
		clickRow((ListView) pm.findViewById(R.id.list), 0);
		assertEquals(EditMemberActivity.class.getName(), nextStarted(pm).getComponent().getClassName());
	}

	@Test
	public void contactEditorAddsAContactAndRequiresAName() {
		EditPersonActivity edit = start(EditPersonActivity.class);
		waitForGroups(edit);
		// Submitting without a name only toasts. The new contact becomes contact record index 3,
		// with the mobile number under servNum, sex M, the group the editor preselects, and
		// isRemind 1 from the checked box. The editor finishes after saving.
		edit.findViewById(R.id.btn_submit).performClick();
		assertEquals("姓名不能为空.", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.et_name, "赵六");
		type(edit, R.id.et_phone, "13355556666");
		((CheckBox) edit.findViewById(R.id.cb_isNotifyBirth)).setChecked(true);
		edit.findViewById(R.id.btn_submit).performClick();
		waitForToast("添加成功.");
		Map<String, String> added = records("contact").get(3);
		assertEquals("赵六", added.get("name"));
		assertEquals("13355556666", added.get("servNum"));
		assertEquals("M", added.get("sex"));
		assertEquals("家人", added.get("groupName"));
		assertEquals("1", added.get("isRemind"));
		assertTrue(edit.isFinishing());
	}

	@Test
	public void contactEditorModifiesAndDeletes() {
		// isRemind is set on contact 2 beforehand, so the test can see the birthday checkbox
		// prefill from the record.
		record("contact", "2").put("isRemind", "1");
		EditPersonActivity edit = start(EditPersonActivity.class, editorFor(0, "李四"));
		waitForGroups(edit);
		assertEquals(View.VISIBLE, edit.findViewById(R.id.btn_delete).getVisibility());
		assertEquals("01088886666", ((EditText) edit.findViewById(R.id.et_telPhone)).getText().toString());
		assertTrue(((CheckBox) edit.findViewById(R.id.cb_isNotifyBirth)).isChecked());
		// Only the remark is changed. The sex, group and reminder values loaded into the form must
		// come back unchanged in the saved record.
		type(edit, R.id.et_remark, "大学同学");
		edit.findViewById(R.id.btn_submit).performClick();
		waitForToast("修改信息成功.");
		assertEquals("大学同学", record("contact", "2").get("remark"));
		assertEquals("F", record("contact", "2").get("sex"));
		assertEquals("朋友", record("contact", "2").get("groupName"));
		assertEquals("1", record("contact", "2").get("isRemind"));

		// Delete asks for no confirmation: the toast follows the click and the record is gone.
		edit.findViewById(R.id.btn_delete).performClick();
		waitForToast("删除成功.");
		assertNull(record("contact", "2"));
	}

	@Test
	public void editorsSaveWhenNoGroupsCome() {
		// The member editor intent is taken while group records still exist, and then the groups
		// are cleared. The contact editor then toasts that the groups failed to load, yet it still
		// saves, with an empty groupName.
		Intent member = editorFor(1, "王五");
		records("group").clear();
		EditPersonActivity add = start(EditPersonActivity.class);
		waitForToast("获取分组数据失败.");
		type(add, R.id.et_name, "赵六");
		add.findViewById(R.id.btn_submit).performClick();
		waitForToast("添加成功.");
		assertEquals("", records("contact").get(3).get("groupName"));

		// The member editor saves contact 3 with its existing group kept, even though no groups
		// load now.
		EditMemberActivity edit = start(EditMemberActivity.class, member);
		edit.findViewById(R.id.btn_submit).performClick();
		waitForToast("修改信息成功.");
		assertEquals("同事", record("contact", "3").get("groupName"));
	}

	@Test
	public void contactEditorPrefillsTheCallersNumber() {
		// The number decides the field: an eleven-digit mobile number fills the mobile field, and
		// an eight-digit number fills the landline field.
		EditPersonActivity mobile = start(EditPersonActivity.class, new Intent().putExtra("phoneNum", "13700001111"));
		assertEquals("13700001111", ((EditText) mobile.findViewById(R.id.et_phone)).getText().toString());
		EditPersonActivity landline = start(EditPersonActivity.class, new Intent().putExtra("phoneNum", "66667777"));
		assertEquals("66667777", ((EditText) landline.findViewById(R.id.et_telPhone)).getText().toString());
	}

	@Test
	public void memberEditorAddsModifiesAndDeletes() {
		// Member 3 opens with card VIP001 and the birthday box checked. A change to the points
		// saves, while the group and the reminder flag stay as loaded.
		EditMemberActivity edit = start(EditMemberActivity.class, editorFor(1, "王五"));
		waitForGroups(edit);
		assertEquals("VIP001", ((EditText) edit.findViewById(R.id.et_memberCard)).getText().toString());
		assertTrue(((CheckBox) edit.findViewById(R.id.cb_isNotifyBirth)).isChecked());
		type(edit, R.id.et_memberPoints, "1500");
		edit.findViewById(R.id.btn_submit).performClick();
		waitForToast("修改信息成功.");
		assertEquals("1500", record("contact", "3").get("memberPoints"));
		assertEquals("同事", record("contact", "3").get("groupName"));
		assertEquals("1", record("contact", "3").get("isRemind"));
		edit.findViewById(R.id.btn_delete).performClick();
		waitForToast("删除成功.");
		assertNull(record("contact", "3"));

		// With contact 3 deleted, the new member becomes record index 2. It is stored with
		// isMember "1" and the card number under memberNumber.
		EditMemberActivity add = start(EditMemberActivity.class);
		waitForGroups(add);
		add.findViewById(R.id.btn_submit).performClick();
		assertEquals("姓名不能为空.", ShadowToast.getTextOfLatestToast());
		type(add, R.id.et_name, "钱七");
		type(add, R.id.et_memberCard, "VIP002");
		add.findViewById(R.id.btn_submit).performClick();
		waitForToast("添加成功.");
		Map<String, String> added = records("contact").get(2);
		assertEquals("1", added.get("isMember"));
		assertEquals("VIP002", added.get("memberNumber"));
	}

	@Test
	public void birthdaysListContactsDueTodayAndOpenAll() {
		// LocalDate.toString() gives yyyy-MM-dd, so substring(4) keeps "-MM-dd". Prefixing any
		// year therefore gives a birth date that falls on today's month and day.
		String today = LocalDate.now().toString().substring(4);
		record("contact", "1").put("birth", "1980" + today);
		record("contact", "2").put("birth", "1985" + today);
		// Contacts 1 and 2 both have a birthday today, but only contact 1 is listed. Setting
		// contact 1's isRemind to "0" later empties the list, so only contacts with the reminder
		// flag on appear.
		BirthActivity birth = start(BirthActivity.class);
		ListView list = (ListView) birth.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("张三", ((PersonModel) list.getAdapter().getItem(0)).getName());
		// The all button opens the contact manager.
		birth.findViewById(R.id.btn_all).performClick();
		assertEquals(PersonManageActivity.class.getName(), nextStarted(birth).getComponent().getClassName());
		record("contact", "1").put("isRemind", "0");
		restart(birth);
		waitForToast("暂无相关数据.");
		assertEquals(0, list.getCount());
	}

	@Test
	public void selectedContactsComeBackAsNumbers() {
		// Checking rows 0 and 2 and pressing OK returns RESULT_OK with those rows' mobile numbers
		// joined by ";" in row order.
		SelectContactActivity select = start(SelectContactActivity.class);
		ListView list = (ListView) select.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 3);
		((CheckBox) row(list, 0).findViewById(R.id.cb_sel)).setChecked(true);
		((CheckBox) row(list, 2).findViewById(R.id.cb_sel)).setChecked(true);
		select.findViewById(R.id.btn_ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		assertEquals("13912345678;13511112222", shadowOf(select).getResultIntent().getStringExtra("contacts"));
	}
}
