/*
 * Holds seven String fields with plain accessors and a fixed serialVersionUID, and does no
 * validation or conversion.
 */
package com.elvolia.bean;

import java.io.Serializable;

public class HomeWorkSetBean implements Serializable{
	private static final long serialVersionUID = 9108907207079387951L;
    /**
     * Every field starts null, and no setter rejects null or empty input, so partly filled
     * instances are possible and readers must check each value.
     */
    private String teacherid;
    private String workId;
    private String student;
    private String time;
    private String challengepid;
    /**
     * exp and correc are stored as text. Any numeric or flag meaning has to be parsed by the code
     * that reads them.
     */
    private String exp;
    private String correc;
    
	public String getTeacherid() {
		return teacherid;
	}
	public void setTeacherid(String teacherid) {
		this.teacherid = teacherid;
	}
	public String getWorkId() {
		return workId;
	}
	public void setWorkId(String workId) {
		this.workId = workId;
	}
	public String getStudent() {
		return student;
	}
	public void setStudent(String student) {
		this.student = student;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getChallengepid() {
		return challengepid;
	}
	public void setChallengepid(String challengepid) {
		this.challengepid = challengepid;
	}
	public String getExp() {
		return exp;
	}
	public void setExp(String exp) {
		this.exp = exp;
	}
	public String getCorrec() {
		return correc;
	}
	public void setCorrec(String correc) {
		this.correc = correc;
	}

	
	
	

	
}
