/*
 * Collects a username and a password, checks that both are non-empty, and passes them to the
 * inherited login method. The reply comes back through doHandlerMessage. On NET_LOGIN it stores
 * the auto-login choice in the shared preferences from AppApplication, opens MainActivity and
 * finishes itself. The auto-login toggle is an ImageButton whose selected state acts as the
 * checkbox, and it starts selected.
 */
package com.raltevan.homehelper.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.raltevan.homehelper.R;
import com.raltevan.homehelper.utils.Constants;

/******************************************************************************
 * 
 * User login UI
 * 
 ******************************************************************************/

public class LoginActivity extends BaseActivity {

	private Button btn_login;

	private EditText ev_username, ev_password;

	private ImageButton btn_autoLogin;

	private TextView tv_forgetPwd;

	/**
	 * requestWindowFeature has to run before setContentView, because Android refuses a window
	 * feature that is requested after content is added.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);

		btn_login = (Button) findViewById(R.id.btn_login);
		ev_username = (EditText) findViewById(R.id.ev_username);
		ev_password = (EditText) findViewById(R.id.ev_password);
		btn_autoLogin = (ImageButton) findViewById(R.id.btn_check);
		tv_forgetPwd = (TextView) findViewById(R.id.tv_forget_pwd);
		// Auto login is on by default, and each click on the button flips its selected state.
		btn_autoLogin.setSelected(true);

		btn_autoLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_autoLogin.setSelected(!btn_autoLogin.isSelected());
			}
		});

		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String username = ev_username.getText().toString();
				String password = ev_password.getText().toString();
				// The username is checked first, so with both fields empty only the username toast
				// appears and login is never called.
				if (username == null || username.length() == 0) {
					Toast.makeText(getBaseContext(), "用户名不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					if (password == null || password.length() == 0) {
						Toast.makeText(getBaseContext(), "密码不能为空",
								Toast.LENGTH_SHORT).show();
					} else {
						login(username, password);
					}
				}
			}
		});

		tv_forgetPwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog dialog = new AlertDialog.Builder(LoginActivity.this)
						.create();
				dialog.setCancelable(true);
				dialog.setMessage("请联系客服重置密码.");
				dialog.setTitle("提示");

				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "知道了",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}

						});
				dialog.show();
			}
		});
	}

	@Override
	protected void doHandlerMessage(Message msg) {
		try {
			switch (msg.what) {
			case Constants.NET_LOGIN:
				// login succeeded: remember the auto login choice and open the main UI
				SharedPreferences sp = AppApplication.getInstance()
						.getSharePerferenceInstance();
				SharedPreferences.Editor editor = sp.edit();
				// The password is written only when auto login is selected; otherwise this branch
				// writes just isAutoLogin set to false.
				if (btn_autoLogin.isSelected()) {
					editor.putString("password", ev_password.getText()
							.toString());
					editor.putBoolean("isAutoLogin", true);
				} else
					editor.putBoolean("isAutoLogin", false);
				// commit writes synchronously, so the values are stored before MainActivity is
				// started.
				editor.commit();
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				// Finishing removes the login screen from the back stack, so Back from
				// MainActivity does not return here.
				finish();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
