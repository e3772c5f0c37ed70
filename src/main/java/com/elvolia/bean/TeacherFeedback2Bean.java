/*
 * Holds four independent string fields for Java serialization. Each getter returns what its setter
 * last stored, or null, and no value is validated or derived from another.
 */
package com.elvolia.bean;

import java.io.Serializable;

public class TeacherFeedback2Bean implements Serializable {

    private static final long serialVersionUID = 9108907207079387951L;

    /**
     * Stored as plain text with no format check. The bean never parses it, so any date handling or
     * ordering is left to the caller.
     */
    private String blackCreateTime;
    private String blackTeacherName;
    private String blackStudyContent;
    private String blackEvaluate;

    public String getBlackCreateTime() {
        return blackCreateTime;
    }

    public void setBlackCreateTime(String blackCreateTime) {
        this.blackCreateTime = blackCreateTime;
    }

    public String getBlackTeacherName() {
        return blackTeacherName;
    }

    public void setBlackTeacherName(String blackTeacherName) {
        this.blackTeacherName = blackTeacherName;
    }

    public String getBlackStudyContent() {
        return blackStudyContent;
    }

    public void setBlackStudyContent(String blackStudyContent) {
        this.blackStudyContent = blackStudyContent;
    }

    public String getBlackEvaluate() {
        return blackEvaluate;
    }

    public void setBlackEvaluate(String blackEvaluate) {
        this.blackEvaluate = blackEvaluate;
    }
}
