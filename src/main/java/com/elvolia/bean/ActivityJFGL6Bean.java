/*
 * Carries the same seven class-prefixed string fields as ActivityJFGL4Bean, plus classMarks,
 * classContent and classUser. It has no child list, so each instance is flat. All ten fields are
 * strings with plain getters and setters, no validation and Serializable support.
 */
package com.elvolia.bean;

import java.io.Serializable;

public class ActivityJFGL6Bean implements Serializable{

	/**
	 * Keeps serialized instances of this class loadable across compatible changes; the equal value
	 * in other classes has no bearing on this one.
	 */
	private static final long serialVersionUID = -1483468381084539011L;
	

	private String classId;
	private String className;
	private String classPid;
	private String classMark;
	private String classBe;
	private String classStr;
	private String classNameStr;
	/**
	 * A separate field from classMark; setting one leaves the other unchanged.
	 */
	private String classMarks;
	private String classContent;
	private String classUser;

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getClassPid() {
		return classPid;
	}

	public void setClassPid(String classPid) {
		this.classPid = classPid;
	}

	public String getClassMark() {
		return classMark;
	}

	public void setClassMark(String classMark) {
		this.classMark = classMark;
	}

	public String getClassBe() {
		return classBe;
	}

	public void setClassBe(String classBe) {
		this.classBe = classBe;
	}

	public String getClassStr() {
		return classStr;
	}

	public void setClassStr(String classStr) {
		this.classStr = classStr;
	}

	public String getClassNameStr() {
		return classNameStr;
	}

	public void setClassNameStr(String classNameStr) {
		this.classNameStr = classNameStr;
	}

	public String getClassMarks() {
		return classMarks;
	}

	public void setClassMarks(String classMarks) {
		this.classMarks = classMarks;
	}

	public String getClassUser() {
		return classUser;
	}

	public void setClassUser(String classUser) {
		this.classUser = classUser;
	}

	public String getClassContent() {
		return classContent;
	}

	public void setClassContent(String classContent) {
		this.classContent = classContent;
	}
}
