/*
 * Shows the household task list, lets the user filter it to all tasks or unhandled tasks, and
 * sends delete or mark-handled requests for single tasks. Every server call goes through the
 * inherited netRequest with a NetParam whose flag is a Constants code. The reply arrives in
 * doHandlerMessage, which switches on that same code. dataList is shared by reference with
 * TaskListAdapter, so it is refilled in place and the adapter is then notified. After a successful
 * delete or handle, and on restart, the list is requested again.
 */
package com.raltevan.homehelper.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.raltevan.homehelper.R;
import com.raltevan.homehelper.adapter.TaskListAdapter;
import com.raltevan.homehelper.model.TaskModel;
import com.raltevan.homehelper.utils.Constants;
import com.raltevan.homehelper.utils.JsonParseTool;
import com.raltevan.homehelper.utils.net.NetParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class TaskManageActivity extends BaseTitleActivity {
	/**
	 * Holds TaskModel items; this same object is handed to TaskListAdapter, so it must be cleared
	 * and refilled rather than reassigned.
	 */
	private List dataList = new ArrayList();
	private ListView mListView;
	private TaskListAdapter mAdapter;
	private Spinner sp_state;
	
	/**
	 * Handles the buttons inside each row: the flag tag must parse as an int and picks the action,
	 * and the data-id tag names the task; flag values other than 3000 and 2000 do nothing.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(final View v) {
			int flag = Integer.parseInt(v.getTag(R.id.tag_key_flag).toString());
			
			switch(flag)
			{
			// delete task
			case 3000:
				AlertDialog.Builder builder = new AlertDialog.Builder(TaskManageActivity.this)
				.setTitle("提示")
				.setMessage("您确定删除该任务吗?")
				.setPositiveButton("确定",new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) {
						NetParam param = new NetParam();
				    	param.setRequestUrl(Constants.BASE_URL+Constants.DELETE_TASK_INFO);
				    	param.setFlag(Constants.NET_DELETE_TASK);
				    	// The id is read from the captured row view v when the user confirms, not
				    	// when the dialog opens.
				    	param.addParam("ids", v.getTag(R.id.tag_key_data_id).toString());
				    	netRequest(param);
					}})
				 .setNegativeButton("取消",null);
				builder.create();
				builder.show();
				break;
			// mark task as dealt with
			case 2000:
				AlertDialog.Builder builder1 = new AlertDialog.Builder(TaskManageActivity.this)
				.setTitle("提示")
				.setMessage("您确定标记该任务为已处理吗?")
				.setPositiveButton("确定",new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) {
						NetParam param = new NetParam();
				    	param.setRequestUrl(Constants.BASE_URL+Constants.DEAL_TASK);
				    	param.setFlag(Constants.NET_DEAL_TASK);
				    	// This request sends the key id, while the delete request sends ids.
				    	param.addParam("id", v.getTag(R.id.tag_key_data_id).toString());
				    	netRequest(param);
					}})
				 .setNegativeButton("取消",null);
				builder1.create();
				builder1.show();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_manage);
		initTitleLayout();
		setTitle("家务管理");
		setLeftBtnBack();
		setRightButton(R.drawable.icon_add, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(TaskManageActivity.this,EditTaskActivity.class); 
				startActivity(i);
			}
		});
		
		// Extra flag 1 opens the screen filtered to unhandled tasks; any other value, or no extra
		// (default 0), shows all tasks.
		int flag = getIntent().getIntExtra("flag", 0);
		
		mListView = (ListView)findViewById(R.id.task_list);
		sp_state = (Spinner)findViewById(R.id.spinner_state);
		
		// Position 0 means all tasks and position 1 unhandled; the listener below and loadTask
		// both rely on this order.
		String[] states = {"全部","未处理"};
		ArrayAdapter adapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item, states);
		adapter.setDropDownViewResource(R.layout.spinner_drop);
		sp_state.setAdapter(adapter);
		sp_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				switch(position)
				{
				case 0:
					loadTask();
					break;
				case 1:
					loadUndealTask();
					break;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		mAdapter = new TaskListAdapter(this, dataList, 1, clickListener);
		
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent i = new Intent(TaskManageActivity.this,EditTaskActivity.class); 
				// Opens the tapped task with flag 99, while the title-bar add button starts
				// EditTaskActivity with no extras.
				i.putExtra("task", (TaskModel)dataList.get(position));
				i.putExtra("flag",99);
				startActivity(i);
			}
		});
		
		// onCreate sends no request itself; the first load is expected to come from the spinner
		// listener reacting to this selection.
		if(flag == 1)
		{
			sp_state.setSelection(1, true);
		}else
		{
			sp_state.setSelection(0, true);
		}
	}
	
	private void loadTask()
	{
		NetParam param = new NetParam();
    	param.setRequestUrl(Constants.BASE_URL+Constants.GET_TASK_LIST);
    	param.setFlag(Constants.NET_GET_TASK_LIST);
    	// Keeps the current filter: position 1 sends state 1 and any other position sends an empty
    	// state, so reloads after a delete, a handle or a restart match the spinner.
    	param.addParam("state", sp_state.getSelectedItemPosition() == 1 ? "1" : "");
    	// Asks for one page of up to 1000 tasks; no later page is ever requested.
    	param.addParam("pageIndex", "0");
		param.addParam("pageSize", "1000");
    	netRequest(param);
	}
	
	private void loadUndealTask()
	{
		NetParam param = new NetParam();
    	param.setRequestUrl(Constants.BASE_URL+Constants.GET_TASK_LIST);
    	param.setFlag(Constants.NET_GET_TASK_LIST);
    	param.addParam("state", "1");
    	param.addParam("pageIndex", "0");
		param.addParam("pageSize", "1000");
    	netRequest(param);
	}
	
	@Override
	protected void doHandlerMessage(Message msg) {
		try
		{
			switch(msg.what)
			{
			case Constants.NET_GET_TASK_LIST:
				// Replaces rather than appends, so repeated loads never duplicate rows.
				dataList.clear();
				dataList.addAll(JsonParseTool.parseTask(msg.obj.toString()));
				mAdapter.notifyDataSetChanged();
				break;
			case Constants.NET_DELETE_TASK:
				Toast.makeText(this, "删除任务成功.", Toast.LENGTH_SHORT).show();
				loadTask();
				break;
			case Constants.NET_DEAL_TASK:
				Toast.makeText(this, "处理成功.", Toast.LENGTH_SHORT).show();
				loadTask();
				break;
			}
		}catch(JSONException e)
		{
			e.printStackTrace();
			Toast.makeText(this, "数据解析失败.", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Refreshes on return from another activity, such as EditTaskActivity, where a task may
		// have been added or changed.
		loadTask();
	}
}
