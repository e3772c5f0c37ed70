/*
 * Holds five String fields with simple accessors and a fixed serialVersionUID. The order of
 * setters and getters in the class has no effect on behaviour.
 */
package com.elvolia.bean;

import java.io.Serializable;

public class HomeworkSetBean2 implements Serializable {
	private static final long serialVersionUID = 9108907207079387951L;

	/**
	 * These fields are package-private, so code in this package can change them without the
	 * setters.
	 */
	String categoryId;
	String categoryName;
	String categoryPid;
	String first_qid;
	/**
	 * Stored as a String, so comparing it to a type value is a text comparison, case and
	 * whitespace included.
	 */
	String test_type;

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setCategoryPid(String categoryPid) {
		this.categoryPid = categoryPid;
	}

	public String getCategoryPid() {
		return categoryPid;
	}

	public void setFirst_qid(String first_qid) {
		this.first_qid = first_qid;
	}

	public String getFirst_qid() {
		return first_qid;
	}

	public void setTest_type(String test_type) {
		this.test_type = test_type;
	}

	public String getTest_type() {
		return test_type;
	}
}
