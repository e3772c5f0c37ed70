/*
 * Carries one knowledge point's id, parent id, title and video number as Strings in a Serializable
 * holder with plain getters and setters.
 */
package com.elvolia.bean;

import java.io.Serializable;

public class ActivityVideoPlayBean implements Serializable {

    /**
     * This value is the same as the stream ids in CommentBean and Fragment1Bean, which has no
     * effect because the id is checked per class.
     */
    private static final long serialVersionUID = 9108907207079387951L;

    private String knobbleId;  // 知识点ID
    private String knobblePid;
    private String knobbleTitle; // 知识点标题
    private String knobbleVid; // 知识点视频号


    public String getKnobbleId() {
        return knobbleId;
    }

    public void setKnobbleId(String knobbleId) {
        this.knobbleId = knobbleId;
    }

    public String getKnobblePid() {
        return knobblePid;
    }

    public void setKnobblePid(String knobblePid) {
        this.knobblePid = knobblePid;
    }

    public String getKnobbleTitle() {
        return knobbleTitle;
    }

    public void setKnobbleTitle(String knobbleTitle) {
        this.knobbleTitle = knobbleTitle;
    }

    public String getKnobbleVid() {
        return knobbleVid;
    }

    public void setKnobbleVid(String knobbleVid) {
        this.knobbleVid = knobbleVid;
    }
}
