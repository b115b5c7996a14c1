/*
 * Sends UTF-8 form-encoded POST requests and keeps a session cookie across calls through the app's
 * shared preferences. Each call builds its own client with connection and read timeouts, adds the
 * stored cookie as a Cookie header, posts the pairs, and on status 200 stores the returned cookie
 * and returns the body. Only status 200 counts as success. The two overloads differ in input type
 * and in what a non-200 status returns: the array form gives an empty string, the list form gives
 * null.
 */
package com.raltevan.homehelper.utils.net;

import android.content.SharedPreferences;

import com.raltevan.homehelper.ui.AppApplication;
import com.raltevan.homehelper.utils.ApplicationApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 网络传输 工具类
 * 
 */
public class NetUtil {

	/**
	 * 发送POST请求，并保存返回的会话Cookie
	 * 
	 * @param url
	 *            请求地址
	 * @param paramNames
	 *            参数名数组
	 * @param paramValues
	 *            参数值数组
	 * @return 请求结果
	 */
	public static String httpRequest(String url, final String[] paramNames,
			final String[] paramValues) throws Exception {
		String result = "";
		HttpParams httpParams = new BasicHttpParams();
		// Both values are milliseconds: 20 seconds to connect, 15 seconds of socket inactivity
		// while reading.
		int timeOut = 20000;
		int soTimeOut = 15000;
		HttpConnectionParams.setConnectionTimeout(httpParams, timeOut);
		HttpConnectionParams.setSoTimeout(httpParams, soTimeOut);
		HttpClient client = new DefaultHttpClient(httpParams);

		HttpPost post = new HttpPost(url);

		SharedPreferences sp = AppApplication.getInstance()
				.getSharePerferenceInstance();
		// The default "" means no Cookie header is sent until a response has stored one under this
		// same key.
		String sessionId = sp.getString("sessionId", "");

		if (sessionId != null && sessionId.length() > 0) {
			post.setHeader("Cookie", sessionId);
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (paramNames != null && paramNames.length > 0) {
			for (int i = 0; i < paramNames.length; i++) {
				// A null or empty names array gives an empty body; otherwise paramValues must be
				// at least as long as paramNames.
				params.add(new BasicNameValuePair(paramNames[i], paramValues[i]));
			}
		}

		HttpEntity formEntity = new UrlEncodedFormEntity(params, "UTF-8");
		post.setEntity(formEntity);

		HttpResponse response = client.execute(post);
		if (response.getStatusLine().getStatusCode() == 200) {
			Header[] headers = response.getHeaders("set-cookie");
			String value;
			// Every header writes the same key, so when several arrive the last one wins. For
			// example "JSESSIONID=abc; Path=/" is stored as "JSESSIONID=abc".
			for (int i = 0; i < headers.length; i++) {
				value = headers[i].getValue();
				SharedPreferences.Editor edit = sp.edit();
				// 只保存Cookie的名值部分，去掉后面的属性
				int end = value.indexOf(";");
				edit.putString("sessionId", end >= 0 ? value.substring(0, end) : value);
				edit.commit();
			}
			// The body is read before the connection manager is shut down, which would release the
			// connection.
			result = EntityUtils.toString(response.getEntity(), "UTF-8");
			ApplicationApi.log_nomal(result);
		} else {
			// A non-200 status is only logged, and the empty string from the start is returned.
			ApplicationApi.log_error(response.getStatusLine()
					.getStatusCode()+"");
		}
		client.getConnectionManager().shutdown();
		return result;
	}
	
	
	/**
	 * 发送POST请求，并保存返回的会话Cookie
	 * 
	 * @param url
	 *            请求地址
	 * @param paramNames
	 *            参数名集合
	 * @param paramValues
	 *            参数值集合
	 * @return 请求结果，失败时为null
	 */
	public static String httpRequest(String url, final List paramNames,
			final List paramValues) throws ClientProtocolException, IOException {
		HttpParams httpParams = new BasicHttpParams();
		int timeOut = 20000;
		int soTimeOut = 15000;
		HttpConnectionParams.setConnectionTimeout(httpParams, timeOut);
		HttpConnectionParams.setSoTimeout(httpParams, soTimeOut);
		HttpClient client = new DefaultHttpClient(httpParams);
		
		HttpPost post = new HttpPost(url);
		
		SharedPreferences sp = AppApplication.getInstance()
				.getSharePerferenceInstance();
		String sessionId = sp.getString("sessionId", "");
		
		if (sessionId != null && sessionId.length() > 0) {
			post.setHeader("Cookie", sessionId);
		}
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (paramNames != null && paramNames.size() > 0) {
			for (int i = 0; i < paramNames.size(); i++) {
				// String.valueOf turns a null element into the text "null" rather than failing;
				// paramValues must be at least as long as paramNames.
				params.add(new BasicNameValuePair(String.valueOf(paramNames.get(i)), String.valueOf(paramValues.get(i))));
			}
		}
		
		HttpEntity formEntity = new UrlEncodedFormEntity(params, "UTF-8");
		post.setEntity(formEntity);
		
		HttpResponse response = client.execute(post);
		if (response.getStatusLine().getStatusCode() == 200) {
			Header[] headers = response.getHeaders("set-cookie");
			String value;
			for (int i = 0; i < headers.length; i++) {
				value = headers[i].getValue();
				SharedPreferences.Editor edit = sp.edit();
				// 只保存Cookie的名值部分，去掉后面的属性
				int end = value.indexOf(";");
				edit.putString("sessionId", end >= 0 ? value.substring(0, end) : value);
				edit.commit();
			}
			String result = EntityUtils.toString(response.getEntity(), "UTF-8");
			ApplicationApi.log_nomal(result);
			// Shuts down here because this branch returns early and skips the shutdown below.
			client.getConnectionManager().shutdown();
			return result;
		} else {
			ApplicationApi.log_error(response.getStatusLine()
					.getStatusCode()+"");
		}
		client.getConnectionManager().shutdown();
		// Null marks a non-200 status; callers of this overload must check for it, unlike the
		// array form.
		return null;
	}
}
