/*
 * Shows a form that creates or edits a member contact and sends the fields to the server through
 * netRequest. The "flag" intent extra picks the mode: 0 is add and 1 is edit. In edit mode,
 * onCreate fills every field from the "person" extra and shows the delete button. In both modes it
 * then loads the group list on a pool thread, which posts GroupModel objects to the local handler
 * so initGroup can fill the spinner on the main thread. Add, modify and delete replies arrive in
 * doHandlerMessage. The two date fields are buttons whose text holds a yyyy-MM-dd string, edited
 * through DatePickerDialog.
 */
package com.raltevan.homehelper.ui;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.raltevan.homehelper.R;
import com.raltevan.homehelper.model.GroupModel;
import com.raltevan.homehelper.model.PersonModel;
import com.raltevan.homehelper.utils.Constants;
import com.raltevan.homehelper.utils.net.NetParam;
import com.raltevan.homehelper.utils.net.NetUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 编辑成员界面
 */
public class EditMemberActivity extends BaseTitleActivity{

    private Spinner sp_group;
    private EditText et_name;
    private RadioGroup rg_sex;
    private RadioButton rb_sex_male;
    private RadioButton rb_sex_female;
    private EditText et_address;
    private CheckBox cb_birthNotify;//是否提前一天生日提醒
    
    private EditText et_memberId;
    private EditText et_memberLevel;
    private EditText et_memberPoints;
    private Button btn_deadlineday;
    
    private EditText et_email;
    private EditText et_phone;//联系电话
    private EditText et_ID;
    private Button btn_birthday;
    
    private EditText et_remark;
    
    private Button btn_submit;
    private Button btn_delete;//删除成员按钮
    
    /**
     * Names shown by the spinner, rebuilt by initGroup each time group data arrives; index i
     * matches the i-th GroupModel of the loaded list.
     */
    private String[] groups;
    
    /**
     * Set only when flag is 1, from the "person" intent extra; the submit, delete and
     * group-selection paths read its id and group name, so it stays null in add mode.
     */
    private PersonModel person;
    
    private String birthdayStr;
    
    private int flag=0;//默认flag=0为新增,flag=1为修改
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_member);
        
        initTitleLayout();
        
        // Read before any view is bound, because the title, the prefilled fields and the delete
        // button all depend on it.
        flag = getIntent().getIntExtra("flag", 0);
        String title ="";
        if(flag==0){
        	title = "新增会员";
        }else{
        	title = "编辑会员";
        }
        setTitle(title);
        setLeftBtnBack();
        
        sp_group = (Spinner) findViewById(R.id.spinner_group);
        
        et_name = (EditText)findViewById(R.id.et_name);
        
        rg_sex = (RadioGroup)findViewById(R.id.rg_sex);
        
        rb_sex_male = (RadioButton)findViewById(R.id.rb_sex_male);
        rb_sex_female = (RadioButton)findViewById(R.id.rb_sex_female);
        
        cb_birthNotify = (CheckBox)findViewById(R.id.cb_isNotifyBirth);
      
        et_memberId = (EditText)findViewById(R.id.et_memberCard);  
        et_memberLevel = (EditText)findViewById(R.id.et_memberLevel);
        et_memberPoints = (EditText)findViewById(R.id.et_memberPoints);
        btn_deadlineday = (Button)findViewById(R.id.btn_deadlineday);
        
        btn_deadlineday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//获取当前活动界面的日期,来设置日期选择控件的初始值
				String date = btn_deadlineday.getText().toString();
				Calendar c;
				if(date==null||"".equals(date)){//如果日期为空,则取当前日期
					c = Calendar.getInstance();
				}else{
					//将yyyy-MM-dd格式的日期字符串转换为日期
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					c = Calendar.getInstance();
					// If the text cannot be parsed, the calendar keeps the current date, so the
					// dialog opens on today instead of failing.
					try {
						c.setTime(sdf.parse(date));//解析日期字符串
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				int year = c.get(Calendar.YEAR);
				// Calendar.MONTH is zero-based, the same convention DatePickerDialog takes, so it
				// is passed through unchanged; a stored month 03 gives 2 here and the picker shows
				// March.
				int month = c.get(Calendar.MONTH);
				int day = c.get(Calendar.DAY_OF_MONTH);
				DatePickerDialog dialog = new DatePickerDialog(EditMemberActivity.this, 
						new DatePickerDialog.OnDateSetListener(){
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// Starts from the current time and overwrites only year, month and
								// day; the time of day is dropped because the formatter keeps just
								// yyyy-MM-dd.
								Calendar c=Calendar.getInstance();
								c.set(Calendar.YEAR, year);
								c.set(Calendar.MONTH, monthOfYear);
								c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
								String dateStr = sdf.format(c.getTime());
								btn_deadlineday.setText(dateStr);
							}
				}, year, month, day);
				
				dialog.show();
			}
		});
        
        et_email = (EditText)findViewById(R.id.et_email);
        
        et_phone = (EditText)findViewById(R.id.et_phone);
       
        et_address = (EditText)findViewById(R.id.et_address);
        
        btn_birthday = (Button)findViewById(R.id.btn_birthday);
        btn_birthday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//获取当前活动界面的日期,来设置日期选择控件的初始值
				String birth = btn_birthday.getText().toString();
				Calendar c;
				if(birth==null||"".equals(birth)){//如果生日值为空,则取当前日期
					c = Calendar.getInstance();
				}else{
					//将yyyy-MM-dd格式的日期字符串转换为日期
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					c = Calendar.getInstance();
					try {
						c.setTime(sdf.parse(birth));//解析日期字符串
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			
				int year = c.get(Calendar.YEAR);
				int month = c.get(Calendar.MONTH);
				int day = c.get(Calendar.DAY_OF_MONTH);
				
				DatePickerDialog dialog = new DatePickerDialog(EditMemberActivity.this, 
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
								btn_birthday.setText(dateStr);
							}
				}, year, month, day);
				
				dialog.show();
			}
		});
        et_ID = (EditText)findViewById(R.id.et_ID);
        
        et_remark = (EditText)findViewById(R.id.et_remark);
        
        btn_submit = (Button)findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//获取控件的值并进行校验
				String name = et_name.getText().toString();
				if("".equals(name)){
					Toast.makeText(getBaseContext(), "姓名不能为空.", Toast.LENGTH_SHORT).show();
				}else{
					// Uses the spinner choice when one exists; while the spinner is still empty,
					// edit mode falls back to the person's stored group and add mode sends an
					// empty name.
					String groupName = sp_group.getSelectedItem() != null ? sp_group.getSelectedItem().toString() : flag == 1 ? person.getGroupName() : "";
					
					String sex = "";
					int r_id = rg_sex.getCheckedRadioButtonId();//获取男女单选按钮选中控件
					// Any state other than the male button checked, including no button checked,
					// is sent as "F".
					if(r_id==R.id.rb_sex_male){
						sex = "M";
					}else{
						sex = "F";
					}
					
					String servNum = et_phone.getText().toString();//联系电话(服务号码)
					
					String memberCard = et_memberId.getText().toString();
					String memberLevel = et_memberLevel.getText().toString();
					String memberPoints = et_memberPoints.getText().toString();
					String deadlineday = btn_deadlineday.getText().toString();
					
					String email = et_email.getText().toString();
					String cardId = et_ID.getText().toString();
					String birth = btn_birthday.getText().toString();
					String address = et_address.getText().toString();
					String remark = et_remark.getText().toString();
					
					//生日提醒以字符串"1"/"0"传递
					String isRemind = "";
					if(cb_birthNotify.isChecked()){
						isRemind = "1";
					}else{
						isRemind = "0";
					}
				
					NetParam param = new NetParam();
					if(flag==0){//在新建会员
						param.setRequestUrl("http://www.app-server.example//manage/ContactUser!addContactUser.action");
						param.setFlag(Constants.NET_ADD_CONTACT);
					}else{
						//如果是修改对应会员的信息,则使用的flag以及修改的url不相同,还需要加入id参数
						param.setRequestUrl("http://www.app-server.example//manage/ContactUser!modifyConUser.action");
						param.setFlag(Constants.NET_MODIFY_CONTACT);
						// The modify request identifies the record by this id; person is always
						// set when flag is 1, because onCreate reads it from the intent.
						param.addParam("id", person.getId());
					}
					param.addParam("name", name);
					param.addParam("sex", sex);//设置性别
					param.addParam("servNum", servNum);//服务号码
					// Always "1", because this screen only handles members.
					param.addParam("isMember","1");//是否是会员(1:是 0:否)
					param.addParam("memberDate",deadlineday);//会员到期时间
					param.addParam("memberNumber", memberCard);
					param.addParam("memberLevel", memberLevel);
					param.addParam("memberPoints", memberPoints);
					param.addParam("servNum", servNum);
					param.addParam("userEmail", email);
					param.addParam("telPhone", "");//电话号码传空字符串
					param.addParam("groupName", groupName);//选中分组的名称
					param.addParam("cardId", cardId);
					param.addParam("birth", birth);
					param.addParam("isRemind", isRemind);
					param.addParam("address", address);
					param.addParam("remark", remark);
				
					// The reply comes back through doHandlerMessage with msg.what equal to the
					// flag set above.
					netRequest(param);
				}
			}
		});
        
        btn_delete = (Button)findViewById(R.id.btn_delete);
        // The button is made visible only in edit mode, where person has been set.
        btn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NetParam param = new NetParam();
				param.setRequestUrl("http://www.app-server.example//manage/ContactUser!deleteContactUser.action");
				param.setFlag(Constants.NET_DELETE_CONTACT);
				
				// Sent under the key "ids", a single member id here.
				param.addParam("ids",person.getId());//会员 联系人对象的ID
				param.addParam("isMember", "1");//是否是会员(1:是 0:否)
				netRequest(param);
			}
		});
        
        if(flag==1){//如果是编辑会员信息,则每个字段都需要有初始显示
        	person = (PersonModel)getIntent().getSerializableExtra("person");
        	
        	// Stored sex is compared with the Chinese word for male, while submit sends "M" or
        	// "F"; any other value, including null, checks the female button.
        	if("男".equals(person.getSex())){//如果此联系人性别是男
        		rb_sex_male.setChecked(true);
        	}else{
        		rb_sex_female.setChecked(true);
        	}	
        	
        	et_name.setText(person.getName());
        	et_address.setText(person.getAddress());
        	
        	et_ID.setText(person.getCardId());
        	et_phone.setText(person.getServNum());
        	et_email.setText(person.getUserEmail());
        	
        	et_memberId.setText(person.getMemberNumber());
        	et_memberLevel.setText(person.getMemberLevel());
        	et_memberPoints.setText(person.getMemberPoints());
        	btn_deadlineday.setText(person.getMemberDate());
        	
        	et_remark.setText(person.getRemark());
        	
        	btn_birthday.setText(person.getBirth());
        	// Checked only when the stored flag is exactly "1", the same encoding submit sends.
        	cb_birthNotify.setChecked("1".equals(person.getIsRemind()));
        	
        	btn_delete.setVisibility(View.VISIBLE);//编辑状态下显示删除按钮
        }
        // Called in both modes, after the fields are filled; the spinner stays empty until the
        // group reply arrives.
        loadGroupData();
    }
    
    /**
     * 从网络中获取分组数据
     */
    private void loadGroupData(){
    	NetParam param = new NetParam();
    	param.setRequestUrl("http://www.app-server.example//manage/ContactUser!queryGroup.action");
    	param.setFlag(Constants.NET_GET_GROUP);
    	
		// The dialog is shown once here and dismissed by handler on either the data or the
		// empty-result message.
		if(!mProgressDialog.isShowing()){
			mProgressDialog.show();
		}
		// The HTTP call runs on a pool worker, off the main thread; GetGroupThread is used only as
		// a Runnable whose run() does the request.
		AppApplication.getInstance().getThreadPool().execute(new GetGroupThread(param));//线程池
    }
    
    /**
     *获取分组界面数据,并设置到下拉选择框
     * @param group
     */
    private void initGroup(List group){
    	// An empty list gives a zero-length array, so the spinner has no items.
    	groups = new String[group.size()];
    	for(int i=0;i<group.size();i++){
    		groups[i] = ((GroupModel)group.get(i)).getName();
    	}
    	//配置适配器（默认下拉列表被收起，只显示父容器）
    	ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 
    			android.R.layout.simple_spinner_item, groups);
    	//下拉列表框样式
    	adapter.setDropDownViewResource(R.layout.spinner_drop);
    	//设置列表框的适配器
    	sp_group.setAdapter(adapter);
    	
    	//如果是编辑状态，必须要对分组数据进行初始设置才行
        flag = getIntent().getIntExtra("flag", 0);
        // In edit mode the spinner selects the entry whose name equals the person's group and
        // stops at the first match; if none matches, no selection is made and the spinner keeps
        // its default position.
        if (flag == 1) {
        	person = (PersonModel)getIntent().getSerializableExtra("person");
        	String groupName = person.getGroupName();
        	for(int i=0;i<group.size();i++){//查找与联系人分组名称相同的项
        		if(groupName.equals(groups[i])){//找到则选中该项
        			sp_group.setSelection(i,true);
        			return;
        		}
        	}
        }else{
        	// Add mode always starts on the first group.
        	sp_group.setSelection(0, true);
        }
    }
    
	@Override
	protected void doHandlerMessage(Message msg) {
		// Only the three write results are handled here; group loading reports to the handler
		// field instead.
		switch(msg.what){
			case Constants.NET_ADD_CONTACT:
				Toast.makeText(this, "添加成功.", Toast.LENGTH_SHORT).show();
				this.finish();//直接关闭
				break;
			case Constants.NET_MODIFY_CONTACT:
				Toast.makeText(this, "修改信息成功.", Toast.LENGTH_SHORT).show();
				// After a modify the screen stays open, so the user can keep editing; add and
				// delete close it.
				break;
			case Constants.NET_DELETE_CONTACT:
				Toast.makeText(this, "删除成功.", Toast.LENGTH_SHORT).show();
				this.finish();//直接关闭
				break;
		}
	}
    
    /**
     * 请求将所有的分组都添加进来
     */
    private class GetGroupThread extends Thread{
    	private NetParam param;
    	
    	public GetGroupThread(NetParam param) {
    		this.param = param;
    	}
    	
		@Override
		public void run() {
			super.run();
			try{
				String result = NetUtil.httpRequest(param.getRequestUrl(), 
						param.getParamsNameList(), param.getParamsValsList());
				// The reply must be a JSON array of objects that each have "id" and "text"; "text"
				// becomes the group name shown in the spinner.
				JSONArray groupArry = new JSONArray(result);
				// True when the array is empty or its first element is JSON null; code 10000 makes
				// handler show the failure toast.
				if(groupArry.isNull(0)){
					handler.sendEmptyMessage(10000);
				}else{
					List groups = new ArrayList();
					
					for(int i=0;i<groupArry.length();i++){
						JSONObject obj = groupArry.getJSONObject(i);
						GroupModel group = new GroupModel();
						
						group.setId(obj.getString("id"));
						group.setName(obj.getString("text"));
						groups.add(group);
					}
					
					Message msg = new Message();
					msg.obj = groups;
					// Carries NET_GET_GROUP, so handler routes the list in obj to initGroup.
					msg.what = param.getFlag();
					handler.sendMessage(msg);
				}
			} catch(Exception e){
				// Any failure in the request or the parsing is posted to mHandler, not to handler,
				// with NET_ERROR in what and the request flag in arg1.
				e.printStackTrace();
				Message msg = new Message();
				msg.what = Constants.NET_ERROR;
				msg.obj = null;
				msg.arg1 = param.getFlag();
				mHandler.sendMessage(msg);
			}
		}
    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs there and can
     * touch the spinner and the dialog.
     */
    private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case Constants.NET_GET_GROUP://需要进行分组数据的加载了
					if(mProgressDialog.isShowing()){
						mProgressDialog.dismiss();
					}
					
					initGroup((List)msg.obj);
					break;
				case 10000://分组数据为空
					if(mProgressDialog.isShowing()){
						mProgressDialog.dismiss();
					}
					
					Toast.makeText(getBaseContext(), "获取分组数据失败.", Toast.LENGTH_LONG).show();
					break;
			}
		}
    };
}
