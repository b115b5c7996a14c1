/*
 * Serializable bean of twelve String fields describing one SMS record, each exposed by an
 * unchecked getter and setter pair. Nothing here parses, validates or relates the fields. Numeric
 * or time-like values such as smsCnt, sendTime or smsLength stay as whatever text the caller
 * stored, and any field may be null.
 */
package com.raltevan.homehelper.model;

import java.io.Serializable;

public class SmsModel implements Serializable{
	private String id;
	/**
	 * id and taskId are independent fields; this class neither links them nor enforces uniqueness.
	 */
	private String taskId;
	private String smsCnt;
	private String useType;
	/**
	 * sendTime, isTime and createDate are plain strings with no format fixed by this class.
	 */
	private String sendTime;
	private String isTime;
	private String state;
	private String smsContent;
	private String createDate;
	/**
	 * phoneCnt and smsLength are stored as text, so comparing them compares characters unless the
	 * caller converts them first.
	 */
	private String phoneCnt;
	private String smsLength;
	private String servNum;
	public String getSmsContent() {
		return smsContent;
	}
	public void setSmsContent(String smsContent) {
		this.smsContent = smsContent;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getPhoneCnt() {
		return phoneCnt;
	}
	public void setPhoneCnt(String phoneCnt) {
		this.phoneCnt = phoneCnt;
	}
	public String getTaskId() {
		return taskId;
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	public String getIsTime() {
		return isTime;
	}
	public void setIsTime(String isTime) {
		this.isTime = isTime;
	}
	public String getUseType() {
		return useType;
	}
	public void setUseType(String useType) {
		this.useType = useType;
	}
	public String getSmsCnt() {
		return smsCnt;
	}
	public void setSmsCnt(String smsCnt) {
		this.smsCnt = smsCnt;
	}
	public String getSendTime() {
		return sendTime;
	}
	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSmsLength() {
		return smsLength;
	}
	public void setSmsLength(String smsLength) {
		this.smsLength = smsLength;
	}
	public String getServNum() {
		return servNum;
	}
	public void setServNum(String servNum) {
		this.servNum = servNum;
	}
}
