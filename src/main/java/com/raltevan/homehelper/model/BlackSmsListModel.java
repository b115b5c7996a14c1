/*
 * Serializable record of one entry shown by BlackListFrament: its id, number, group id and
 * creation date, all as strings. BlackListFrament parses groupId as a decimal index into its three
 * group names, so there it must be "0", "1" or "2".
 */
package com.raltevan.homehelper.model;

import java.io.Serializable;

public class BlackSmsListModel implements Serializable{
	private String id;
	private String servNum;
	private String groupId;
	private String createDate;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getServNum() {
		return servNum;
	}
	public void setServNum(String servNum) {
		this.servNum = servNum;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
