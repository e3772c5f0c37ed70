/*
 * Holds one item's id, text, image and time as Strings in a Serializable holder with one getter
 * and setter per field.
 */
package com.elvolia.bean;

import java.io.Serializable;

/**
 * 我的---我的智库
 */
public class CRCM_Bean implements Serializable {
    String smartId;
    String smartText;
    /**
     * Only one image fits here, as a single String, whereas CRCM_DT_Bean keeps smartImg as a list.
     */
    String smartImg;
    String smartTime;

    public String getSmartId() {
        return smartId;
    }

    public void setSmartId(String smartId) {
        this.smartId = smartId;
    }

    public String getSmartText() {
        return smartText;
    }

    public void setSmartText(String smartText) {
        this.smartText = smartText;
    }

    public String getSmartImg() {
        return smartImg;
    }

    public void setSmartImg(String smartImg) {
        this.smartImg = smartImg;
    }

    public String getSmartTime() {
        return smartTime;
    }

    public void setSmartTime(String smartTime) {
        this.smartTime = smartTime;
    }
}
