/*
 * Shows and edits the current account's profile. onCreate fills the list with five blank
 * ChangeModel rows, wires the logout and save buttons, then loadBaseInfo requests the profile. The
 * NET_GET_BASE reply fills the header labels, replaces the five rows with server values and stores
 * the record id in userId. Save reads the five values back from the adapter by position and posts
 * them with that id under NET_CHANGE_BASE, so row order ties the list, the reply handler and the
 * parameter names together.
 */
package com.raltevan.homehelper.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltevan.homehelper.R;
import com.raltevan.homehelper.adapter.BaseInfoListAdapter;
import com.raltevan.homehelper.model.ChangeModel;
import com.raltevan.homehelper.utils.ActivityManager;
import com.raltevan.homehelper.utils.Constants;
import com.raltevan.homehelper.utils.net.NetParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseInfoActivity extends BaseTitleActivity{
	private BaseInfoListAdapter mAdapter;
	private TextView tv_username,tv_shopName,tv_bindNum;
	private ListView mListView;
	private Button btn_save,btn_quit;
	/**
	 * Rows given to the adapter; the reply handler clears and refills this same list, then
	 * notifies the adapter.
	 */
	List dataList=new ArrayList();
	/**
	 * Set from the id field of the NET_GET_BASE reply and sent as the id parameter when saving.
	 */
	String userId;
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_info);
		initTitleLayout();
		setTitle("基本信息");
		setLeftBtnBack();
		this.tv_username=(TextView)findViewById(R.id.tv_username);
		this.tv_shopName=(TextView)findViewById(R.id.tv_shopName);
		this.tv_bindNum=(TextView)findViewById(R.id.tv_bindnum);
		this.mListView=(ListView)findViewById(R.id.list);
		// Placeholder rows, so the list and the save handler have five items before the profile
		// arrives.
		dataList.add(new ChangeModel(R.drawable.baseinfo_contactname, "联系人姓名", ""));
		dataList.add(new ChangeModel(R.drawable.baseinfo_phone, "联系人电话", ""));
		dataList.add(new ChangeModel(R.drawable.baseinfo_address, "联系人地址", ""));
		dataList.add(new ChangeModel(R.drawable.baseinfo_remark, "备注", ""));
		dataList.add(new ChangeModel(R.drawable.baseinfo_sign, "签名", ""));
		mAdapter=new BaseInfoListAdapter(dataList,this);
		this.mListView.setAdapter(mAdapter);
		
		btn_save=(Button)findViewById(R.id.btn_save);
		btn_quit=(Button)findViewById(R.id.btn_quit);
		btn_quit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				AlertDialog.Builder builder=new AlertDialog.Builder(BaseInfoActivity.this)
				.setTitle("提示")
				.setMessage("您确定要退出登录吗?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens the login screen, finishes this one, then calls popAllActivity on
						// the ActivityManager this screen was pushed to in
						// BaseTitleActivity.onCreate.
						Intent intent=new Intent(BaseInfoActivity.this,LoginActivity.class);
						startActivity(intent);
						finish();
						ActivityManager.getScreenManager().popAllActivity();
					}
				})
				.setNegativeButton("取消", null);
				builder.create();
				builder.show();
			}
		});
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads exactly five rows by position; indexes 0 to 4 map to contactUser,
				// contactNum, address, remark and signAture, matching the order the rows are
				// added.
				String[] vals=new String[5];
				for(int i=0;i<vals.length;i++){
					ChangeModel model=(ChangeModel)mAdapter.getItem(i);
					vals[i]=model.getEdVal();
				}
				NetParam param=new NetParam();
				param.setRequestUrl("http://www.service.example//manage/userAction!UpdateUser.action");
				param.setFlag(Constants.NET_CHANGE_BASE);
				param.addParam("id", userId);
				param.addParam("contactUser", vals[0]);
				param.addParam("contactNum", vals[1]);
				param.addParam("address", vals[2]);
				param.addParam("remark", vals[3]);
				param.addParam("signAture", vals[4]);
				netRequest(param);
			}
		});
		loadBaseInfo();
	}
	private void loadBaseInfo(){
		NetParam param=new NetParam();
		// Sent with no parameters; the reply arrives in doHandlerMessage under NET_GET_BASE.
		param.setRequestUrl("http://www.service.example//manage/userAction!queryUserById.action");
		param.setFlag(Constants.NET_GET_BASE);
		netRequest(param);
	}
	@Override
	protected void doHandlerMessage(Message msg) {
		try{
			switch (msg.what) {
			case Constants.NET_GET_BASE:{
				// Every key is read before any view changes, so a missing key throws
				// JSONException, shows the parse-error toast and leaves the screen as it was.
				JSONObject jsonObj=new JSONObject(msg.obj.toString());
				JSONObject result=jsonObj.getJSONObject("result");
				String shopName=result.getString("name");
				String username=result.getString("userId");
				String bindNum=result.getString("telPhone");
				String contactUser=result.getString("contactUser");
				String contactNum=result.getString("contactNum");
				String address=result.getString("address");
				String remark=result.getString("remark");
				String sign=result.getString("signAture");
				userId=result.getString("id");
				
				tv_username.setText(username);
				tv_shopName.setText(shopName);
				tv_bindNum.setText(bindNum);
				// Rebuilt in the same order as in onCreate, so the save handler's index-based
				// mapping still holds.
				dataList.clear();
				dataList.add(new ChangeModel(R.drawable.baseinfo_contactname, "联系人姓名", contactUser));
				dataList.add(new ChangeModel(R.drawable.baseinfo_phone, "联系人电话", contactNum));
				dataList.add(new ChangeModel(R.drawable.baseinfo_address, "联系人地址", address));
				dataList.add(new ChangeModel(R.drawable.baseinfo_remark, "备注", remark));
				dataList.add(new ChangeModel(R.drawable.baseinfo_sign, "签名", sign));
				mAdapter.notifyDataSetChanged();
			}break;
			// The save reply only confirms with a toast; nothing is reloaded.
			case Constants.NET_CHANGE_BASE:{
				Toast.makeText(getBaseContext(), "修改信息成功.", Toast.LENGTH_SHORT).show();
			}break;
			default:
				break;
			}
		}catch (JSONException e) {
			Toast.makeText(this, "数据解析错误.", Toast.LENGTH_SHORT).show();
		}
	}
}
