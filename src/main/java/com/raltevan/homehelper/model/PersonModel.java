/*
 * Serializable contact record with seventeen String fields covering identity, phone numbers,
 * group, birth, address and membership data; it only carries values and never checks or parses
 * them. Because equals is not overridden, two instances with equal fields still count as
 * different, and SelectPersonListAdapter's contains and remove depend on this.
 */
package com.raltevan.homehelper.model;

import java.io.Serializable;

public class PersonModel implements Serializable{
	private String id;
	private String name;
	private String sex;
	/**
	 * Shown as the number in the rows of both PersonListAdapter and SelectPersonListAdapter.
	 */
	private String servNum;
	private String telPhone;
	private String groupName;
	private String cardId;
	/**
	 * Shown exactly as stored in PersonListAdapter rows, so the stored format is what the user
	 * sees.
	 */
	private String birth;
	private String address;
	private String remark;
	/**
	 * Has a setter but no getter, so it can be written but not read through this class.
	 */
	private String isMember;
	private String isRemind;
	private String userEmail;
	private String memberNumber;
	private String memberLevel;
	private String memberPoints;
	private String memberDate;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getServNum() {
		return servNum;
	}
	public void setServNum(String servNum) {
		this.servNum = servNum;
	}
	public String getTelPhone() {
		return telPhone;
	}
	public void setTelPhone(String telPhone) {
		this.telPhone = telPhone;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getCardId() {
		return cardId;
	}
	public void setCardId(String cardId) {
		this.cardId = cardId;
	}
	public String getBirth() {
		return birth;
	}
	public void setBirth(String birth) {
		this.birth = birth;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setIsMember(String isMember) {
		this.isMember = isMember;
	}
	public String getIsRemind() {
		return isRemind;
	}
	public void setIsRemind(String isRemind) {
		this.isRemind = isRemind;
	}
	public String getUserEmail() {
		return userEmail;
	}
	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}
	public String getMemberNumber() {
		return memberNumber;
	}
	public void setMemberNumber(String memberNumber) {
		this.memberNumber = memberNumber;
	}
	public String getMemberLevel() {
		return memberLevel;
	}
	public void setMemberLevel(String memberLevel) {
		this.memberLevel = memberLevel;
	}
	public String getMemberPoints() {
		return memberPoints;
	}
	public void setMemberPoints(String memberPoints) {
		this.memberPoints = memberPoints;
	}
	public String getMemberDate() {
		return memberDate;
	}
	public void setMemberDate(String memberDate) {
		this.memberDate = memberDate;
	}
}
