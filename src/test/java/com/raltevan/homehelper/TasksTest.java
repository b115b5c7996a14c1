package com.raltevan.homehelper;

import static org.junit.Assert.*;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.raltevan.homehelper.model.TaskModel;
import com.raltevan.homehelper.ui.EditTaskActivity;
import com.raltevan.homehelper.ui.TaskManageActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class TasksTest extends AppTestCase {

	@Before
	public void logIn() throws Exception {
		login();
	}

	private static ListView waitForTasks(TaskManageActivity tm, int count) {
		ListView list = (ListView) tm.findViewById(R.id.task_list);
		waitFor(() -> list.getAdapter().getCount() == count);
		return list;
	}

	@Test
	public void taskListFiltersMarksDoneAndDeletesAfterConfirming() {
		TaskManageActivity tm = start(TaskManageActivity.class);
		ListView list = waitForTasks(tm, 2);
		((Spinner) tm.findViewById(R.id.spinner_state)).setSelection(1);
		waitForTasks(tm, 1);

		row(list, 0).findViewById(R.id.btn_deal).performClick();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		waitForToast("处理成功.");
		assertEquals("2", record("task", "1").get("state"));
		// the refreshes keep the open-tasks filter
		waitForTasks(tm, 0);
		record("task", "2").put("state", "1");
		restart(tm);
		waitForTasks(tm, 1);

		row(list, 0).findViewById(R.id.btn_delete).performClick();
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, records("task").size());
		row(list, 0).findViewById(R.id.btn_delete).performClick();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		waitForToast("删除任务成功.");
		assertNull(record("task", "2"));
		waitForTasks(tm, 0);
	}

	@Test
	public void openTasksFromNotificationsShowOnlyOpenOnes() {
		TaskManageActivity tm = start(TaskManageActivity.class, new Intent().putExtra("flag", 1));
		ListView list = waitForTasks(tm, 1);
		assertEquals("交物业费", ((TaskModel) list.getAdapter().getItem(0)).getTaskContent());
	}

	@Test
	public void taskEditorAddsWithDatesAndRequiresContent() {
		EditTaskActivity edit = start(EditTaskActivity.class);
		edit.findViewById(R.id.btn_save).performClick();
		assertEquals("家务内容不能为空.", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.et_content)).setText("买菜");
		edit.findViewById(R.id.btn_deadline).performClick();
		((DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog()).updateDate(2099, 0, 2);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		edit.findViewById(R.id.btn_save).performClick();
		waitForToast("任务保存成功.");
		Map<String, String> added = records("task").get(2);
		assertEquals("买菜", added.get("taskContent"));
		assertEquals("2099-01-02", added.get("endTime"));
		assertEquals("", added.get("remindTime"));
		assertEquals("1", added.get("state"));
	}

	@Test
	public void taskEditorEditsTheTaskOfARow() {
		TaskManageActivity tm = start(TaskManageActivity.class);
		ListView list = waitForTasks(tm, 2);
		clickRow(list, 0);
		EditTaskActivity edit = start(EditTaskActivity.class, nextStarted(tm));
		EditText content = (EditText) edit.findViewById(R.id.et_content);
		assertEquals("交物业费", content.getText().toString());
		content.setText("交物业费和水费");
		edit.findViewById(R.id.btn_save).performClick();
		waitForToast("任务保存成功.");
		assertEquals("交物业费和水费", record("task", "1").get("taskContent"));
		assertEquals("2099-12-31", record("task", "1").get("endTime"));
		assertEquals(2, records("task").size());
	}
}
