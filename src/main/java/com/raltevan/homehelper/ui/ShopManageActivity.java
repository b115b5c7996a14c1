/*
 * Shows the household-management menu as a two-row list and opens the matching screen when a row
 * is tapped. The rows built in onCreate and the position switch in onItemClick must stay in the
 * same order, because the click handler decides by position alone. No network request is made, so
 * doHandlerMessage does nothing.
 */
package com.raltevan.homehelper.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raltevan.homehelper.R;
import com.raltevan.homehelper.adapter.FunctionListAdapter;
import com.raltevan.homehelper.model.FunctionModel;

import java.util.ArrayList;
import java.util.List;

/**家管功能列表*/
public class ShopManageActivity extends BaseTitleActivity implements AdapterView.OnItemClickListener{
	
	private ListView mListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_manage);
		initTitleLayout();
		setLeftBtnBack();
		setTitle("家庭管家");
		
		mListView = (ListView) findViewById(R.id.list);
		List<FunctionModel> dataList = new ArrayList<FunctionModel>();
		dataList.add(new FunctionModel(R.drawable.manage_member,"生日提醒"));
		dataList.add(new FunctionModel(R.drawable.manage_task,"家务管理"));
		mListView.setAdapter(new FunctionListAdapter(dataList, this));
		mListView.setOnItemClickListener(this);
	}


	@Override
	protected void doHandlerMessage(Message msg) {
		
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the first row added in onCreate and opens PersonManageActivity with flag
		// 0. Position 1 opens TaskManageActivity. Any other position does nothing.
		switch (position) {
		case 0:
			Intent intent = new Intent(ShopManageActivity.this, PersonManageActivity.class);
			intent.putExtra("flag", 0);
			startActivity(intent);
			break;
		case 1:
			Intent intent1 = new Intent(ShopManageActivity.this, TaskManageActivity.class);
			startActivity(intent1);
			break;
		}
	}
	
}
