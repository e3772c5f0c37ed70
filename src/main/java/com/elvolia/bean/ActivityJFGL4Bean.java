/*
 * Describes one node of a tree: seven string fields prefixed class, plus classNaxt, a list of
 * child nodes of the same type that may nest to any depth. It has only getters and setters with no
 * checks, and is Serializable with a fixed id.
 */
package com.elvolia.bean;

import java.io.Serializable;
import java.util.List;

public class ActivityJFGL4Bean implements Serializable{

	private static final long serialVersionUID = -1483468381084539011L;
	

	private String classId;
	private String className;
	private String classPid;
	private String classMark;
	private String classBe;
	private String classStr;
	private String classNameStr;
	/**
	 * Serialization walks this list and each descendant's list in turn, and a null or empty list
	 * ends the walk at that node; the list is kept by reference, so edits through getClassNaxt
	 * change the node.
	 */
	private List<ActivityJFGL4Bean> classNaxt;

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

	public List<ActivityJFGL4Bean> getClassNaxt() {
		return classNaxt;
	}

	public void setClassNaxt(List<ActivityJFGL4Bean> classNaxt) {
		this.classNaxt = classNaxt;
	}
}
