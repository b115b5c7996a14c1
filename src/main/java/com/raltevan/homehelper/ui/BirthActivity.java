/*
 * Shows the contacts that have birthday reminders and lets the user open one for editing or open
 * the full contact list. On create and on every restart, loadPersonData sends a request through
 * netRequest tagged with NET_GET_CONTACT. The result comes back through doHandlerMessage, or
 * through responseError on failure. Both refill or clear persons_list in place and then notify the
 * adapter. That works because the adapter was built around this same list object and never gets a
 * new one.
 */
package com.raltevan.homehelper.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BirthActivity extends BaseTitleActivity {
	/**
	 * This one instance is handed to the adapter in onCreate and is only cleared and refilled,
	 * never reassigned, so the adapter always sees the current contents.
	 */
	private List<PersonModel> persons_list = new ArrayList<PersonModel>();

	private ListView mListView;

	private PersonListAdapter mAdapter;
	
	private Button btn_all;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.birth_contact);
		initTitleLayout();
		setTitle("过生日的联系人");
		setLeftBtnBack();
		
		mListView = (ListView) findViewById(R.id.list);
		
		btn_all = (Button) findViewById(R.id.btn_all);
		btn_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(BirthActivity.this,
						PersonManageActivity.class);
				// Flag 0 here, versus 1 with a person extra in the row click below, tells the
				// launched screens how they were opened.
				intent.putExtra("flag", 0);
				startActivity(intent);			
			}
		});

		mAdapter = new PersonListAdapter(this, persons_list);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				// The position indexes persons_list directly, which is the list the adapter was
				// built with, so a tapped row maps to the person shown in it.
				PersonModel person = persons_list.get(position);
				Intent intent = new Intent(BirthActivity.this, EditPersonActivity.class);
				intent.putExtra("person", person);
				intent.putExtra("flag", 1);
				startActivity(intent);
			}
		});

		loadPersonData();
	}

	/**
	 * The flag set here is what responseError and doHandlerMessage match on to recognise this
	 * request's outcome.
	 */
	private void loadPersonData() {
		NetParam param = new NetParam();
		param.setRequestUrl("http://www.service.example//manage/ContactUser!queryConnUsers.action");
		param.setFlag(Constants.NET_GET_CONTACT);
		param.addParam("isRemind", "1");
		param.addParam("pageIndex", "0");
		// Page 0 with size 1000 fetches one page only, so at most 1000 reminder contacts are
		// listed.
		param.addParam("pageSize", "1000");
		netRequest(param);
	}

	@Override
	protected void responseError(int flag) {
		super.responseError(flag);
		// A failed request for this list is reported as no birthday contacts, and the list is
		// emptied so rows from an earlier load do not linger.
		if (flag == Constants.NET_GET_CONTACT) {
			Toast.makeText(getBaseContext(), "暂时没有要过生日的联系人.", Toast.LENGTH_LONG).show();
			persons_list.clear();
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void doHandlerMessage(Message msg) {
		try {
			switch (msg.what) {
			case Constants.NET_GET_CONTACT:
				// Clearing first makes a reload replace the rows rather than append to them.
				// parsePerson runs after the clear, so if it throws, the list is already empty.
				persons_list.clear();
				persons_list.addAll(JsonParseTool.parsePerson(msg.obj.toString()));
				if (persons_list.size() == 0) {
					Toast.makeText(getBaseContext(), "暂无相关数据.", Toast.LENGTH_SHORT).show();
					mAdapter.notifyDataSetChanged();
					break;
				}
				// An empty result only adds a toast; both paths end with the same adapter refresh.
				mAdapter.notifyDataSetChanged();
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// The list was cleared before parsing failed, so this refresh shows an empty list
			// rather than stale rows.
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onRestart() {
		// Reloading on restart picks up changes made in the edit or manage screens once the user
		// comes back here.
		super.onRestart();
		loadPersonData();
	}

	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
		}
		
	};

	//向后台请求联系人分组信息
	private class GetGroupThread extends Thread {
		private NetParam param;
		public GetGroupThread(NetParam param) {
			this.param = param;
		}
		
		public void run() {
			
			super.run();
			try {
				String result = NetUtil.httpRequest(param.getRequestUrl(),
						param.getParamsNameList(), param.getParamsValsList());
				JSONArray groupArry = new JSONArray(result);
				if(!groupArry.isNull(0)){
					List<GroupModel> groups = new ArrayList<GroupModel>();
					for (int i = 0; i < groupArry.length(); i++) {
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
				}else{
					handler.sendEmptyMessage(10000);
				}		
			} catch (Exception e) {
				e.printStackTrace();
				Message msg = new Message();
				msg.what = Constants.NET_ERROR;
				msg.obj = null;
				msg.arg1 = param.getFlag();
				mHandler.sendMessage(msg);
			}
		}
	}
}
