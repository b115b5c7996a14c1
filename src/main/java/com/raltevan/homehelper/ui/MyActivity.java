/*
 * Settings tab: a three-row list that opens BaseInfoActivity, ModifyPasswordActivity or
 * AboutActivity depending on the tapped position. It sends no network requests, so
 * doHandlerMessage has nothing to do.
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

/******************************************************************************
 * 
 * Settings UI.
 * 
 ******************************************************************************/

public class MyActivity extends BaseTitleActivity implements
		AdapterView.OnItemClickListener {

	private ListView mListView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reuses the shop_manage layout, which has to provide a view with the id list.
		setContentView(R.layout.shop_manage);

		// set up index title layout.
		initTitleLayout();
		setLeftBtnBack();
		setTitle("设置");

		// set up the function list view.
		mListView = (ListView) findViewById(R.id.list);
		// The order in which rows are added here must match the positions handled in onItemClick.
		List dataList = new ArrayList();
		dataList.add(new FunctionModel(R.drawable.my_baseinfo, "基本信息"));
		dataList.add(new FunctionModel(R.drawable.my_change, "修改密码"));
		dataList.add(new FunctionModel(R.drawable.my_about, "关于沃家助手"));
		mListView.setAdapter(new FunctionListAdapter(dataList, this));
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions outside 0 to 2 match no case and are ignored.
		switch (position) {
		case 0:
			Intent intent = new Intent(MyActivity.this, BaseInfoActivity.class);
			startActivity(intent);
			break;
		case 1:
			Intent intent1 = new Intent(MyActivity.this,
					ModifyPasswordActivity.class);
			startActivity(intent1);
			break;
		case 2:
			Intent intent2 = new Intent(MyActivity.this, AboutActivity.class);
			startActivity(intent2);
			break;
		}
	}

	@Override
	protected void doHandlerMessage(Message msg) {

	}
}
