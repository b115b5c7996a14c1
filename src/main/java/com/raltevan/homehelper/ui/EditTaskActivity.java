/*
 * A form for creating or updating a household task: a content text plus optional deadline and
 * reminder days picked from date dialogs. A task extra together with flag 99 selects update mode,
 * which prefills the form and sends the task's id; otherwise an add request is built. Save sends
 * the request through netRequest, and doHandlerMessage closes the screen on success.
 */
package com.raltevan.homehelper.ui;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.raltevan.homehelper.R;
import com.raltevan.homehelper.model.TaskModel;
import com.raltevan.homehelper.utils.Constants;
import com.raltevan.homehelper.utils.net.NetParam;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class EditTaskActivity extends BaseTitleActivity {

	private EditText et_content;
	private Button btn_deadline;
	private Button btn_notify;
	private Button btn_save;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_task);
		initTitleLayout();
		setLeftBtnBack();
		TaskModel task = (TaskModel) getIntent().getSerializableExtra("task");
		// 99 is the edit marker, checked both for prefill and for choosing the endpoint on save;
		// the default 0 means add.
		int flag = getIntent().getIntExtra("flag", 0);
		// The title depends only on task and its call id, not on flag: a task whose getCallId is
		// an empty string gets the edit title.
		if(task != null && "".equals( task.getCallId() ) ){
			setTitle("编辑家务");
		}
		else{
			setTitle("新增家务");
		}
		
		et_content = (EditText)findViewById(R.id.et_content);
		btn_deadline = (Button) findViewById(R.id.btn_deadline);
		btn_notify = (Button) findViewById(R.id.btn_notify);
		btn_save = (Button) findViewById(R.id.btn_save);
		
		//编辑
		if( task !=null && flag == 99 ){
			et_content.setText(task.getTaskContent());
			btn_deadline.setText(task.getEndTime());
			btn_notify.setText(task.getRemindTime());
		}
		btn_deadline.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker opens on the button's date if it parses as yyyy-MM-dd, and on today
				// otherwise; a parse failure is logged and leaves today.
				String date = btn_deadline.getText().toString();
				Calendar c = null;
				if(!(date==null || "".equals(date) )){
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					// 获得日历实例
			        c = Calendar.getInstance();
					try {
						c.setTime(sdf.parse(date));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} 
				else{
					//默认是当前时间
					c = Calendar.getInstance();
				}
		        
		        // 年，月，日
		        int year = c.get(Calendar.YEAR);
		        // MONTH is zero-based, matching DatePickerDialog's month argument.
		        int month = c.get(Calendar.MONTH);
		        int day = c.get(Calendar.DAY_OF_MONTH);
		        DatePickerDialog dialog = new DatePickerDialog(EditTaskActivity.this ,new DatePickerDialog.OnDateSetListener(){
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,
							int dayOfMonth) {
						// Writes the pick back as yyyy-MM-dd, so monthOfYear 0 with day 9 formats
						// as -01-09.
						Calendar c=Calendar.getInstance(); 
				        c.set(Calendar.YEAR,year);  
				        c.set(Calendar.MONTH,monthOfYear);  
				        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);  
				        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd" );  
				        String dateStr = sdf.format(c.getTime());  
        			    btn_deadline.setText(dateStr);
					}}, year, month, day);
		        dialog.show();	
			}
			
		});

		btn_notify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The reminder picker chooses only a day, so remindTime carries no time of day.
				String date = btn_notify.getText().toString();
				Calendar c = null;
				if(!(date==null || "".equals(date) )){
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					// 获得日历实例
			        c = Calendar.getInstance();
					try {
						c.setTime(sdf.parse(date));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} 
				else{
					//默认是当前时间
					c = Calendar.getInstance();
				}
		        
		        // 年，月，日
		        int year = c.get(Calendar.YEAR);
		        int month = c.get(Calendar.MONTH);
		        int day = c.get(Calendar.DAY_OF_MONTH);
		        DatePickerDialog dialog = new DatePickerDialog(EditTaskActivity.this ,new DatePickerDialog.OnDateSetListener(){
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,
							int dayOfMonth) {
						Calendar c=Calendar.getInstance(); 
				        c.set(Calendar.YEAR,year);  
				        c.set(Calendar.MONTH,monthOfYear);  
				        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);  
				        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd" );  
				        String dateStr = sdf.format(c.getTime());  
        			    btn_notify.setText(dateStr);
					}}, year, month, day);
		        dialog.show();	
			}
		});	
		
		btn_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String taskContent = et_content.getText().toString();
				String endTime = btn_deadline.getText().toString();
				String remindTime = btn_notify.getText().toString();
				String isEndTime = "0";
				String isRemind = "0";
				
				if ("".equals(taskContent)) {
					Toast.makeText(getBaseContext(), "家务内容不能为空.", Toast.LENGTH_SHORT)
						.show();
				}
				else{
					// Each flag is 1 when its button holds any text and 0 when it is empty.
					// Leaving the reminder unset therefore sends isTime 0 with an empty
					// remindTime.
					if ("".equals(endTime)) {
						isEndTime = "0";
					} else {
						isEndTime = "1";
					}
					if ("".equals(remindTime)) {
						isRemind = "0";
					} else {
						isRemind = "1";
					}

					NetParam param = new NetParam();
					// Update and add differ only in endpoint and the id parameter. Both use
					// NET_ADD_TASK, so doHandlerMessage treats them alike.
					if (task != null && flag == 99) {
						param.setRequestUrl("http://www.backend.example//task/taskAction!UpdateTask.action");
						param.addParam("id", task.getId());
					} else {
						param.setRequestUrl("http://www.backend.example//task/taskAction!addTask.action");
					}
					param.setFlag(Constants.NET_ADD_TASK);
					param.addParam("taskContent", taskContent);
					// With no task extra, the target and call fields go out as empty strings; a
					// task passed without flag 99 still supplies them.
					param.addParam("targetName", task == null ? "" : task.getTargetName());
					param.addParam("targetNum", task == null ? "" : task.getTargetNum());
					// The reminder flag is sent under the name isTime.
					param.addParam("isTime", isRemind);
					param.addParam("remindTime", remindTime);
					param.addParam("isEndTime", isEndTime);
					param.addParam("callId", task == null ? "" : task.getCallId());
					param.addParam("endTime", endTime);
					netRequest(param);
				}
			}
		});
	}

	@Override
	protected void doHandlerMessage(Message msg) {
		switch (msg.what) {
		case Constants.NET_ADD_TASK:
			Toast.makeText(this, "任务保存成功.", Toast.LENGTH_LONG).show();
			finish();
			break;
		}
	}
}
