/*
 * Holds a student's id and name as strings, each stored and returned unchanged and null until set.
 */
package com.elvolia.bean;

import java.io.Serializable;

public class StudentInformation2 implements Serializable {
    private static final long serialVersionUID = 1L;

    private String studentId;
    private String studentName;

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }
}
