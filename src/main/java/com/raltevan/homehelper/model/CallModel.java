/*
 * Holds one call record as plain String fields with getters and setters, and is Serializable so a
 * whole record can travel in an Intent extra or a Bundle. No field is checked or converted: times,
 * flags and ids are stored exactly as given, and any field that is never set stays null.
 */
package com.raltevan.homehelper.model;

import java.io.Serializable;

public class CallModel implements Serializable{
	private String id;
	private String userId;
	private String callerNum;
	private String calledNum;
	private String contactId;
	private String contactName;
	private String callTime;
	private String isConn;
	private String isDeal;
	private String dealTime;
	private String remark;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * userId has no getter, and neither do calledNum, isConn or dealTime, so these four can be set
	 * but not read back through this class.
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getCallerNum() {
		return callerNum;
	}
	public void setCallerNum(String callerNum) {
		this.callerNum = callerNum;
	}
	public void setCalledNum(String calledNum) {
		this.calledNum = calledNum;
	}
	public String getContactId() {
		return contactId;
	}
	public void setContactId(String contactId) {
		this.contactId = contactId;
	}
	public String getContactName() {
		return contactName;
	}
	public void setContactName(String contactName) {
		this.contactName = contactName;
	}
	public String getCallTime() {
		return callTime;
	}
	public void setCallTime(String callTime) {
		this.callTime = callTime;
	}
	public void setIsConn(String isConn) {
		this.isConn = isConn;
	}
	public String getIsDeal() {
		return isDeal;
	}
	public void setIsDeal(String isDeal) {
		this.isDeal = isDeal;
	}
	public void setDealTime(String dealTime) {
		this.dealTime = dealTime;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
}
