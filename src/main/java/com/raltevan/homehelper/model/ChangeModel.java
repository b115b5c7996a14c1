/*
 * One editable row for BaseInfoListAdapter: an icon resource id and a label fixed at construction,
 * and a value that the row's text watcher overwrites on each edit.
 */
package com.raltevan.homehelper.model;

public class ChangeModel {
	private int icon;
	private String name;
	private String edVal;
	public ChangeModel(int icon, String name, String edVal) {
		this.icon = icon;
		this.name = name;
		this.edVal = edVal;
	}
	public int getIcon() {
		return icon;
	}
	public String getName() {
		return name;
	}
	public String getEdVal() {
		return edVal;
	}
	public void setEdVal(String edVal) {
		this.edVal = edVal;
	}
}
