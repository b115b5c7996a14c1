/*
 * Edits two automatic SMS texts and an on/off switch that are stored on the server. onCreate wires
 * the save button and then calls loadSmsData. Both requests go through the inherited netRequest,
 * and their replies arrive in doHandlerMessage tagged with the flag given to NetParam. et_sms_wj
 * maps to phoneNoSms and et_sms_yj maps to phoneOffSms, the same way when loading and when saving.
 */
package com.raltevan.homehelper.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.raltevan.homehelper.R;
import com.raltevan.homehelper.utils.Constants;
import com.raltevan.homehelper.utils.net.NetParam;

import org.json.JSONException;
import org.json.JSONObject;

/******************************************************************************
 * 
 * The UI of manage sms content.
 * 
 ******************************************************************************/

public class MessageActivity extends BaseTitleActivity {

	private RadioGroup rg_kg;

	private RadioButton rb_open, rb_close;

	private Button btn_save;

	private EditText et_sms_wj, et_sms_yj;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.message);

		// set up index title layout.
		initTitleLayout();
		setTitle("挂机短信");

		// A caller passing flag=1 gets a back button in the title; without the extra the default 0
		// leaves it out.
		int flag = getIntent().getIntExtra("flag", 0);
		if (flag == 1)
			setLeftBtnBack();

		rg_kg = (RadioGroup) findViewById(R.id.rg_kg);
		rb_open = (RadioButton) findViewById(R.id.rb_open);
		rb_close = (RadioButton) findViewById(R.id.rb_close);
		btn_save = (Button) findViewById(R.id.btn_save);
		et_sms_wj = (EditText) findViewById(R.id.et_sms_wj);
		et_sms_yj = (EditText) findViewById(R.id.et_sms_yj);

		btn_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String wj_sms = et_sms_wj.getText().toString();
				String yj_sms = et_sms_yj.getText().toString();
				// Both texts are required, so a single empty field stops the save before any
				// request is built.
				if ("".equals(wj_sms) || "".equals(yj_sms)) {
					Toast.makeText(getBaseContext(), "短信内容不能为空.",
							Toast.LENGTH_LONG).show();
					return;
				}
				NetParam param = new NetParam(Constants.NET_SAVE_HANG_MSG);
				String requestUrl = "http://www.homehelper.example//manage/HangSms!modifyHangSms.action";
				param.setRequestUrl(requestUrl);
				// If neither radio button is checked, no isSmsSend parameter is sent at all.
				if (rb_open.isChecked())
					param.addParam("isSmsSend", "1");
				if (rb_close.isChecked())
					param.addParam("isSmsSend", "0");
				param.addParam("phoneOffSms", yj_sms);
				param.addParam("phoneNoSms", wj_sms);
				netRequest(param);
			}
		});

		loadSmsData();
	}

	private void loadSmsData() {
		NetParam param = new NetParam(Constants.NET_GET_HANG_MSG);
		String requestUrl = "http://www.homehelper.example//manage/HangSms!queryHangSms.action";
		param.setRequestUrl(requestUrl);
		netRequest(param);
	}

	@Override
	protected void doHandlerMessage(Message msg) {
		try {
			switch (msg.what) {
			case Constants.NET_GET_HANG_MSG:
				// The reply text is parsed as JSON holding a hangSms object; a missing key throws
				// JSONException, which is handled below before any field is changed.
				JSONObject jsSms = new JSONObject(msg.obj.toString());
				JSONObject smsObj = jsSms.getJSONObject("hangSms");
				String phoneOffSms = smsObj.getString("phoneOffSms");
				String phoneNoSms = smsObj.getString("phoneNoSms");
				String isSmsSend = smsObj.getString("isSmsSend");
				// Any value other than "1", including "0", checks the close button.
				if ("1".equals(isSmsSend))
					rb_open.setChecked(true);
				else
					rb_close.setChecked(true);
				et_sms_wj.setText(phoneNoSms);
				et_sms_yj.setText(phoneOffSms);
				break;
			case Constants.NET_SAVE_HANG_MSG:
				Toast.makeText(getBaseContext(), "保存挂机短信内容成功.",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(getBaseContext(), "数据解析失败.", Toast.LENGTH_SHORT)
					.show();
		}
	}

}
