/*
 * Lists contacts as members (intent flag 1) or for birthday reminders (any other flag), with a
 * group filter, keyword search and group creation. Loading runs in a fixed order. loadGroupData
 * fetches groups on a pool thread, and its handler builds the spinner in initGroup before calling
 * loadPersonData, whose reply fills persons_list and splits it into person_map by group name.
 * persons_list is the one list the adapter shows, and search replies and spinner picks refill it
 * from the reply or from person_map.
 */
package com.raltevan.homehelper.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.raltevan.homehelper.R;
import com.raltevan.homehelper.adapter.PersonListAdapter;
import com.raltevan.homehelper.model.GroupModel;
import com.raltevan.homehelper.model.PersonModel;
import com.raltevan.homehelper.utils.Constants;
import com.raltevan.homehelper.utils.JsonParseTool;
import com.raltevan.homehelper.utils.net.NetParam;
import com.raltevan.homehelper.utils.net.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonManageActivity extends BaseTitleActivity {

	private PersonListAdapter mAdapter;
	private ListView mListView;
	
	/**
	 * Maps each spinner label to its contacts, and the first label holds every contact. It is
	 * rebuilt only when a contact load returns results while groups is set.
	 */
	private Map<String, List> person_map = new HashMap<String, List>();
	private List<PersonModel> persons_list = new ArrayList<PersonModel>();
	
	private EditText et_search;
	private Button btn_search;
	private Spinner sp_group;
	private Button btn_addGroup;
	/**
	 * Spinner labels: index 0 is the all-contacts label, followed by the group names in server
	 * order. It is null until the first group load succeeds.
	 */
	private String[] groups;
	/**
	 * 1 selects member mode, and anything else, including a missing extra (default 0), selects
	 * birthday mode. It picks the title, the screens opened by the add button and by item clicks,
	 * and whether the contact query adds isMember.
	 */
	private int flag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member);		
		
		initTitleLayout();		
		flag = getIntent().getIntExtra("flag", 0);
		String title = "";
		if(flag == 1){
			title = "会员管理";
		}
		else{
			title = "生日提醒";			
		}
		setTitle(title);
		setLeftBtnBack();
				
		setRightButton(R.drawable.icon_add, new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(flag == 1){
					Intent intent = new Intent(PersonManageActivity.this, EditMemberActivity.class);
					intent.putExtra("flag", 0);
					startActivity(intent);
				}
				else{
					Intent intent = new Intent(PersonManageActivity.this, EditPersonActivity.class);
					intent.putExtra("flag", 0);
					startActivity(intent);
				}				
			}
		});
		
		et_search = (EditText)findViewById(R.id.et_search);
		btn_search = (Button)findViewById(R.id.btn_search);		
		sp_group = (Spinner)findViewById(R.id.spinner_group);
		btn_addGroup = (Button)findViewById(R.id.btn_addGroup);
		
		mListView = (ListView)findViewById(R.id.list);
		
		btn_addGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final EditText et_groupName = new EditText(PersonManageActivity.this);
				et_groupName.setHint("请输入分组名称");
				et_groupName.setGravity(Gravity.TOP | Gravity.LEFT);
				et_groupName.setSingleLine();
				et_groupName.setTextSize(16);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(PersonManageActivity.this)
					.setTitle("新增分组")
					.setView(et_groupName)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {					
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String groupName = et_groupName.getText().toString();
							if("".equals(groupName)){
								Toast.makeText(PersonManageActivity.this, "分组名不能为空.", Toast.LENGTH_SHORT).show();
							}
							else{
				    			NetParam param = new NetParam();
				    			param.setRequestUrl("http://www.helper-server.example//manage/ContactUser!addGroup.action");
					 			param.setFlag(Constants.NET_ADD_GROUP);
					 			param.addParam("groupName", groupName);
				    			// The NET_ADD_GROUP reply triggers a full group reload, which in
				    			// turn reloads the contacts.
				    			netRequest(param);
							}
						}
					})
					.setNegativeButton("取消", null);
				builder.create();
				builder.show();
			}
		});
		btn_search.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				String keyword = et_search.getText().toString();
				if("".equals(keyword)){
					Toast.makeText(getBaseContext(), "关键字不能为空.", Toast.LENGTH_SHORT).show();
				}
				else{
					// Search results replace persons_list but leave person_map untouched, so
					// picking a spinner entry afterwards shows the last loaded group lists again.
					NetParam param = new NetParam();    			
	    			param.setRequestUrl("http://www.helper-server.example//manage/ContactUser!queryConnUsers.action");	    			
	    			param.setFlag(Constants.NET_SEARCH);
	    			param.addParam("searchText", keyword);
	    			param.addParam("pageIndex", "0");
	    			param.addParam("pageSize", "1000");    			
	    			netRequest(param);
				}
			}
		});
		mAdapter = new PersonListAdapter(this, persons_list);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// position indexes persons_list, which is whatever the adapter currently shows: a
				// group, the search results or all contacts.
				PersonModel person = persons_list.get(position);
				if(flag == 1){
					Intent intent = new Intent(PersonManageActivity.this, EditMemberActivity.class);
		    		intent.putExtra("person", person);
		    		intent.putExtra("flag", 1);
		    		startActivity(intent);
				}
				else{
					Intent intent = new Intent(PersonManageActivity.this, EditPersonActivity.class);
		    		intent.putExtra("person", person);
		    		intent.putExtra("flag", 1);
		    		startActivity(intent);
				}								    		
			}
		});
		loadGroupData();
	}
		
	private void initGroup(List group){
		// One extra slot holds the leading all-contacts label. For example, groups A and B give
		// the labels all, A, B, and an empty group list gives just the one label.
		groups = new String[group.size() + 1];
		groups[0] = "全部";
		for(int i=1; i<group.size()+1; i++){
			groups[i] = ((GroupModel)group.get(i-1)).getName();
		}

	    ArrayAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, groups);
	    // 设置下拉列表的风格
	    adapter.setDropDownViewResource(R.layout.spinner_drop);
	    // 将adapter 添加到spinner中
	    sp_group.setAdapter(adapter);
	    // 添加事件Spinner事件监听
	    sp_group.setSelection(0,true);	    
	    sp_group.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {				
				String groupName = groups[position];
				// No entry exists until a contact load with results has run, or after an empty
				// load clears the map. The list then goes empty instead of failing.
				List g_list = person_map.get(groupName);
				persons_list.clear();
				if(g_list == null){					
					g_list = new ArrayList<PersonModel>();
				}			    
				persons_list.addAll(g_list);
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {				
			}
		});		
	}
	
	private void loadGroupData(){
		NetParam param = new NetParam();    	
		param.setRequestUrl("http://www.helper-server.example//manage/ContactUser!queryGroup.action");
		param.setFlag(Constants.NET_GET_GROUP);
		if(!mProgressDialog.isShowing())
			mProgressDialog.show();
		// GetGroupThread runs on the application pool, parses the reply itself and posts the
		// finished list to handler, not to doHandlerMessage.
		AppApplication.getInstance().getThreadPool().execute(new GetGroupThread(param));
	}
		
	private void loadPersonData(){
		NetParam param = new NetParam();    	
		param.setRequestUrl("http://www.helper-server.example//manage/ContactUser!queryConnUsers.action");
		param.setFlag(Constants.NET_GET_CONTACT);
		// Member mode narrows the query with isMember=1. Birthday mode sends no such parameter.
		if(flag == 1)
			param.addParam("isMember", "1");		
		param.addParam("pageIndex", "0");
		param.addParam("pageSize", "1000");
		netRequest(param);
	}
	
	@Override
	protected void doHandlerMessage(Message msg) {
		try {
			switch (msg.what) {
			case Constants.NET_GET_CONTACT:
				persons_list.clear();
				persons_list.addAll(JsonParseTool.parsePerson(msg.obj.toString()));
				// An empty result also clears person_map, so every spinner choice then shows an
				// empty list until a later load has results.
				if(persons_list.size() == 0){
					Toast.makeText(getBaseContext(), "暂无相关数据.", Toast.LENGTH_SHORT).show();
					mAdapter.notifyDataSetChanged();
					person_map.clear();
				}
				else{
					mAdapter.notifyDataSetChanged();
					
					// groups is still null when the group list failed to load
					if(groups != null){
						List all_persons = new ArrayList<PersonModel>();
						all_persons.addAll(persons_list);
						person_map.put(groups[0], all_persons);
						// Each group collects the contacts whose group name equals its label
						// exactly. Contacts with no matching group appear only under the all
						// label, and with duplicate labels the later put stores an identical list.
						for(int j=1; j<groups.length; j++){
							List g_persons = new ArrayList<PersonModel>();
							for(int i=0; i<persons_list.size(); i++){
								PersonModel model = persons_list.get(i);
								if(groups[j].equals(model.getGroupName())){
									g_persons.add(model);
								}
							}
						    person_map.put(groups[j], g_persons);
						}
					}
				}					
				break;
			case Constants.NET_SEARCH:
				persons_list.clear();
				persons_list.addAll(JsonParseTool.parsePerson(msg.obj.toString()));
				if(persons_list.size() == 0){
					Toast.makeText(getBaseContext(), "暂无相关数据.", Toast.LENGTH_SHORT).show();
					mAdapter.notifyDataSetChanged();
				}
				else{
					mAdapter.notifyDataSetChanged();
				}					
				break;
			case Constants.NET_ADD_GROUP:
				Toast.makeText(getBaseContext(), "添加分组成功.", Toast.LENGTH_SHORT).show();
				loadGroupData();
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// persons_list was already cleared before the parse threw, so this refresh shows an
			// empty list.
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Fetches and parses the group list off the main thread. Results and the empty case go to
	 * handler, and exceptions go to mHandler with code NET_ERROR.
	 */
	private class GetGroupThread extends Thread {
		private NetParam param;

		public GetGroupThread(NetParam param) {
			this.param = param;
		}

		@Override
		public void run() {
			super.run();
			try {					
				String result = NetUtil.httpRequest(param.getRequestUrl(), param
						.getParamsNameList(), param.getParamsValsList());					
				
				// The reply must be a JSON array of objects with string id and text fields, and
				// text becomes the group name shown in the spinner. Any other shape throws into
				// the catch below.
				JSONArray groupArry = new JSONArray(result);
				// isNull is true for an empty array as well as for a null first element, so both
				// end in message 10000 and count as a failed load.
				if(!groupArry.isNull(0)){
					List groups = new ArrayList();
					for(int i=0; i<groupArry.length(); i++){
						JSONObject obj = groupArry.getJSONObject(i);
						GroupModel group = new GroupModel();
						group.setId(obj.getString("id"));
						group.setName(obj.getString("text"));
						groups.add(group);
					}
										
					Message msg = new Message();
					msg.obj = groups;
					msg.what = param.getFlag();
					handler.sendMessage(msg);
				}
				else
					handler.sendEmptyMessage(10000);
				
			} catch (Exception e) {
				e.printStackTrace();
				Message msg = new Message();
				msg.what = Constants.NET_ERROR;
				msg.obj = null;
				// The failing request's flag travels in arg1, since what already carries
				// NET_ERROR.
				msg.arg1 = param.getFlag();
				mHandler.sendMessage(msg);
			}
		}
	}
 
    private Handler handler = new Handler() {    	
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.NET_GET_GROUP:
				if(mProgressDialog.isShowing())
					mProgressDialog.dismiss();
				
				initGroup((List)msg.obj);
				// Contacts load only after the spinner exists, so the map built in
				// doHandlerMessage uses the new labels.
				loadPersonData();
				break;
				
			case 10000:
				if(mProgressDialog.isShowing())
					mProgressDialog.dismiss();
				
				Toast.makeText(getBaseContext(), "获取分组数据失败.", Toast.LENGTH_LONG).show();
				// On a first load groups stays null, so the contacts are shown but no per-group
				// map is built.
				loadPersonData();
				break;
			}
		}
	};

	@Override       
    protected void onRestart() {       
        super.onRestart();       
        loadPersonData();       
    } 
}
