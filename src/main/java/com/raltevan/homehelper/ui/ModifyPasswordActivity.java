/*
 * Lets the user change their password using three input rows supplied by ModifyPwdListAdapter. On
 * save it reads the row texts by position and validates them. It then sends the old and new
 * password through the inherited netRequest under NET_CHANGE_PWD. doHandlerMessage only shows a
 * success toast and keeps the screen open.
 */
package com.raltevan.homehelper.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.raltevan.homehelper.R;
import com.raltevan.homehelper.adapter.ModifyPwdListAdapter;
import com.raltevan.homehelper.model.FunctionModel;
import com.raltevan.homehelper.utils.Constants;
import com.raltevan.homehelper.utils.net.NetParam;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class ModifyPasswordActivity extends BaseTitleActivity {

	private ListView mListView;

	private Button btn_save;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.modify_pwd);

		initTitleLayout();
		setTitle("修改密码");
		setLeftBtnBack();

		// set up the function list view.
		mListView = (ListView) findViewById(R.id.list);
		// Row order matters: getStrs indices 0, 1 and 2 are read as the old, new and repeated
		// password.
		List dataList = new ArrayList();
		dataList.add(new FunctionModel(R.drawable.change_icon, "原密码"));
		dataList.add(new FunctionModel(R.drawable.change_icon, "新密码"));
		dataList.add(new FunctionModel(R.drawable.change_icon, "重复新密码"));
		mListView.setAdapter(new ModifyPwdListAdapter(dataList, this));

		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ModifyPwdListAdapter mAdapter = (ModifyPwdListAdapter) mListView
						.getAdapter();
				String oldPwd = mAdapter.getStrs()[0];
				String newPwd = mAdapter.getStrs()[1];
				String repeatPwd = mAdapter.getStrs()[2];
				// The checks run in the order old empty, new empty, mismatch; the first one that
				// fails shows its toast and returns.
				if ("".equals(oldPwd)) {
					Toast.makeText(ModifyPasswordActivity.this, "旧密码不能为空.",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if ("".equals(newPwd)) {
					Toast.makeText(ModifyPasswordActivity.this, "新密码不能为空.",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// An empty repeat with a non-empty new password fails here as a mismatch; the
				// repeated value is only compared and is never sent.
				if (!newPwd.equals(repeatPwd)) {
					Toast.makeText(ModifyPasswordActivity.this, "两次输入的密码不一致.",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Built with the no-argument constructor, so the response flag has to be set
				// separately with setFlag.
				NetParam param = new NetParam();
				String url = "http://www.homehelper.example//manage/userAction!UpdatePwd.action";
				param.setRequestUrl(url);
				param.addParam("password", oldPwd);
				param.addParam("newpassword", newPwd);
				param.setFlag(Constants.NET_CHANGE_PWD);
				netRequest(param);
			}
		});
	}

	@Override
	protected void doHandlerMessage(Message msg) {
		switch (msg.what) {
		case Constants.NET_CHANGE_PWD:
			Toast.makeText(this, "修改密码成功.", Toast.LENGTH_LONG).show();
			break;

		default:
			break;
		}
	}
}
