/*
 * Hosts three SMS pages in a ViewPager, each with a tab button, and sends every server request
 * they need. The tab buttons and onPageSelected go through setPage, which loads the lists for
 * pages 1 and 2; page 0 is filled once, from onCreate. Every reply comes back to doHandlerMessage
 * keyed by its NET_ constant, which parses it and hands the result to the matching fragment.
 * saveGuaSms and deleteBlackList are public and send their requests the same way. Adding or
 * deleting a blacklist entry reloads the blacklist.
 */
package com.raltevan.homehelper.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.raltevan.homehelper.R;
import com.raltevan.homehelper.adapter.SmsPagerAdapter;
import com.raltevan.homehelper.utils.Constants;
import com.raltevan.homehelper.utils.JsonParseTool;
import com.raltevan.homehelper.utils.net.NetParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**短信管理*/
public class SmsManageActivity extends BaseTitleActivity implements ViewPager.OnPageChangeListener{

	/**
	 * Tab buttons for pages 0, 1 and 2, in that order. onPageSelected marks one of them and clears
	 * the other two.
	 */
	private Button btn_gjdx,btn_ptdx,btn_hmd;
	
	private ViewPager mPager;
	private GuaSmsFrament guaFrament;
	private BlackListFrament blackFrament;
	private NormalSmsFrament normalFrament;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_manage);
		initTitleLayout();
		setLeftBtnBack();
		setTitle("短信管理");
		
		mPager = (ViewPager) findViewById(R.id.pager);
		btn_gjdx = (Button) findViewById(R.id.btn_gjdx);
		btn_ptdx = (Button) findViewById(R.id.btn_ptdx);
		btn_hmd = (Button) findViewById(R.id.btn_hmd);
		btn_gjdx.setOnClickListener(clickListener);
		btn_ptdx.setOnClickListener(clickListener);
		btn_hmd.setOnClickListener(clickListener);
		
		// The order added here fixes the page indices used by clickListener, setPage,
		// onPageSelected and onRestart: 0 is the GuaSmsFrament page, 1 the normal list, 2 the
		// blacklist.
		List<Fragment> fragmentList = new ArrayList<Fragment>();
		guaFrament = new GuaSmsFrament();
		blackFrament = new BlackListFrament();
		normalFrament = new NormalSmsFrament();
		fragmentList.add(guaFrament);
		fragmentList.add(normalFrament);
		fragmentList.add(blackFrament);
		
		SmsPagerAdapter mAdapter = new SmsPagerAdapter(getSupportFragmentManager(), fragmentList);
		mPager.setAdapter(mAdapter);
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(this);
		
		btn_gjdx.setSelected(true);
		
		loadSmsData();
	}
	
	/**查询挂机短信*/
	private void loadSmsData() {
		NetParam param = new NetParam(Constants.NET_GET_HANG_MSG);
		String requestUrl =  "http://www.app-server.example//manage/HangSms!queryHangSms.action";
		param.setRequestUrl(requestUrl);
		netRequest(param);
	}
	
	/**加载短信列表*/
	private void loadNormalList() {
		NetParam param = new NetParam(Constants.NET_GET_NORMAL_LIST);
		String requestUrl =  "http://www.app-server.example//sms/smsAction!querySmsList.action";
		param.setRequestUrl(requestUrl);
		param.addParam("data", "data");
		param.addParam("pageIndex", "0");
		param.addParam("pageSize", "1000");
		netRequest(param);
	}
	
	/**加载黑名单*/
	private void loadBlackList() {
		NetParam param = new NetParam(Constants.NET_GET_BLACK_LIST);
		String requestUrl =  "http://www.app-server.example/manage/ManageBlackListAction!listMpBlackList.action";
		param.setRequestUrl(requestUrl);
		param.addParam("pageIndex", "0");
		param.addParam("pageSize", "1000");
		// Sends the paging window twice, as pageIndex/pageSize and as start/limit, both set to
		// start 0 with size 1000.
		param.addParam("start", "0");
		param.addParam("limit", "1000");
		netRequest(param);
	}
	
	/**更新挂机短信*/
	public void saveGuaSms(String wj_sms,String yj_sms,String isSendSms){
		NetParam param = new NetParam(Constants.NET_SAVE_HANG_MSG);
		String requestUrl =  "http://www.app-server.example//manage/HangSms!modifyHangSms.action";
		param.setRequestUrl(requestUrl);
		// The parameters cross over: yj_sms goes out as phoneOffSms and wj_sms as phoneNoSms, the
		// same keys read back in doHandlerMessage. isSendSms is passed through unchanged.
		param.addParam("phoneOffSms", yj_sms);
		param.addParam("phoneNoSms", wj_sms);
		param.addParam("isSmsSend", isSendSms);
		netRequest(param);
	}
	
	/**删除黑名单*/
	public void deleteBlackList(String id){
		NetParam param = new NetParam(Constants.NET_DELETE_BLACK);
		String requestUrl =  "http://www.app-server.example/manage/ManageBlackListAction!deleteBatchBlackList.action";
		param.setRequestUrl(requestUrl);
		// The id is sent unchanged as the ids value. The NET_DELETE_BLACK reply makes
		// doHandlerMessage reload the blacklist.
		param.addParam("ids", id);
		netRequest(param);
	}
	
	private View.OnClickListener clickListener =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_gjdx:
				setPage(0);
				break;
			case R.id.btn_ptdx:
				setPage(1);
				break;
			case R.id.btn_hmd:
				setPage(2);
				break;
			}
		}
	};
	
	/**
	 * Switches the pager and loads that page's list: 1 requests the normal SMS list and 2 the
	 * blacklist. Page 0 loads nothing here, because its settings are fetched in onCreate.
	 */
	private void setPage(int pageNum){
		mPager.setCurrentItem(pageNum);
		switch (pageNum) {
		case 1:
			loadNormalList();
			break;
		case 2:
			loadBlackList();
			break;
		}
	}
	
	protected void doHandlerMessage(Message msg) {
		try {
			switch (msg.what) {
			case Constants.NET_GET_HANG_MSG://查询设定
				// The reply must hold a hangSms object with all three string fields. A missing key
				// throws, and the catch below reports it with a parse-failure toast.
				JSONObject smsObj = new JSONObject(msg.obj.toString()).getJSONObject("hangSms");
				String phoneOffSms = smsObj.getString("phoneOffSms");
				String phoneNoSms = smsObj.getString("phoneNoSms");
				String isSmsSend = smsObj.getString("isSmsSend");
				guaFrament.setSmsInfo(phoneOffSms,phoneNoSms,isSmsSend);
				break;
			case Constants.NET_SAVE_HANG_MSG://更新挂机短信
				Toast.makeText(getBaseContext(), "保存挂机短信内容成功.", Toast.LENGTH_SHORT).show();
				break;
			case Constants.NET_GET_NORMAL_LIST://查询短信
				Toast.makeText(getBaseContext(), "获取成功.", Toast.LENGTH_SHORT).show();
				normalFrament.setDataList(JsonParseTool.parseNormalSmsList(msg.obj.toString()));
				break;
			case Constants.NET_GET_BLACK_LIST://查询黑名单
				Toast.makeText(getBaseContext(), "获取成功.", Toast.LENGTH_SHORT).show();
				blackFrament.setDataList(JsonParseTool.parseBlackSms(msg.obj.toString()));
				break;
			// Adding or deleting only shows a toast and reloads the blacklist, so the page 2 list
			// shows what the server returns rather than a local edit.
			case Constants.NET_ADD_BLACK://添加黑名单
				Toast.makeText(getBaseContext(), "添加成功.", Toast.LENGTH_SHORT).show();
				loadBlackList();
				break;
			case Constants.NET_DELETE_BLACK://删除黑名单
				Toast.makeText(getBaseContext(), "删除成功.", Toast.LENGTH_SHORT).show();
				loadBlackList();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getBaseContext(), "数据解析失败.", Toast.LENGTH_SHORT).show();
		}
		
	}


	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	
	
	/**
	 * Replaces the title bar's right button each time page 1 or 2 is selected. The index is
	 * captured, so a tap on page 1 opens EditNormalSmsActivity with flag 0 and a tap on page 2
	 * opens the add-blacklist dialog.
	 */
	private void setRightBtn(final int index){
		setRightButton(R.drawable.icon_add, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(index == 1){
					Intent intent = new Intent(SmsManageActivity.this,EditNormalSmsActivity.class);
					intent.putExtra("flag", 0);
					startActivity(intent);
				}else if(index == 2){
					showAlertDialog();
				}
			}
		});
	}

	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 0:
			btn_gjdx.setSelected(true);
			btn_hmd.setSelected(false);
			btn_ptdx.setSelected(false);
			// Page 0 has no add action, so the right button is hidden there; pages 1 and 2 set
			// their own action through setRightBtn.
			setRightButtonHide(true);//隐藏
			setPage(0);
			break;
		case 1:
			btn_gjdx.setSelected(false);
			btn_ptdx.setSelected(true);
			btn_hmd.setSelected(false);
			setRightBtn(1);
			setPage(1);
			break;
		case 2:
			btn_gjdx.setSelected(false);
			btn_ptdx.setSelected(false);
			btn_hmd.setSelected(true);
			setRightBtn(2);
			setPage(2);
			break;
		}
	}
	
	/**
	 * On return from another activity, such as EditNormalSmsActivity, the list of the page still
	 * showing is reloaded; page 0 is not reloaded.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if(mPager.getCurrentItem() == 1){
			loadNormalList();
		}else if(mPager.getCurrentItem() == 2){
			loadBlackList();
		}
	}
	
	/**新增黑名单对话框*/
	private void showAlertDialog(){
		View view = LayoutInflater.from(this).inflate(R.layout.add_blacklist_dialog, null);
		final EditText et_num = (EditText) view.findViewById(R.id.et_num);
		Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		final Spinner spinner_group = (Spinner) view.findViewById(R.id.spinner_group);
		// The chosen group is sent as its position in this array: the first entry sends 0, the
		// second 1, the third 2.
		String[] groups = { "全部","普通组","挂机组" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, groups);
		adapter.setDropDownViewResource(R.layout.spinner_drop);
		spinner_group.setAdapter(adapter);
		spinner_group.setSelection(0, true);
		
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setView(view, 0, 0, 0, 0);
		dialog.setTitle("新增黑名单");
		dialog.show();
		
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String num = et_num.getText().toString();
				// An empty number shows a toast and keeps the dialog open. Anything else closes
				// the dialog and sends NET_ADD_BLACK, whose reply reloads the blacklist.
				if("".equals(num)){
					Toast.makeText(SmsManageActivity.this, "请输入要屏蔽的手机号码.", Toast.LENGTH_SHORT).show();
				}else{
					dialog.dismiss();
					NetParam param = new NetParam(Constants.NET_ADD_BLACK);
					String requestUrl = "http://www.app-server.example/manage/ManageBlackListAction!addMpBlackList.action";
					param.setRequestUrl(requestUrl);
					param.addParam("servnum", num);
					param.addParam("groupid", spinner_group.getSelectedItemPosition()+"");
					netRequest(param);
				}
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
}
