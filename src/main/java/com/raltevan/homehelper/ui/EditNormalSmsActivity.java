/*
 * Shows a form that creates or edits an SMS task, chosen by the "flag" extra (0 new, 1 edit).
 * Recipients are typed or picked in SelectContactActivity, returned through onActivityResult, and
 * checked one by one before submit. Submit sends them with the content, an optional send date and
 * the user's signature through netRequest. onCreate always requests the user info so
 * doHandlerMessage can store the signature. In edit mode it also locks the recipients, loads the
 * task by id to refill the form, and disables submit and delete unless the task state is "1".
 * Replies to add, edit and delete close the screen.
 */
package com.raltevan.homehelper.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.raltevan.homehelper.R;
import com.raltevan.homehelper.model.SmsModel;
import com.raltevan.homehelper.utils.ApplicationApi;
import com.raltevan.homehelper.utils.Constants;
import com.raltevan.homehelper.utils.JsonParseTool;
import com.raltevan.homehelper.utils.net.NetParam;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class EditNormalSmsActivity extends BaseTitleActivity{
    
	private Button btn_select;//选择收件人
	private EditText et_contact;
	private EditText et_content;
	private Button btn_addDate;//添加日期,这里点击的时候,是要弹出一个日期选择框的
	private Button btn_submit;//提交按钮
	
	private Button btn_delete;
	
	private TextView tv_tip;//关于无法编辑的信息提示
	
	private int flag=0;//flag=0 为新增页面,flag=1为编辑界面
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_normal_sms);
		
		initTitleLayout();
		setLeftBtnBack();
		
		flag = getIntent().getIntExtra("flag",0);
		if(flag==0){
		   setTitle("新建短信任务");
		}else{
		   setTitle("编辑短信任务");
		}
		
		btn_select = (Button)findViewById(R.id.btn_select);
		btn_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EditNormalSmsActivity.this,
						SelectContactActivity.class);
				// Request code 1 is the only one onActivityResult accepts.
				startActivityForResult(intent,1);
			}
		});
		
		btn_submit = (Button)findViewById(R.id.btn_submit);
		et_contact = (EditText)findViewById(R.id.et_contact);
		et_content = (EditText)findViewById(R.id.et_content);
		btn_addDate = (Button)findViewById(R.id.btn_send_date);
		
		tv_tip = (TextView)findViewById(R.id.tv_tip);
		
		//日期选择框
		btn_addDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//获取当前活动界面的日期,来设置日期选择控件的初始值
				String date = btn_addDate.getText().toString();
				Calendar c;
				if(date==null||"".equals(date)){//如果日期为空,则取当前日期
					c = Calendar.getInstance();
				}else{
					//将yyyy-MM-dd格式的日期字符串转换为日期
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					c = Calendar.getInstance();
					try {
						c.setTime(sdf.parse(date));//解析日期字符串
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				
				int year = c.get(Calendar.YEAR);
				int month = c.get(Calendar.MONTH);
				int day = c.get(Calendar.DAY_OF_MONTH);
				
				DatePickerDialog dialog = new DatePickerDialog(EditNormalSmsActivity.this, 
						new DatePickerDialog.OnDateSetListener(){
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								Calendar c=Calendar.getInstance();
								c.set(Calendar.YEAR, year);
								c.set(Calendar.MONTH, monthOfYear);
								c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
								String dateStr = sdf.format(c.getTime());
								btn_addDate.setText(dateStr);
							}
				}, year, month, day);
				
				dialog.show();
			}
		});
		
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//获取控件的值并进行验证
				String contact = et_contact.getText().toString();
				String content = et_content.getText().toString();
				String date = btn_addDate.getText().toString();
				
				if("".equals(contact)){
					Toast.makeText(getBaseContext(), "收件人不能为空.", Toast.LENGTH_SHORT).show();
				}else{
					//对联系人号码进行校验
					String[] nums = contact.split(";");
					
					// Each part of the split is checked; "a;b" gives two numbers, and a trailing
					// ";" adds nothing, because split drops trailing empty strings.
					boolean isValidate = true;
					for(int i=0;i<nums.length;i++){
						if(!ApplicationApi.isMobileNO(nums[i])){//只要有一个联系人的号码不合法,就弹出提示框
							isValidate = false;
							break;
						}
					}
					if(!isValidate){
						Toast.makeText(getBaseContext(), "请输入合法的收件人号码,多个号码请用;隔开.", Toast.LENGTH_SHORT).show();										
						return;
					}else{
						if("".equals(content)){
							Toast.makeText(getBaseContext(), "短信内容不能为空.", Toast.LENGTH_SHORT).show();
						}else{
							NetParam param = new NetParam();
							if(flag==1){//编辑
								param.setRequestUrl("http://www.app-server.example/sms/smsAction!UpdateSmsTask.action");
								param.setFlag(Constants.NET_EDIT_SMS);
								// id and smsCnt come from the intent's model, not from the copy
								// reloaded by id, because doHandlerMessage parses that copy into a
								// local variable.
								param.addParam("id", model.getId());
								param.addParam("smsCnt",model.getSmsCnt());//短信条数
							}else{//新增
								param.setRequestUrl("http://www.app-server.example/sms/smsAction!addSmsTask.action");
								param.setFlag(Constants.NET_ADD_SMS_TASK);
							}
							
							param.addParam("smsContent", content);
							// A date in the button text marks the task as timed with "1";
							// otherwise it sends "0" and an empty sendTime.
							if(!"".equals(date)&&date!=null){
								param.addParam("isTime","1");
								param.addParam("sendTime", date);
							}else{
								param.addParam("isTime","0");
								param.addParam("sendTime", "");
							}
							
							// Recipients are sent in the same semicolon-separated form the field
							// holds.
							param.addParam("servNum", contact);
							
							// sign is filled only when the NET_GET_BASE reply arrives, so a submit
							// made before then sends an empty signature.
							param.addParam("signAture", sign==null?"":sign);//用户签名,未获取到时传空字符串
							netRequest(param);
						}
					}
				}
			}
		});
		
		btn_delete = (Button)findViewById(R.id.btn_delete);
	
		if(flag==1){//编辑状态
			//置灰选择收件人控件
			btn_select.setEnabled(false);
			btn_select.setAlpha(0.5f);
			
			et_contact.setEnabled(false);//收件人不能更改
			et_contact.setAlpha(0.5f);
			
			// The task passed in by the caller must be read before loadSmsInfoById and the state
			// check below use it.
			model = (SmsModel)getIntent().getSerializableExtra("model");
			//先获得当前短信的详细信息
			loadSmsInfoById(model.getId());
			
			// Only state exactly "1" keeps submit and delete usable; any other state greys both
			// out and shows the tip.
			if(!"1".equals(model.getState())){//状态不为1时不可提交和删除
				btn_submit.setEnabled(false);
				btn_submit.setAlpha(0.5f);
				
				btn_delete.setEnabled(false);
				btn_delete.setAlpha(0.5f);
				
				tv_tip.setVisibility(View.VISIBLE);
			}
			
			// Shown in every edit, even when greyed out, so the user sees the task exists.
			btn_delete.setVisibility(View.VISIBLE);	
			btn_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//删除短信配置
					AlertDialog.Builder dialog = new AlertDialog.Builder(EditNormalSmsActivity.this)
				    .setTitle("提示").setMessage("您确定要删除该短信任务吗?")
				    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
					   public void onClick(DialogInterface dialog, int which) {
						   NetParam param = new NetParam();
						   param.setRequestUrl("http://www.app-server.example/sms/smsAction!delSmsTask.action");
						   param.setFlag(Constants.NET_DELETE_SMS);
				
						   param.addParam("ids",model.getId());
				
						   netRequest(param);
					  }
				  }).setNegativeButton("取消", null);
					dialog.create();
					dialog.show();
				}
			});
		}
		
		//获取用户信息(签名)
		NetParam param = new NetParam();
		// No parameters are added; the reply is read by the NET_GET_BASE case for the signature.
		param.setRequestUrl("http://www.app-server.example//manage/userAction!queryUserById.action");
		param.setFlag(Constants.NET_GET_BASE);
		
		netRequest(param);
	}
	
	private void loadSmsInfoById(String smsId){
		NetParam param = new NetParam();
		param.setRequestUrl("http://www.app-server.example/sms/smsAction!querySmsById.action");
		param.setFlag(Constants.NET_GET_SMS_BY_ID);
		
		param.addParam("id", smsId);
		
		netRequest(param);
	}
	
	private String sign;
    
    SmsModel model;
    
	@Override
	protected void doHandlerMessage(Message msg) {
		try{
			switch(msg.what){
				case Constants.NET_GET_BASE://用户信息,读取签名
					// The reply must be an object whose "result" object has "signAture"; a missing
					// key throws JSONException, which shows the parse error toast below.
					JSONObject obj = new JSONObject(msg.obj.toString());
					obj = obj.getJSONObject("result");
					sign = obj.getString("signAture");
					break;
				case Constants.NET_ADD_SMS_TASK:
					Toast.makeText(getBaseContext(), "添加成功.", Toast.LENGTH_SHORT).show();
					this.finish();
					break;
				case Constants.NET_GET_SMS_BY_ID://根据短信ID获取短信的实体类对象并更新界面数据
					// This local shadows the field, so the field keeps the task from the intent.
					SmsModel model = JsonParseTool.parseNormalSms(msg.obj.toString());
					
					//更新界面的几个元素
					String[] nums = model.getServNum().split(",");//获取的是逗号分隔的
					String num = "";
					for(int i=0;i<nums.length;i++){
						num += nums[i] +";";//换成分号分隔
					}
					if(num.length()>0){
						et_contact.setText(num.substring(0,num.length()-1));
					}
					
					// The stored content ends with the signature starting at the last 【, so only
					// the text before it is shown; "hello【X】" shows "hello", and content without 【
					// is shown whole. Submit sends the signature separately as signAture.
					int signIndex = model.getSmsContent().lastIndexOf("【");//去除短信尾部的签名
					String contentStr = signIndex >= 0 ? model.getSmsContent().substring(0, signIndex) : model.getSmsContent();
					
					et_content.setText(contentStr);
					btn_addDate.setText(model.getSendTime());//设置日期载控件上
					
					break;
				case Constants.NET_EDIT_SMS://修改后更新
					Toast.makeText(getBaseContext(), "编辑成功.", Toast.LENGTH_SHORT).show();
					this.finish();
					break;
				case Constants.NET_DELETE_SMS:
					Toast.makeText(getBaseContext(), "删除成功.", Toast.LENGTH_SHORT).show();	
					this.finish();
					break;
			}
		}catch(JSONException e){
			Toast.makeText(this, "数据解析错误.", Toast.LENGTH_SHORT).show();
		}
	}
    
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        // Accepts only the reply to request 1 that ended with RESULT_OK; the "contacts" extra
	        // replaces the field text and goes through the same semicolon check on submit.
	        if(requestCode==1 && resultCode==RESULT_OK){
	        	String contactNums = data.getStringExtra("contacts");
	        	et_contact.setText(contactNums);
	        }
	    }
}
