/*
 * Serializable record of one task: its content, state, days left, creation, end and remind times,
 * a call id, and the name and number of its target. Every field is a String stored as given, so
 * leftDay is text and any arithmetic on it needs parsing by the caller. A field that is never set
 * stays null.
 */
package com.raltevan.homehelper.model;

import java.io.Serializable;

public class TaskModel implements Serializable{
	private String id;
	private String taskContent;
	/**
	 * Free text here; nothing in this class limits which values it may hold.
	 */
	private String state;
	private String leftDay;
	private String createTime;
	private String endTime;
	private String remindTime;
	private String callId;
	private String targetName;
	/**
	 * Set separately from targetName; nothing here keeps the two consistent.
	 */
	private String targetNum;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTaskContent() {
		return taskContent;
	}
	public void setTaskContent(String taskContent) {
		this.taskContent = taskContent;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getLeftDay() {
		return leftDay;
	}
	public void setLeftDay(String leftDay) {
		this.leftDay = leftDay;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getRemindTime() {
		return remindTime;
	}
	public void setRemindTime(String remindTime) {
		this.remindTime = remindTime;
	}
	public String getCallId() {
		return callId;
	}
	public void setCallId(String callId) {
		this.callId = callId;
	}
	public String getTargetName() {
		return targetName;
	}
	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}
	public String getTargetNum() {
		return targetNum;
	}
	public void setTargetNum(String targetNum) {
		this.targetNum = targetNum;
	}
}
