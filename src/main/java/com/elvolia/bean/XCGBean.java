/*
 * Holds one chapter's id and name as strings, each null until its setter runs.
 */
package com.elvolia.bean;

import java.io.Serializable;

public class XCGBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String chapterId;
    private String chapterName;

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }
}
