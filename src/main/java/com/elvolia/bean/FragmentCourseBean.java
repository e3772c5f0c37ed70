/*
 * Carries one course as four strings (id, title, image value and teacher name), each with a plain
 * getter and setter. All fields start null.
 */
package com.elvolia.bean;

import java.io.Serializable;

public class FragmentCourseBean implements Serializable {
    /**
     * This fixed version must match for serialized copies to be read back.
     */
    private static final long serialVersionUID = 1L;

    private String courseId;
    private String courseTitle;
    private String courseKcImg;
    private String courseTeachName;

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

    public String getCourseKcImg() {
        return courseKcImg;
    }

    public void setCourseKcImg(String courseKcImg) {
        this.courseKcImg = courseKcImg;
    }

    public String getCourseTeachName() {
        return courseTeachName;
    }

    public void setCourseTeachName(String courseTeachName) {
        this.courseTeachName = courseTeachName;
    }
}
