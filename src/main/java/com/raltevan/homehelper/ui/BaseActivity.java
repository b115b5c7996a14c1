/*
 * Base for screens that send form-style HTTP requests off the UI thread and receive the results
 * through a shared Handler. netRequest shows a progress dialog and runs a NetRequestThread on the
 * application's fixed pool. That thread calls NetUtil.httpRequest and asks JsonParseTool whether
 * the response carries a message. It then posts either the raw result under the request's flag, or
 * Constants.NET_ERROR with the flag in arg1. The Handler hides the dialog, toasts any error text
 * and calls responseError, stores login data for NET_LOGIN, and passes other non-null results to
 * the subclass's doHandlerMessage.
 */
package com.raltevan.homehelper.ui;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.raltevan.homehelper.ui.widgets.CustomProgressDialog;
import com.raltevan.homehelper.utils.Constants;
import com.raltevan.homehelper.utils.JsonParseTool;
import com.raltevan.homehelper.utils.net.NetParam;
import com.raltevan.homehelper.utils.net.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends FragmentActivity{
	protected CustomProgressDialog mProgressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate; the Handler and netRequest both use it, so onCreate must run before
		// any request or message.
		mProgressDialog=new CustomProgressDialog(this);
	}
	/**
	 * The field initializer runs while the Activity is built on the main thread, so this Handler
	 * processes messages there.
	 */
	@SuppressLint("HandlerLeak") protected Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
			}
			if(msg.what==Constants.NET_ERROR){
				if(msg.obj!=null){
					String responseMsg=String.valueOf(msg.obj);
					Toast.makeText(getBaseContext(), responseMsg, Toast.LENGTH_LONG).show();
				}
				responseError(msg.arg1);
			}else{
				// A login result goes to loginSuccess first and then, because obj is non-null, to
				// doHandlerMessage as well.
				if(msg.what==Constants.NET_LOGIN){
					loginSuccess(msg.obj.toString());
				}
				// A success message whose obj is null reaches no subclass code.
				if(msg.obj!=null){
					doHandlerMessage(msg);
				}
			}
		}
	};
	protected abstract void doHandlerMessage(Message msg);
	/**
	 * Receives the failed request's flag from arg1; the default does nothing.
	 */
	protected void responseError(int flag){
		
	}
	protected void netRequest(NetParam param){
		if(!mProgressDialog.isShowing()){
			mProgressDialog.show();
		}
		// Relies on AppApplication being the running Application, since getInstance is set in its
		// onCreate.
		AppApplication.getInstance().getThreadPool().execute(new NetRequestThread(param));
	}
	/**
	 * 登录请求
	 * @param username
	 * @param password
	 */
	protected void login(String username,String password){
		NetParam param=new NetParam();
		String url="http://www.service.example/Login!loginSys.action";
		
		param.setRequestUrl(url);
		param.addParam("userId", username);
		param.addParam("password", password);
		param.setFlag(Constants.NET_LOGIN);
		netRequest(param);
	}
	/**
	 * 登录成功
	 */
	private void loginSuccess(String result) {
		try {
			JSONObject jsonObj=new JSONObject(result);
			String loginTime=jsonObj.getString("loginTime");
			String userId=jsonObj.getString("userId");
			String phoneCall=jsonObj.getString("called");
			String userName=jsonObj.getString("userName");
			SharedPreferences sp=AppApplication.getInstance().getSharePerferenceInstance();
			SharedPreferences.Editor editor=sp.edit();
			editor.putString("userId", userId);
			editor.putString("loginTime", loginTime);
			editor.putString("phoneCall", phoneCall);
			editor.putString("userName", userName);
			editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	class NetRequestThread extends Thread{
		private NetParam param;
		public NetRequestThread(NetParam param){
			this.param=param;
		}
		@Override
		public void run() {
			super.run();
			try{
				String result=NetUtil.httpRequest(param.getRequestUrl(), param.getParamsNameList(), param.getParamsValsList());
				if(result!=null){
					
					// A non-null return is shown to the user as an error message; null means the
					// result is passed on under the request's flag.
					String responseMsg=JsonParseTool.parseJsonMsg(result);
					if(responseMsg==null){
						Message message=new Message();
						message.what=param.getFlag();
						message.obj=result;
						mHandler.sendMessage(message);
					}else{
						Message msg=new Message();
						msg.what=Constants.NET_ERROR;
						msg.obj=responseMsg;
						msg.arg1=param.getFlag();
						mHandler.sendMessage(msg);
					}
				}else{
					// A null response becomes an error with no text, so no toast is shown and only
					// responseError runs.
					Message msg=new Message();
					msg.what=Constants.NET_ERROR;
					msg.obj=null;
					msg.arg1=param.getFlag();
					mHandler.sendMessage(msg);
					System.out.println("服务器返回了异常消息2");
				}
			}catch (Exception e) {
				e.printStackTrace();
				Message msg=new Message();
				msg.what=Constants.NET_ERROR;
				msg.obj=null;
				msg.arg1=param.getFlag();
				mHandler.sendMessage(msg);
			}
		}
	}
}
