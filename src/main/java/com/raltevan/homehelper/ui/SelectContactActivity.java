/*
 * Shows the contact list fetched from the server as checkable rows and returns the checked
 * people's numbers to the caller. onCreate binds the adapter to persons_list and starts the
 * request in loadPersonData. The NET_GET_CONTACT reply lands in doHandlerMessage, which refills
 * the list and refreshes the adapter. The OK button reads the adapter's checked rows, joins their
 * getServNum values with semicolons and finishes with RESULT_OK, carrying them under the
 * "contacts" extra.
 */
package com.raltevan.homehelper.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.raltevan.homehelper.R;
import com.raltevan.homehelper.adapter.SelectPersonListAdapter;
import com.raltevan.homehelper.model.PersonModel;
import com.raltevan.homehelper.utils.Constants;
import com.raltevan.homehelper.utils.JsonParseTool;
import com.raltevan.homehelper.utils.net.NetParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**选择联系人*/
public class SelectContactActivity extends BaseTitleActivity {

	private ListView mListView;
	private SelectPersonListAdapter mAdapter;
	private Button btn_ok;

	/**
	 * Filled in place with clear and addAll and never reassigned, so the object handed to the
	 * adapter in onCreate is never replaced.
	 */
	@SuppressWarnings("rawtypes")
	private List persons_list = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_contact);
		initTitleLayout();
		setTitle("选择联系人");
		setLeftBtnBack();

		mListView = (ListView) findViewById(R.id.list);
		btn_ok = (Button) findViewById(R.id.btn_ok);

		mAdapter = new SelectPersonListAdapter(this, persons_list);
		mListView.setAdapter(mAdapter);
		loadPersonData();
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List list = mAdapter.getCheckedList();
				String phoneStr = "";
				int k = 0;
				for(int i = 0; i<list.size();i++){
					PersonModel model = (PersonModel) list.get(i);
					phoneStr = phoneStr + model.getServNum()+";";
					k++;
				}
				// Drops the trailing separator only when at least one row was checked: two numbers
				// A and B give "A;B;", then "A;B". With no checked rows an empty string is still
				// returned with RESULT_OK.
				if(k>0){
					phoneStr = phoneStr.substring(0,phoneStr.length()-1);
				}
				Intent intent = new Intent();
				intent.putExtra("contacts", phoneStr);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**查询个人名单*/
	private void loadPersonData() {
		NetParam param = new NetParam();
		String url = "http://www.app-server.example//manage/ContactUser!queryConnUsers.action";
		param.setRequestUrl(url);
		param.setFlag(Constants.NET_GET_CONTACT);
		// A single request with page index 0 and page size 1000; no further pages are ever
		// requested.
		param.addParam("pageIndex", "0");
		param.addParam("pageSize", "1000");
		netRequest(param);
	}

	protected void doHandlerMessage(Message msg) {
		try {
			switch (msg.what) {
			case Constants.NET_GET_CONTACT:
				persons_list.clear();
				persons_list.addAll(JsonParseTool.parsePerson(msg.obj.toString()));
				mAdapter.notifyDataSetChanged();
				
				if (persons_list.size() == 0) {
					Toast.makeText(getBaseContext(), "暂无相关数据.", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
