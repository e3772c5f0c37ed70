/*
 * Carries one owned-course record as ten strings: ids for the record, user, course and teacher,
 * course title and thumbnail, teacher name, and three time values. Setters store values unchanged,
 * and every field is null until set.
 */
package com.elvolia.bean;

import java.io.Serializable;

public class WDKCBean implements Serializable {
    /**
     * This fixed version must match for serialized copies to be read back.
     */
    private static final long serialVersionUID = 1L;

    private String myCourseId;
    private String appUserId;
    private String courseId;
    private String courseTitle;
    /**
     * This is stored as the exact string given; the class does no loading or checking of it.
     */
    private String courseThumbnail;
    private String teacherId;
    private String teacherName;
    private String buyTime;
    /**
     * overdueTime and overdueTimeExt are separate fields, and setting one never changes the other.
     */
    private String overdueTime;
    private String overdueTimeExt;

    public void setMyCourseId(String myCourseId) {
        this.myCourseId = myCourseId;
    }

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getCourseThumbnail() {
        return courseThumbnail;
    }

    public void setCourseThumbnail(String courseThumbnail) {
        this.courseThumbnail = courseThumbnail;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setBuyTime(String buyTime) {
        this.buyTime = buyTime;
    }

    public void setOverdueTime(String overdueTime) {
        this.overdueTime = overdueTime;
    }

    public String getOverdueTimeExt() {
        return overdueTimeExt;
    }

    public void setOverdueTimeExt(String overdueTimeExt) {
        this.overdueTimeExt = overdueTimeExt;
    }
}
