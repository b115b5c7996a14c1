/*
 * Shows received and missed calls as two ViewPager pages, each backed by a CallFragment: page 0 is
 * fragment_yj for received calls and page 1 is fragment_wj for missed ones. Tab buttons, page
 * swipes and the search box all issue netRequest calls with a flag. doHandlerMessage uses that
 * flag to send the parsed list to the right fragment. One listener is shared by both fragments and
 * handles row actions by a numeric code stored on each clicked view. Adding a remark or marking a
 * call as dealt refreshes a list afterwards.
 */
package com.raltevan.homehelper.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.raltevan.homehelper.R;
import com.raltevan.homehelper.adapter.CallManagePagerAdapter;
import com.raltevan.homehelper.model.TaskModel;
import com.raltevan.homehelper.utils.Constants;
import com.raltevan.homehelper.utils.JsonParseTool;
import com.raltevan.homehelper.utils.net.NetParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * @ClassName: CallManageActivity
 * @Description: 通话管理页面
 * 
 */
public class CallManageActivity extends BaseTitleActivity implements ViewPager.OnPageChangeListener {

	private Button btn_wjld;
	private Button btn_yjld;
	private EditText et_search;
	private Button btn_search;
	private ViewPager mPager;
	
	/**
	 * fragment_yj is page 0, created with flag 0, and fragment_wj is page 1, created with flag 1.
	 */
	CallFragment fragment_yj, fragment_wj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_manage);
		initTitleLayout();
		setLeftBtnBack();
		setTitle("通话管理");

		et_search = (EditText) findViewById(R.id.et_search);

		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String keywords = et_search.getText().toString();

				// Only a truly empty string is rejected; a keyword of spaces is sent as is.
				if ("".equals(keywords)) {
					Toast.makeText(getBaseContext(), "关键字不能为空.", Toast.LENGTH_SHORT)
							.show();
				} else {
					// The visible page decides which list is searched. Unlike loadUnDealCall, the
					// missed-call search sends no isDeal parameter.
					if (mPager.getCurrentItem() == 0) {
						NetParam param = new NetParam();
						param.setRequestUrl("http://www.service.example/telManage/telManageAction!queryReceivedCallList.action");
						param.setFlag(Constants.NET_SEARCH_DEAL_CALL);
						param.addParam("pageIndex", "0");
						param.addParam("pageSize", "1000");
						param.addParam("contactName", keywords);
						netRequest(param);
					} else {
						NetParam param = new NetParam();
						param.setRequestUrl("http://www.service.example/telManage/telManageAction!queryMissCallList.action");
						param.setFlag(Constants.NET_SEARCH_MISS_CALL);
						param.addParam("pageIndex", "0");
						param.addParam("pageSize", "1000");
						param.addParam("contactName", keywords);
						netRequest(param);
					}
				}

			}
		});

		btn_wjld = (Button) findViewById(R.id.btn_wjld);
		btn_wjld.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// If the pager is on the other page, setCurrentItem also fires onPageSelected,
				// which issues the same load; the direct call covers a tap while the page is
				// already showing.
				btn_yjld.setSelected(false);
				btn_wjld.setSelected(true);
				mPager.setCurrentItem(1);
				loadUnDealCall();
			}
		});

		btn_yjld = (Button) findViewById(R.id.btn_yjld);
		btn_yjld.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				btn_wjld.setSelected(false);
				btn_yjld.setSelected(true);
				mPager.setCurrentItem(0);
				loadDealCall();
			}
		});
		
		// mPager is assigned after the button listeners are registered; those listeners touch it
		// only when clicked, by which time it is set.
		mPager = (ViewPager) findViewById(R.id.pager);
		List<android.support.v4.app.Fragment> fragment_list = new ArrayList<android.support.v4.app.Fragment>();
		fragment_yj = CallFragment.newInstance(0);
		fragment_wj = CallFragment.newInstance(1);
		fragment_list.add(fragment_yj);
		fragment_list.add(fragment_wj);
		CallManagePagerAdapter mAdapter = new CallManagePagerAdapter(getSupportFragmentManager(), fragment_list);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(this);
		mPager.setCurrentItem(0);
		
		// The first page is marked and loaded directly here rather than relying on the page-change
		// callback.
		btn_yjld.setSelected(true);
		loadDealCall();
	}

	private void loadDealCall() {
		NetParam param = new NetParam();
		param.setRequestUrl("http://www.service.example/telManage/telManageAction!queryReceivedCallList.action");
		param.setFlag(Constants.NET_QUERY_DEAL_CALL);
		param.addParam("pageIndex", "0");
		param.addParam("pageSize", "1000");
		netRequest(param);
	}

	private void loadUnDealCall() {
		NetParam param = new NetParam();
		param.setRequestUrl("http://www.service.example/telManage/telManageAction!queryMissCallList.action");
		param.setFlag(Constants.NET_QUERY_MISS_CALL);
		// Only the missed-call load sends isDeal, set to 0; the received-call load sends just
		// paging.
		param.addParam("isDeal", "0");
		param.addParam("pageIndex", "0");
		param.addParam("pageSize", "1000");
		netRequest(param);
	}

	@Override
	protected void doHandlerMessage(Message msg) {
		try {
			// Query and search results for received calls go to fragment_yj, and those for missed
			// calls go to fragment_wj. Each call replaces that fragment's adapter wholesale.
			switch (msg.what) {
			case Constants.NET_QUERY_MISS_CALL:
				// call_list is declared in this first case, and the later cases only assign it,
				// because all cases of a switch share one scope.
				List call_list = JsonParseTool.parseCall(msg.obj.toString());
				fragment_wj.setDataList(call_list, listener);
				break;
			case Constants.NET_QUERY_DEAL_CALL:
				call_list = JsonParseTool.parseCall(msg.obj.toString());
				fragment_yj.setDataList(call_list, listener);
				break;
			case Constants.NET_SEARCH_DEAL_CALL:
				call_list = JsonParseTool.parseCall(msg.obj.toString());
				fragment_yj.setDataList(call_list, listener);
				break;
			case Constants.NET_SEARCH_MISS_CALL:
				call_list = JsonParseTool.parseCall(msg.obj.toString());
				fragment_wj.setDataList(call_list, listener);
				break;
			case Constants.NET_ADD_CALL_REMARK:
				Toast.makeText(this, "添加备注成功.", Toast.LENGTH_SHORT).show();
				// After a remark is saved, whichever page is on screen is reloaded to show it.
				if (mPager.getCurrentItem() == 0) {
					loadDealCall();
				} else {
					loadUnDealCall();
				}
				break;
			case Constants.NET_DEAL_MISS_CALL:
				Toast.makeText(this, "处理成功.", Toast.LENGTH_SHORT).show();
				// Marking a call as dealt happens only from the missed-call rows, so only that
				// list is reloaded.
				loadUnDealCall();
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, "数据解析失败.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Rows tag their views with an action code under tag_key_flag and a payload under
	 * tag_key_data_id. Code 1000 asks for a remark, 2000 opens EditPersonActivity with the payload
	 * as phoneNum, 3000 confirms marking a call as dealt, and 4000 opens EditTaskActivity. For
	 * 1000 to 3000 the payload is read through toString; for 4000 it must be a TaskModel.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The code tag is converted with toString and parseInt, so a non-numeric tag throws
			// NumberFormatException here.
			int tag = Integer.parseInt(v.getTag(R.id.tag_key_flag).toString());
			// The dialog callbacks run later and need a final reference to the clicked view to
			// read its payload.
			final View tagView = v;
			switch (tag) {
			case 1000:
				final EditText et_remark = new EditText(CallManageActivity.this);
				et_remark.setHint("请输入备注");
				et_remark.setGravity(Gravity.TOP | Gravity.LEFT);
				et_remark.setSingleLine();
				et_remark.setTextSize(16);
				AlertDialog.Builder builder = new AlertDialog.Builder(CallManageActivity.this)
						.setTitle("添加备注")
						.setView(et_remark)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										String remark = et_remark.getText()
												.toString();
										// AlertDialog closes on the positive button anyway, so an
										// empty remark only shows a toast and the user must reopen
										// the dialog.
										if ("".equals(remark)) {
											Toast.makeText(
													CallManageActivity.this,
													"备注不能为空.",
													Toast.LENGTH_SHORT).show();
										} else {
											NetParam param = new NetParam();
											param.setRequestUrl("http://www.service.example//telManage/telManageAction!addCallRemark.action");
											param.setFlag(Constants.NET_ADD_CALL_REMARK);
											param.addParam("id", tagView
													.getTag(R.id.tag_key_data_id)
													.toString());
											param.addParam("remark", remark);
											netRequest(param);
										}
									}
								}).setNegativeButton("取消", null);
				builder.create();
				builder.show();
				break;
			case 2000:
				Intent intent = new Intent(CallManageActivity.this,
						EditPersonActivity.class);
				intent.putExtra("phoneNum", tagView.getTag(
						R.id.tag_key_data_id).toString());
				startActivity(intent);
				break;
			case 3000:
				// builder is the variable declared in case 1000, reused because the cases share
				// one scope.
				builder = new AlertDialog.Builder(CallManageActivity.this)
						.setTitle("提示")
						.setMessage("您确定标记该条记录为已处理吗?")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										NetParam param = new NetParam();
										param.setRequestUrl("http://www.service.example//telManage/telManageAction!dealMissCall.action");
										param.setFlag(Constants.NET_DEAL_MISS_CALL);
										param.addParam("id", tagView.getTag(
												R.id.tag_key_data_id)
												.toString());
										netRequest(param);
									}
								}).setNegativeButton("取消", null);
				builder.create();
				builder.show();
				break;
			case 4000:
				intent = new Intent(CallManageActivity.this,
						EditTaskActivity.class);
				// For code 4000 the payload tag must hold a TaskModel, or this cast throws
				// ClassCastException.
				TaskModel task = (TaskModel) tagView
						.getTag(R.id.tag_key_data_id);
				intent.putExtra("task", task);
				startActivity(intent);
				break;
			}
		}
	};

	@Override
	public void onPageScrollStateChanged(int position) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Swiping keeps the tab buttons in step with the page and reloads that page's list every
		// time it becomes selected.
		switch (position) {
		case 0:
			btn_wjld.setSelected(false);
			btn_yjld.setSelected(true);
			loadDealCall();
			break;
		case 1:
			btn_wjld.setSelected(true);
			btn_yjld.setSelected(false);
			loadUnDealCall();
			break;
		}
	}
}
