/*
 * Holds three String fields, content, schedule and remark, each set and read unchanged, with a
 * fixed serialVersionUID. A schedule value is never parsed, so any percentage or count stays text.
 */
package com.elvolia.bean;

import java.io.Serializable;

public class LearnProcessBean implements Serializable{
	private static final long serialVersionUID = 9108907207079387951L;
    private String studyContent;
    private String studySchedule;
    private String studyRemark;
    

    
	public String getStudyContent() {
		return studyContent;
	}
	public void setStudyContent(String studyContent) {
		this.studyContent = studyContent;
	}
	public String getStudySchedule() {
		return studySchedule;
	}
	public void setStudySchedule(String studySchedule) {
		this.studySchedule = studySchedule;
	}
	public String getStudyRemark() {
		return studyRemark;
	}
	public void setStudyRemark(String studyRemark) {
		this.studyRemark = studyRemark;
	}
	
	
}
