/*
 * Serializable holder for three String values, missCallCnt, birthCnt and taskCnt, set and read
 * through plain accessors that do no checking or conversion, so any of them may be null.
 */
package com.raltevan.homehelper.model;

import java.io.Serializable;

public class NotificationModel implements Serializable{
	/**
	 * Kept as String, so nothing here enforces that a value is numeric.
	 */
	private String missCallCnt;
	private String birthCnt;
	private String taskCnt;
	public String getMissCallCnt() {
		return missCallCnt;
	}
	public void setMissCallCnt(String missCallCnt) {
		this.missCallCnt = missCallCnt;
	}
	public String getBirthCnt() {
		return birthCnt;
	}
	public void setBirthCnt(String birthCnt) {
		this.birthCnt = birthCnt;
	}
	public String getTaskCnt() {
		return taskCnt;
	}
	public void setTaskCnt(String taskCnt) {
		this.taskCnt = taskCnt;
	}
	
}
