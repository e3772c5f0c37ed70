/*
 * Holds five string fields, studyId, studyRedBook, student and teacher ids and a time, for Java
 * serialization. Each accessor reads or writes one field without checks.
 */
package com.elvolia.bean;

import java.io.Serializable;

public class WTPictureBean  implements Serializable {
    private static final long serialVersionUID = 9108907207079387951L;
    private String studyId;

    public String getStudyId() {
        return studyId;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public String getStudyRedBook() {
        return studyRedBook;
    }

    public void setStudyRedBook(String studyRedBook) {
        this.studyRedBook = studyRedBook;
    }

    public String getStudyStudentid() {
        return studyStudentid;
    }

    public void setStudyStudentid(String studyStudentid) {
        // Student and teacher ids are stored as given; nothing here checks that they refer to
        // existing records.
        this.studyStudentid = studyStudentid;
    }

    public String getStudyTeacherid() {
        return studyTeacherid;
    }

    public void setStudyTeacherid(String studyTeacherid) {
        this.studyTeacherid = studyTeacherid;
    }

    public String getStudyTime() {
        return studyTime;
    }

    public void setStudyTime(String studyTime) {
        this.studyTime = studyTime;
    }

    /**
     * Declared after their accessors; methods may use fields declared later, so this order changes
     * nothing.
     */
    private String studyRedBook;
    private String studyStudentid;
    private String studyTeacherid;
    private String studyTime;
}
