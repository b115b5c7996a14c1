/*
 * Turns server JSON replies into model objects, maps or a status message, using one static method
 * per reply shape. Every method builds a fresh JSONObject from the raw reply text and reads
 * required keys with getString, getInt or getJSONObject. A missing key or malformed text therefore
 * throws JSONException, which callers such as TaskManageActivity.doHandlerMessage catch. List
 * replies share one pattern: a count field guards an array whose elements each become one model.
 */
package com.raltevan.homehelper.utils;

import com.raltevan.homehelper.model.BlackSmsListModel;
import com.raltevan.homehelper.model.CallModel;
import com.raltevan.homehelper.model.NotificationModel;
import com.raltevan.homehelper.model.PersonModel;
import com.raltevan.homehelper.model.SmsModel;
import com.raltevan.homehelper.model.TaskModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseTool {
	/**
	 * Returns null on success and the server's message on failure. Either success or SUCCESS being
	 * true counts as success; optBoolean yields false for an absent key. For example,
	 * {"SUCCESS":false,"message":"x"} gives "x", while a failed reply with no message key still
	 * gives null.
	 */
	public static String parseJsonMsg(String strJson) throws JSONException {
		String mtypeStr=null;
		JSONObject jsonObj = new JSONObject(strJson);
		boolean isSuccess = jsonObj.optBoolean("success");
		if(!isSuccess)
		{
			isSuccess = jsonObj.optBoolean("SUCCESS");
			if(isSuccess == false && jsonObj.has("message")){
				mtypeStr = jsonObj.getString("message");
			}
		}
		return mtypeStr;
	}
	
	/**
	 * Reads the update details nested under result into a map with keys url, remark, enForceFlag
	 * and verNo. Any absent field throws instead of leaving its entry out.
	 */
	public static Map<String, String> parseQueryUpdate(String strJson) throws JSONException {
		JSONObject jsonObj = new JSONObject(strJson);
		JSONObject jsonObj1 = jsonObj.getJSONObject("result");
		String url = jsonObj1.getString("actURL");
		String remark = jsonObj1.getString("remark");
		String enForceFlag = jsonObj1.getString("enForceFlag");
		String verNo = jsonObj1.getString("verNO");
		Map<String,String> map = new HashMap<String,String>();
		map.put("url", url);
		map.put("remark", remark);
		map.put("enForceFlag", enForceFlag);
		map.put("verNo", verNo);
		return map;
	}
	
	/**
	 * The three counts are kept as strings, not parsed to numbers.
	 */
	public static NotificationModel parseNotification(String strJson) throws JSONException {
		NotificationModel model = new NotificationModel();
		JSONObject jsonObj = new JSONObject(strJson);
		model.setBirthCnt(jsonObj.getString("birthCnt"));
		model.setMissCallCnt(jsonObj.getString("missCallCnt"));
		model.setTaskCnt(jsonObj.getString("taskCnt"));
		return model;
	}
	
	/**
	 * Returns an empty list when total is zero or negative, and data is not read then. Otherwise
	 * the loop runs over the array's own length, not total, so a total of 5 with 3 elements gives
	 * 3 persons. One element missing any of the seventeen fields fails the whole parse.
	 */
	public static List parsePerson(String strJson) throws JSONException {
		List persons = new ArrayList();
		JSONObject jsonObj = new JSONObject(strJson);
		int total = jsonObj.getInt("total");
		if(total > 0)
		{
			JSONArray arry = jsonObj.getJSONArray("data");
			for(int i=0;i<arry.length();i++)
			{
				JSONObject personObj = arry.getJSONObject(i);
				PersonModel model = new PersonModel();
				model.setAddress(personObj.getString("address"));
				model.setBirth(personObj.getString("birth"));
				model.setCardId(personObj.getString("cardId"));
				model.setGroupName(personObj.getString("groupName"));
				model.setId(personObj.getString("id"));
				model.setIsMember(personObj.getString("isMember"));
				model.setIsRemind(personObj.getString("isRemind"));
				model.setMemberDate(personObj.getString("memberDate"));
				model.setMemberLevel(personObj.getString("memberLevel"));
				model.setMemberPoints(personObj.getString("memberPoints"));
				model.setMemberNumber(personObj.getString("memberNumber"));
				model.setName(personObj.getString("name"));
				model.setUserEmail(personObj.getString("userEmail"));
				model.setTelPhone(personObj.getString("telPhone"));
				model.setSex(personObj.getString("sex"));
				model.setServNum(personObj.getString("servNum"));
				model.setRemark(personObj.getString("remark"));
				
				persons.add(model);
			}
		}
		return persons;
	}
	
/**
 * Uses the same total and data layout as parsePerson, with one CallModel per element.
 */
public static List parseCall(String strJson) throws JSONException {
		List calls = new ArrayList();
		JSONObject jsonObj = new JSONObject(strJson);
		int total = jsonObj.getInt("total");
		if(total > 0)
		{
			JSONArray arry = jsonObj.getJSONArray("data");
			for(int i=0;i<arry.length();i++)
			{
				JSONObject callObj = arry.getJSONObject(i);
				CallModel model = new CallModel();
				model.setCalledNum(callObj.getString("calledNum"));
				model.setDealTime(callObj.getString("dealTime"));
				model.setId(callObj.getString("id"));
				model.setIsDeal(callObj.getString("isDeal"));
				model.setRemark(callObj.getString("remark"));
				model.setCallTime(callObj.getString("callTime"));
				model.setContactName(callObj.getString("contactName"));
				model.setUserId(callObj.getString("userId"));
				model.setCallerNum(callObj.getString("callerNum"));			
				model.setIsConn(callObj.getString("isConn"));
				model.setContactId(callObj.getString("contactId"));
				calls.add(model);
			}
		}
		return calls;
	}

/**
 * Builds the list that TaskManageActivity shows. The server key createDate is stored through
 * setCreateTime. Every field, including leftDay, stays a string.
 */
public static List parseTask(String strJson) throws JSONException {
	List tasks = new ArrayList();
	JSONObject jsonObj = new JSONObject(strJson);
	int total = jsonObj.getInt("total");
	if(total > 0)
	{
		JSONArray arry = jsonObj.getJSONArray("data");
		for(int i=0;i<arry.length();i++)
		{
			JSONObject taskObj = arry.getJSONObject(i);
			TaskModel model = new TaskModel();
			model.setState(taskObj.getString("state"));
			model.setLeftDay(taskObj.getString("leftDay"));
			model.setTargetName(taskObj.getString("targetName"));
			model.setCallId(taskObj.getString("callId"));
			model.setEndTime(taskObj.getString("endTime"));
			model.setTaskContent(taskObj.getString("taskContent"));
			model.setId(taskObj.getString("id"));
			model.setTargetNum(taskObj.getString("targetNum"));
			model.setRemindTime(taskObj.getString("remindTime"));
			model.setCreateTime(taskObj.getString("createDate"));
			tasks.add(model);
		}
	}
	return tasks;
}

/**
 * Uses the same total and data layout, with twelve fields per SmsModel.
 */
public static List parseNormalSmsList(String strJson) throws JSONException {
	List smses = new ArrayList();
	JSONObject jsonObj = new JSONObject(strJson);
	int total = jsonObj.getInt("total");
	if(total > 0)
	{
		JSONArray arry = jsonObj.getJSONArray("data");
		for(int i=0;i<arry.length();i++)
		{
			JSONObject smsObj = arry.getJSONObject(i);
			SmsModel model = new SmsModel();
			model.setCreateDate(smsObj.getString("createDate"));
			model.setId(smsObj.getString("id"));
			model.setIsTime(smsObj.getString("isTime"));
			model.setPhoneCnt(smsObj.getString("phoneCnt"));
			model.setSendTime(smsObj.getString("sendTime"));
			model.setSmsCnt(smsObj.getString("smsCnt"));
			model.setSmsContent(smsObj.getString("smsContent"));
			model.setSmsLength(smsObj.getString("smsLength"));
			model.setState(smsObj.getString("state"));
			model.setTaskId(smsObj.getString("taskId"));
			model.setUseType(smsObj.getString("useType"));
			model.setServNum(smsObj.getString("servNum"));
			smses.add(model);
		}
	}
	return smses;
}

/**
 * Reads a single SMS from the result object, with the same twelve fields as parseNormalSmsList.
 */
public static SmsModel parseNormalSms(String strJson) throws JSONException {
		JSONObject jsonObj = new JSONObject(strJson);
		JSONObject result = jsonObj.getJSONObject("result");
		
		SmsModel model = new SmsModel();
		model.setCreateDate(result.getString("createDate"));
		model.setId(result.getString("id"));
		model.setIsTime(result.getString("isTime"));
		model.setPhoneCnt(result.getString("phoneCnt"));
		model.setSendTime(result.getString("sendTime"));
		model.setSmsCnt(result.getString("smsCnt"));
		model.setSmsContent(result.getString("smsContent"));
		model.setSmsLength(result.getString("smsLength"));
		model.setState(result.getString("state"));
		model.setTaskId(result.getString("taskId"));
		model.setUseType(result.getString("useType"));
		model.setServNum(result.getString("servNum"));
		
		return model;
}

/**
 * This reply uses a different layout from the other lists: the count is totalRecord, the array is
 * result, and the element keys are upper-case. The date is read from CREATE_DATEString. A
 * totalRecord of 0 returns an empty list without touching result.
 */
public static List parseBlackSms(String strJson) throws JSONException {
	List blacks = new ArrayList();
	JSONObject jsonObj = new JSONObject(strJson);
	int total = jsonObj.getInt("totalRecord");
	if(total > 0)
	{
		JSONArray arry = jsonObj.getJSONArray("result");
		for(int i=0;i<arry.length();i++)
		{
			JSONObject smsObj = arry.getJSONObject(i);
			BlackSmsListModel model = new BlackSmsListModel();
			model.setCreateDate(smsObj.getString("CREATE_DATEString"));
			model.setGroupId(smsObj.getString("GROUP_ID"));
			model.setId(smsObj.getString("ID"));
			model.setServNum(smsObj.getString("SERV_NUM"));
			
			blacks.add(model);
		}
	}
	return blacks;
}
}
