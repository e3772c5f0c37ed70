/*
 * Holds a category as three Strings, id, pid and name, with pass-through accessors and a fixed
 * serialVersionUID.
 */
package com.elvolia.bean;

import java.io.Serializable;

public class GradeBean implements Serializable{
	private static final long serialVersionUID = 9108907207079387951L;

	private String category_id;
	/**
	 * Nothing here checks that this value matches any category_id, so linking categories is left
	 * to callers.
	 */
	private String category_pid;
	private String category_name;
	public String getCategory_id() {
		return category_id;
	}
	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}
	public String getCategory_pid() {
		return category_pid;
	}
	public void setCategory_pid(String category_pid) {
		this.category_pid = category_pid;
	}
	public String getCategory_name() {
		return category_name;
	}
	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}
	
	
	

	
}
