/*
 * Pairs a comment (id, content, adopt value) with the item it belongs to (id, content, user id) in
 * one Serializable holder of String fields with plain accessors. It declares no serialVersionUID,
 * so its stream id is computed from the class shape, and adding or removing members makes earlier
 * serialized forms unreadable.
 */
package com.elvolia.bean;

import java.io.Serializable;

/**
 * 评论===评论回复
 */
public class CRCM_A_Bean implements Serializable {
    String discussId;
    String discussContent;
    /**
     * The adopt value is kept as raw text, and no set of allowed values is checked here.
     */
    String discussAdopt;
    String smartId;
    String smartContent;
    String smartUserId;

    public String getDiscussId() {
        return discussId;
    }

    public void setDiscussId(String discussId) {
        this.discussId = discussId;
    }

    public String getDiscussContent() {
        return discussContent;
    }

    public void setDiscussContent(String discussContent) {
        this.discussContent = discussContent;
    }

    public String getDiscussAdopt() {
        return discussAdopt;
    }

    public void setDiscussAdopt(String discussAdopt) {
        this.discussAdopt = discussAdopt;
    }

    public String getSmartId() {
        return smartId;
    }

    public void setSmartId(String smartId) {
        this.smartId = smartId;
    }

    public String getSmartContent() {
        return smartContent;
    }

    public void setSmartContent(String smartContent) {
        this.smartContent = smartContent;
    }

    public String getSmartUserId() {
        return smartUserId;
    }

    public void setSmartUserId(String smartUserId) {
        this.smartUserId = smartUserId;
    }
}
