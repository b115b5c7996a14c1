/*
 * Shows a two-row notification screen for unfinished chores and today's birthdays, then fills in
 * the counts from the server. onCreate builds both rows with zero counts, and loadData requests
 * the real counts. doHandlerMessage rewrites both row texts when the NET_GET_NOTIFICATION reply
 * arrives, and keeps the parsed model so the birthday row can decline to open when nothing is due.
 */
package com.raltevan.homehelper.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.raltevan.homehelper.R;
import com.raltevan.homehelper.adapter.FunctionListAdapter;
import com.raltevan.homehelper.model.FunctionModel;
import com.raltevan.homehelper.model.NotificationModel;
import com.raltevan.homehelper.utils.Constants;
import com.raltevan.homehelper.utils.JsonParseTool;
import com.raltevan.homehelper.utils.net.NetParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class NotificationActivity extends BaseTitleActivity implements AdapterView.OnItemClickListener{
	
	private ListView mListView;
	/**
	 * Row order is fixed: index 0 is the chore row and index 1 the birthday row. doHandlerMessage
	 * and onItemClick both address the rows by these positions.
	 */
	private List dataList;
	/**
	 * Stays null until the first reply parses, so a click on the birthday row before then only
	 * shows the toast.
	 */
	private NotificationModel model;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_manage);
		
		initTitleLayout();
		setTitle("消息提醒");
		
		mListView = (ListView) findViewById(R.id.list);
		dataList = new ArrayList();		
		dataList.add(new FunctionModel(R.drawable.notification_task, "您有0个家务未完成"));			
		dataList.add(new FunctionModel(R.drawable.notification_birthday, "您有0个朋友今天过生日"));
		
		mListView.setAdapter(new FunctionListAdapter(dataList, this));
		mListView.setOnItemClickListener(this);
		
		loadData();
	}
	
	private void loadData(){
		NetParam param = new NetParam(Constants.NET_GET_NOTIFICATION);    	
		String requestUrl = "http://www.helper-server.example//manage/userAction!queryTIPSByUser.action";
		param.setRequestUrl(requestUrl);		
		netRequest(param);
	}
	
	@Override
	protected void doHandlerMessage(Message msg) {
		switch (msg.what) {
		case Constants.NET_GET_NOTIFICATION:
			try {
				// If parsing throws, model keeps its previous value and both rows keep their old
				// text.
				model = JsonParseTool.parseNotification(msg.obj.toString());
				((FunctionModel)dataList.get(0)).setDes(String.format("您有%s个家务未完成", model.getTaskCnt()));
				((FunctionModel)dataList.get(1)).setDes(String.format("您有%s个朋友今天过生日", model.getBirthCnt()));
				((FunctionListAdapter)mListView.getAdapter()).notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getBaseContext(), "数据解析失败.", Toast.LENGTH_SHORT).show();
			}
			break;			
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		switch (position) {
		case 0:
			Intent intent = new Intent(NotificationActivity.this, TaskManageActivity.class);
			intent.putExtra("flag", 1);
			startActivity(intent);
			break;
		case 1:
			// The count is compared as a string, so a missing reply and a count of exactly "0"
			// both end in the toast.
			if(model != null && !"0".equals(model.getBirthCnt())){
				Intent intent2 = new Intent(NotificationActivity.this, BirthActivity.class);
				startActivity(intent2);
			}
			else{
				Toast.makeText(getBaseContext(), "暂时没有要过生日的联系人.", Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
	}
	
    @Override       
    protected void onRestart() {       
        super.onRestart();       
        // Runs when the activity comes back from being stopped, for example after
        // TaskManageActivity or BirthActivity closes, so the counts reflect changes made there.
        loadData();       
    } 

}
