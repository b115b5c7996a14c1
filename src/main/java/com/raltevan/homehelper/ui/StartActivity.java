/*
 * Launch screen that checks the server's version before letting the user in. onCreate sends the
 * version request. Its NET_QUERY_SOFT_VERSION reply goes through doHandlerMessage to
 * comparisonVersion, which either shows a non-cancellable upgrade dialog or moves on to auto-login
 * or LoginActivity. A NET_LOGIN reply opens MainActivity. responseError sends a failed version
 * query or login to LoginActivity.
 */
package com.raltevan.homehelper.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.view.Window;
import android.widget.Toast;

import com.raltevan.homehelper.R;
import com.raltevan.homehelper.service.UpdateService;
import com.raltevan.homehelper.utils.ApplicationApi;
import com.raltevan.homehelper.utils.Constants;
import com.raltevan.homehelper.utils.JsonParseTool;
import com.raltevan.homehelper.utils.net.NetParam;

import java.util.Map;

import org.json.JSONException;

/** 启动界面.**/
public class StartActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, so the title bar is removed
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.start);
		
		queryLastestVersionOnServer();
	}
	
	/**查询最新版本*/
	private  void queryLastestVersionOnServer(){
		NetParam param = new NetParam();
		String url = "http://www.app-server.example/userAction!getVersionInfo.action";
		param.setRequestUrl(url);
		param.setFlag(Constants.NET_QUERY_SOFT_VERSION);
		netRequest(param);
	}
	
	@SuppressWarnings("deprecation")
	private void comparisonVersion(String lastestVerNo,final String apkDownloadUrl, String remark) {
		try {
			PackageInfo pf = getPackageManager().getPackageInfo(getPackageName(), 0);
			String localVerNumStr = pf.versionName;
			// Versions are compared as floats parsed from the server's verNo and the local
			// versionName. Server "1.3" against local "1.2" gives 1.3 > 1.2 and shows the dialog;
			// an equal or lower server value skips it.
			float serverVerNum = Float.parseFloat(lastestVerNo);
			float localVerNum = Float.parseFloat(localVerNumStr);
			if(serverVerNum > localVerNum){
				String message = "发现新版本("+lastestVerNo+")\n\n新版本功能修改:\n"+remark+"\n\n由于本次软件更新有重大修改，用户必须升级到最新版本才可以使用本软件,是否升级到最新版本?";
				new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("升级提示")
				.setMessage(message)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//去更新应用程序。
						updateSoft(apkDownloadUrl);
					}
				})
				.setNegativeButton("下次更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Declining the update closes the launch screen instead of continuing.
						// setCancelable(false) leaves the two buttons as the only way out of the
						// dialog.
						finish();
					}
				})
				.setCancelable(false)
				.create().show();
			}else{
				//版本一致。判断是否自动登陆
				if(ApplicationApi.isAutoLogin()){
					// Auto-login uses the stored user id and password. A NET_LOGIN reply in
					// doHandlerMessage opens MainActivity, and a NET_LOGIN error in responseError
					// opens LoginActivity.
					login(ApplicationApi.getUserId(), ApplicationApi.getUserPassword());
				}else{
					Intent intent = new Intent(this,LoginActivity.class);
					startActivity(intent);
					finish();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			ApplicationApi.log_error("本地版本号获取失败");
		}
	}
	
	private void updateSoft(String downloadUrl){
		// The download starts only when ApplicationApi reports an SD card. Otherwise a long toast
		// is shown and the launch screen stays open with the dialog gone.
		if(ApplicationApi.isSDCardExist()){
			new UpdateService(mHandler,this,ApplicationApi.getUseDir(),downloadUrl);
		}else{
			Toast.makeText(this, "SD卡不存在，无法更新应用程序，应用程序可能无法正常使用！", Toast.LENGTH_LONG).show();
		}
	}
	
	protected void responseError(int flag) {
		super.responseError(flag);
		switch (flag) {
		case Constants.NET_LOGIN:
		case Constants.NET_QUERY_SOFT_VERSION:
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
			finish();
			break;
		}
	}
	
	protected void doHandlerMessage(Message msg) {
		String result = msg.obj.toString();
		try {
			switch (msg.what) {
			case Constants.NET_QUERY_SOFT_VERSION:
				//解析版本信息
				Map<String, String> map = JsonParseTool.parseQueryUpdate(result);
				// String.valueOf gives the text form of whatever the map holds for verNo, which
				// comparisonVersion then parses as a float.
				String lastestVerNo = String.valueOf(map.get("verNo"));
				String downloadUrl = map.get("url");
				String remark = map.get("remark");
				//对比版本。
				comparisonVersion(lastestVerNo,downloadUrl,remark);
				break;
			case Constants.NET_LOGIN:
				Intent intent = new Intent(this,MainActivity.class);
				startActivity(intent);
				finish();
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(getBaseContext(), "数据解析错误.", Toast.LENGTH_LONG).show();
		}
	}

}
