/*
 * Lets the user add a new contact or edit and delete an existing one, depending on the integer
 * flag extra (0 adds, 1 edits). onCreate binds the form and prefills it from an incoming phone
 * number or from the serialized person. It then calls loadGroupData, whose worker thread parses
 * the group JSON and posts it to handler, where initGroup fills the spinner and selects the
 * person's group. Submit and delete build a NetParam and pass it to netRequest, and
 * doHandlerMessage reacts to the same flag constants on success.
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

public class EditPersonActivity extends BaseTitleActivity {

	private Spinner sp_group;
	private EditText et_name;
	private EditText et_ID;
	private EditText et_phone;
	private EditText et_telPhone;
	private EditText et_address;
	private EditText et_remark;
	private Button btn_birthday;
	private Button btn_submit;
	private Button btn_delete;
	private RadioGroup rg_sex;
	private RadioButton rb_sex_male;
	private RadioButton rb_sex_female;
	private CheckBox cb_birthNotify;
	
	/**
	 * Mode read from the intent: 0 means a new contact and 1 means editing person. It selects the
	 * endpoint, whether an id is sent and whether the form is prefilled.
	 */
	private int flag;
	/**
	 * Group names in spinner order, rebuilt by initGroup, so index i here matches spinner position
	 * i.
	 */
	private String[] groups;
	
	private String birthdayStr;
	
	/**
	 * The contact being edited; it is assigned only when flag is 1 and stays null in add mode.
	 */
	private PersonModel person;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_contact);
		initTitleLayout();
		
		// A missing extra defaults to 0, so the screen opens in add mode.
		flag = getIntent().getIntExtra("flag", 0);
		String title = "编辑联系人";
		if(flag == 0){
			title = "新增联系人";
		}
		setTitle(title);
		setLeftBtnBack();

		sp_group = (Spinner) findViewById(R.id.spinner_group);

		et_name = (EditText) findViewById(R.id.et_name);
		rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
		rb_sex_male = (RadioButton) findViewById(R.id.rb_sex_male);
		rb_sex_female = (RadioButton) findViewById(R.id.rb_sex_female);

		cb_birthNotify = (CheckBox) findViewById(R.id.cb_isNotifyBirth);
		
		et_telPhone = (EditText) findViewById(R.id.et_telPhone);
		et_phone = (EditText) findViewById(R.id.et_phone);
		String phoneNum = getIntent().getStringExtra("phoneNum");
		if(phoneNum!=null && !"".equals(phoneNum)){
			// A number of exactly 11 characters goes to et_phone and any other non-empty length
			// goes to et_telPhone; for example, a 7-character number lands in the telephone field.
			if(phoneNum.length()==11){
				et_phone.setText(phoneNum);
			}
			else{
				et_telPhone.setText(phoneNum);
			}
		}
		et_address = (EditText) findViewById(R.id.et_address);
		btn_birthday = (Button) findViewById(R.id.btn_birthday);
		btn_birthday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String birth = btn_birthday.getText().toString();
				Calendar c = null;
				// The picker opens on the button's date if it parses as yyyy-MM-dd, and on today
				// otherwise. A parse failure is only logged, which leaves c at the current time.
				if(!(birth==null || "".equals(birth) )){
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					// 获得日历实例
			        c = Calendar.getInstance();
					try {
						c.setTime(sdf.parse(birth));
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
		        // Calendar.MONTH is zero-based, which is the form DatePickerDialog expects, so no
		        // adjustment is made.
		        int month = c.get(Calendar.MONTH);
		        int day = c.get(Calendar.DAY_OF_MONTH);
		        DatePickerDialog dialog = new DatePickerDialog(EditPersonActivity.this ,new DatePickerDialog.OnDateSetListener(){
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,
							int dayOfMonth) {
						// A fresh calendar is filled from the picked values and formatted back as
						// yyyy-MM-dd, so monthOfYear 2 with day 5 becomes -03-05. That button text
						// is what submit later sends as birth.
						Calendar c=Calendar.getInstance(); 
				        c.set(Calendar.YEAR,year);  
				        c.set(Calendar.MONTH,monthOfYear);  
				        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);  
				        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd" );  
				        String dateStr = sdf.format(c.getTime());  
        			    btn_birthday.setText(dateStr);
					}}, year, month, day);
		        dialog.show();		        
			}
		});		
		et_ID = (EditText) findViewById(R.id.et_ID);

		et_remark = (EditText) findViewById(R.id.et_remark);

		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = et_name.getText().toString();
				// Only an empty name is rejected; whitespace-only names and every other field pass
				// through unchecked.
				if("".equals(name)){
					Toast.makeText(getBaseContext(), "姓名不能为空.", Toast.LENGTH_SHORT).show();
				}
				else{
					// The spinner selection is used when present. If the group list has not loaded
					// yet, edit mode falls back to the stored group name and add mode sends an
					// empty string.
					String groupName = sp_group.getSelectedItem() != null ? sp_group.getSelectedItem().toString() : flag == 1 ? person.getGroupName() : "";// 分组
					String sex = "M";
					// Anything other than the male button, including no selection, is sent as F.
					if (rg_sex.getCheckedRadioButtonId() == R.id.rb_sex_male) {
						sex = "M";
					} else {
						sex = "F";
					}
					String servNum = et_phone.getText().toString();
					String telPhone = et_telPhone.getText().toString();
					String cardId = et_ID.getText().toString();
					String birth = btn_birthday.getText().toString();
					String address = et_address.getText().toString();
					String remark = et_remark.getText().toString();
					String isRemind = "";
					// The reminder is sent as the string 1 or 0, the same encoding the edit
					// prefill compares against getIsRemind.
					if (cb_birthNotify.isChecked()) {
						isRemind = "1";
					} else {
						isRemind = "0";
					}
					NetParam param = new NetParam();
					// Add and modify use different endpoints and flag constants, and only modify
					// sends the person's id. doHandlerMessage switches on these same constants.
					if (flag == 0) {
						param.setRequestUrl("http://www.backend.example//manage/ContactUser!addContactUser.action");
						param.setFlag(Constants.NET_ADD_CONTACT);
					} else {
						param.setRequestUrl("http://www.backend.example//manage/ContactUser!modifyConUser.action");
						param.setFlag(Constants.NET_MODIFY_CONTACT);
						param.addParam("id", person.getId());
					}
					param.addParam("name", name);
					param.addParam("sex", sex);
					param.addParam("servNum", servNum);
					param.addParam("telPhone", telPhone);
					param.addParam("groupName", groupName);
					param.addParam("cardId", cardId);
					param.addParam("birth", birth);
					param.addParam("isRemind", isRemind);
					param.addParam("address", address);
					param.addParam("remark", remark);
					netRequest(param);
				}
				
			}
		});

		btn_delete = (Button) findViewById(R.id.btn_delete);
		
		btn_delete.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				NetParam param = new NetParam();
				param.setRequestUrl("http://www.backend.example//manage/ContactUser!deleteContactUser.action");
				param.setFlag(Constants.NET_DELETE_CONTACT);
				// The current person's id is sent under the name ids. The delete button is made
				// visible only in edit mode, where person is set.
				param.addParam("ids", person.getId());
				netRequest(param);
			}
			
		});
		// Prefill runs before loadGroupData. Sex is compared against the text 男, and any other
		// value checks the female button.
		if (flag == 1) {
			person = (PersonModel) getIntent().getSerializableExtra("person");
			if ("男".equals(person.getSex())) {
				rb_sex_male.setChecked(true);
			} else {
				rb_sex_female.setChecked(true);
			}
			et_name.setText(person.getName());
			et_address.setText(person.getAddress());
			et_ID.setText(person.getCardId());
			et_phone.setText(person.getServNum());
			et_telPhone.setText(person.getTelPhone());
			et_remark.setText(person.getRemark());
			btn_birthday.setText(person.getBirth());
			cb_birthNotify.setChecked("1".equals(person.getIsRemind()));
			btn_delete.setVisibility(View.VISIBLE);// 设置删除按钮
		}
		
		loadGroupData();
	}
	/**
	 * Handles the group-load results on the main thread, so initGroup can touch the spinner. Both
	 * cases dismiss the progress dialog that loadGroupData showed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case Constants.NET_GET_GROUP:
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				initGroup((List)msg.obj);
				break;
			// Sent by GetGroupThread when element 0 of the returned array is null or absent; an
			// empty array also takes this path.
			case 10000:
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				Toast.makeText(getBaseContext(), "获取分组数据失败.", Toast.LENGTH_LONG).show();
				break;
			}
		};

	};
/**
 * 读取分组数据
 */
	private void loadGroupData() {
		NetParam param = new NetParam();
		param.setRequestUrl("http://www.backend.example//manage/ContactUser!queryGroup.action");
		param.setFlag(Constants.NET_GET_GROUP);
		// The dialog is shown before the worker starts and is dismissed only by handler's two
		// cases.
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
		AppApplication.getInstance().getThreadPool()
				.execute(new GetGroupThread(param));
	}
	/**
	 * 初始化分组数据
	 */
		private void initGroup(List group) {
			// Fills the array in list order, so spinner position i corresponds to group i.
			groups = new String[group.size()];
			for (int i = 0; i < group.size(); i++) {
				groups[i] = ((GroupModel) group.get(i)).getName();
			}
			ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, groups);
			sp_group.setAdapter(adapter);
			// Reads the mode and person from the intent again, instead of using the fields set in
			// onCreate.
			flag = getIntent().getIntExtra("flag", 0);
			if (flag == 1) {
				person = (PersonModel) getIntent().getSerializableExtra("person");
				String groupName = person.getGroupName();
				// Selects the first group whose name equals the stored one and stops. If nothing
				// matches, the spinner keeps its first position.
				for (int i = 0; i < group.size(); i++) {
					if (groupName.equals(groups[i])) {
						sp_group.setSelection(i , true);// 默认选中当前值
						return;
					}
				}
			}
			else{
				sp_group.setSelection(0 , true);// 默认选中第一值
			}
		}
		
	/**
	 * 获取所有分组线程
	 *
	 */
	private class GetGroupThread extends Thread {
		private NetParam param = null;

		public GetGroupThread(NetParam param) {
			this.param = param;
		}

		/**
		 * Runs the request off the main thread, then maps each JSON object's id and text fields
		 * into a GroupModel.
		 */
		public void run() {
			super.run();
			try {
				String jsonStr = NetUtil.httpRequest(param.getRequestUrl(),
						param.getParamsNameList(), param.getParamsValsList());
				
				JSONArray jsonArray = new JSONArray(
						jsonStr);
				if (!jsonArray.isNull(0)) {
					List<GroupModel> groups = new ArrayList<GroupModel>();
					for(int i=0;i<jsonArray.length();i++){
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						GroupModel group = new GroupModel();
						group.setId(jsonObject.getString("id"));
						group.setName(jsonObject.getString("text"));
						groups.add(group);
					}
					//发消息
					Message msg = new Message();
					msg.obj = groups;
					// msg.what carries the param's flag, here NET_GET_GROUP, which is the case in
					// handler that calls initGroup.
					msg.what = param.getFlag();
					handler.sendMessage(msg);
				}
				else{
					handler.sendEmptyMessage(10000);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, network or JSON parsing, goes to mHandler as NET_ERROR with the
				// request flag in arg1, rather than to the local handler.
				Message msg = new Message();
				msg.what = Constants.NET_ERROR;
				msg.obj = null;
				msg.arg1 = param.getFlag();
				mHandler.sendMessage(msg);
			}
		}
	}

	@Override
	protected void doHandlerMessage(Message msg) {
		switch (msg.what) {
		case Constants.NET_ADD_CONTACT:
			Toast.makeText(this, "添加成功.", Toast.LENGTH_SHORT).show();
			finish();
			break;
		case Constants.NET_MODIFY_CONTACT:
			Toast.makeText(this, "修改信息成功.", Toast.LENGTH_SHORT).show();
			break;
		case Constants.NET_DELETE_CONTACT:
			Toast.makeText(this, "删除成功.", Toast.LENGTH_SHORT).show();
			finish();
			break;
		}
	}


}
