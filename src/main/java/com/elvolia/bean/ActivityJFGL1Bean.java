/*
 * Carries seven admin fields, all held as String, with plain getters and setters. Nothing is
 * converted or validated, so any text that is set comes back unchanged, and unset fields are null;
 * the class is Serializable with a fixed id.
 */
package com.elvolia.bean;

import java.io.Serializable;

public class ActivityJFGL1Bean implements Serializable{

	/**
	 * Equal to the id of several other beans here, but an id only has to match within one class,
	 * so sharing the value links nothing across classes.
	 */
	private static final long serialVersionUID = -1483468381084539011L;
	

	private String adminNumber;
	private String adminId;
	private String adminIntegral;
	private String adminName;
	private String adminSum;
	private String adminAdditional;
	private String adminSummation;



	public String getAdminNumber() {
		return adminNumber;
	}

	public void setAdminNumber(String adminNumber) {
		this.adminNumber = adminNumber;
	}

	public String getAdminId() {
		return adminId;
	}

	public void setAdminId(String adminId) {
		this.adminId = adminId;
	}

	public String getAdminIntegral() {
		return adminIntegral;
	}

	public void setAdminIntegral(String adminIntegral) {
		this.adminIntegral = adminIntegral;
	}

	public String getAdminName() {
		return adminName;
	}

	public void setAdminName(String adminName) {
		this.adminName = adminName;
	}

	public String getAdminSum() {
		return adminSum;
	}

	public void setAdminSum(String adminSum) {
		this.adminSum = adminSum;
	}

	public String getAdminAdditional() {
		return adminAdditional;
	}

	public void setAdminAdditional(String adminAdditional) {
		this.adminAdditional = adminAdditional;
	}

	public String getAdminSummation() {
		return adminSummation;
	}

	public void setAdminSummation(String adminSummation) {
		this.adminSummation = adminSummation;
	}
}
