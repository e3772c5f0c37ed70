/*
 * Wraps one String field with a getter and setter and a fixed serialVersionUID.
 */
package com.elvolia.bean;

import java.io.Serializable;

public class LearnSituationBean implements Serializable{
	private static final long serialVersionUID = 9108907207079387951L;
    private String studyRedBook;

    
	public String getStudyRedBook() {
		return studyRedBook;
	}
	public void setStudyRedBook(String studyRedBook) {
		this.studyRedBook = studyRedBook;
	}
	
	
}
