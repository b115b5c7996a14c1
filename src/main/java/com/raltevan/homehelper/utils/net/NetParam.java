/*
 * Bundles everything a request needs: a target URL, two parallel lists of parameter names and
 * values kept in step by index, and an int flag that lets one caller tell apart several requests
 * it has in flight.
 */
package com.raltevan.homehelper.utils.net;

import java.util.ArrayList;
import java.util.List;

/**
 * 方便网络请求中的请求参数的传递
 * 
 */
public class NetParam {
	private String requestUrl;// 请求路径
	private List paramsNameList ;// 请求参数名的集合
	private List paramsValsList ;// 对应请求参数名的集合的值
	private int flag;// 标志位，以区分同一展现层多个请求

	public NetParam() {
		paramsNameList = new ArrayList();
		paramsValsList = new ArrayList();
	}
	/**
	 * Chains to the no-arg constructor first so both lists exist before the flag is set.
	 */
	public NetParam(int flag){
	     this();
	     this.flag = flag;
	}
	/**
	 * 新增一个参数
	 * @param paramName
	 * @param paramVal
	 */
	public void addParam(String paramName,String paramVal){
		paramsNameList.add(paramName);
		paramsValsList.add(paramVal);
	}
	/**
	 * 新增多个参数
	 * @param paramNames
	 * @param paramVals
	 */
	public void addParams(String[] paramNames,String[] paramVals){
		// Loops over the names, so paramVals must have at least paramNames.length entries or
		// indexing throws ArrayIndexOutOfBoundsException.
		for(int i=0;i< paramNames.length;i++){
			this.addParam(paramNames[i], paramVals[i]);
		}
	}
	public String getRequestUrl() {
		return requestUrl;
	}

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	public List getParamsNameList() {
		return paramsNameList;
	}

	/**
	 * Replacing one list alone can leave names and values out of step, since pairing is purely by
	 * index.
	 */
	public void setParamsNameList(List paramsNameList) {
		this.paramsNameList = paramsNameList;
	}

	public List getParamsValsList() {
		return paramsValsList;
	}

	public void setParamsValsList(List paramsValsList) {
		this.paramsValsList = paramsValsList;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

}
