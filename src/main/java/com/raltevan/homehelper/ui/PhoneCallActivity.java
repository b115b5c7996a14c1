/*
 * Shows unhandled missed calls from the server. Each row can add a remark, save the caller as a
 * contact, mark the call handled or open a linked task. All row controls share the listener l,
 * which reads two tags on the clicked view: a numeric action code and the data that action uses.
 * The remark and handled actions send a request whose reply, matched in doHandlerMessage, reloads
 * the whole list.
 */
package com.raltevan.homehelper.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.raltevan.homehelper.R;
import com.raltevan.homehelper.adapter.CallListAdapter;
import com.raltevan.homehelper.model.TaskModel;
import com.raltevan.homehelper.utils.Constants;
import com.raltevan.homehelper.utils.JsonParseTool;
import com.raltevan.homehelper.utils.net.NetParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PhoneCallActivity extends BaseTitleActivity {
	
	private ListView mListView;
	private CallListAdapter mAdapter;
	private List dataList = new ArrayList();
	
	private View.OnClickListener l = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {			
			// tag_key_flag must hold text that parses as an int, or parseInt throws. Codes with no
			// case below are ignored.
			int tag = Integer.parseInt(v.getTag(R.id.tag_key_flag).toString());
			
			switch (tag) {
			case 1000:
				final EditText et_remark = new EditText(PhoneCallActivity.this);
				et_remark.setHint("请输入备注");
				et_remark.setGravity(Gravity.TOP | Gravity.LEFT);
				et_remark.setSingleLine();
				et_remark.setTextSize(16);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(PhoneCallActivity.this)
					.setTitle("添加备注")
					.setView(et_remark)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {					
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String remark = et_remark.getText().toString();
							// Only the exact empty string is rejected. Any other remark is sent
							// unchanged.
							if("".equals(remark)){
								Toast.makeText(PhoneCallActivity.this, "备注不能为空.", Toast.LENGTH_SHORT).show();
							}
							else{
								NetParam param = new NetParam();
								param.setRequestUrl("http://www.helper-server.example//telManage/telManageAction!addCallRemark.action");
					 			param.setFlag(Constants.NET_ADD_CALL_REMARK);
					 			// v is final so the dialog callback can read its id tag. It reads
					 			// the tag when OK is pressed, not when the dialog opens.
					 			param.addParam("id", v.getTag(R.id.tag_key_data_id).toString());
					 			param.addParam("remark", remark);
				    			netRequest(param);
							}
						}
					})
					.setNegativeButton("取消", null);
				builder.create();
				builder.show();
				break;
			case 2000:
				Intent intent = new Intent(PhoneCallActivity.this, EditPersonActivity.class);
				// Here the data tag is passed on as the phone number for a new contact.
				intent.putExtra("phoneNum", v.getTag(R.id.tag_key_data_id).toString());
		    	startActivity(intent);
				break;
			case 3000:
				AlertDialog.Builder builder2 = new AlertDialog.Builder(PhoneCallActivity.this)
				.setTitle("提示")
				.setMessage("您确定标记该条记录为已处理吗?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						NetParam param = new NetParam();
						param.setRequestUrl("http://www.helper-server.example//telManage/telManageAction!dealMissCall.action");
			 			param.setFlag(Constants.NET_DEAL_MISS_CALL);
			 			param.addParam("id", v.getTag(R.id.tag_key_data_id).toString());
		    			netRequest(param);
					}
				})
				.setNegativeButton("取消", null);
				builder2.create();
				builder2.show();
				break;
			case 4000:
				Intent intent1 = new Intent(PhoneCallActivity.this, EditTaskActivity.class);
				// For this code the data tag must be a TaskModel, not a string, or the cast
				// throws.
				intent1.putExtra("task", (TaskModel)v.getTag(R.id.tag_key_data_id));
				startActivity(intent1);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.undeal_call);
		initTitleLayout();
		setTitle("待处理来电");		
		setRightButton(R.drawable.right_manage_call, new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PhoneCallActivity.this, CallManageActivity.class);
				startActivity(intent); 
			}
		});		
		
		int _flag = getIntent().getIntExtra("flag", 0);		
		// Only a flag of 2, not the default 0, adds the back button.
		if(_flag == 2){
			setLeftBtnBack();
		}
		mListView = (ListView) findViewById(R.id.call_list);
		// The adapter gets the same dataList reference and the shared listener l, and dataList is
		// only ever refilled in place.
		mAdapter = new CallListAdapter(this, dataList, 1, l);
		mListView.setAdapter(mAdapter);
		loadUnDealCall();		
	}
	
	private void loadUnDealCall(){
		NetParam param = new NetParam();
		param.setRequestUrl("http://www.helper-server.example/telManage/telManageAction!queryMissCallList.action");
		param.setFlag(Constants.NET_QUERY_MISS_CALL);
		// Asks for unhandled calls only. Page 0 with size 1000 takes them in a single request.
		param.addParam("isDeal", "0");
		param.addParam("pageIndex", "0");
		param.addParam("pageSize", "1000");
		netRequest(param);
	}

	@Override
	protected void doHandlerMessage(Message msg) {
		try {
			switch (msg.what) {
			case Constants.NET_QUERY_MISS_CALL:						 							 
					// Cleared before parsing, so a reply that fails to parse leaves dataList
					// empty.
					dataList.clear();
					dataList.addAll(JsonParseTool.parseCall(msg.obj.toString()));
					mAdapter.notifyDataSetChanged();
				break;
			case Constants.NET_ADD_CALL_REMARK:
				Toast.makeText(PhoneCallActivity.this, "添加备注成功.", Toast.LENGTH_SHORT).show();
				// Both success replies refetch the whole list instead of editing the row, so a
				// handled call drops out of the unhandled query.
				loadUnDealCall();
				break;
			case Constants.NET_DEAL_MISS_CALL:
				Toast.makeText(PhoneCallActivity.this, "处理成功.", Toast.LENGTH_SHORT).show();
				loadUnDealCall();
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(PhoneCallActivity.this, "数据解析失败.", Toast.LENGTH_SHORT).show();
		}
		
	}
}
