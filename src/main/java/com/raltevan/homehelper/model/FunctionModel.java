/*
 * An icon resource id and a description for one list row; the icon is fixed, while the text can be
 * replaced.
 */
package com.raltevan.homehelper.model;

public class FunctionModel {
	private int icon;
	private String des;
	public FunctionModel(int icon, String des) {
		this.icon = icon;
		this.des = des;
	}
	public int getIcon() {
		return icon;
	}
	public String getDes() {
		return des;
	}
	public void setDes(String des) {
		this.des = des;
	}
}
