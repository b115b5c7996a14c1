/*
 * A serializable group with an id and a name; the id can be set but has no getter.
 */
package com.raltevan.homehelper.model;

import java.io.Serializable;

public class GroupModel implements Serializable{
	private String id;
	private String name;
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
