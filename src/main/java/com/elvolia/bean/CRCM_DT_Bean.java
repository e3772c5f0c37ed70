/*
 * Holds one post: its id, content, video, audio, reward, anonymous setting, time, like, enshrine
 * and discuss values, the poster's id, real name and avatar, and a list of image strings. Every
 * field except smartImg is a String, and each field has a plain getter and setter with no checks.
 */
package com.elvolia.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的===探讨
 */
public class CRCM_DT_Bean implements Serializable {
    /**
     * The image list is held by reference. The setter keeps the caller's list and the getter
     * returns that same list, so changes made on either side show up in the bean. It stays null
     * until set.
     */
    List<String> smartImg;
    String smartId;
    String smartContent;
    String smartVideo;
    String smartAudio;
    /**
     * Reward, like, enshrine and discuss are Strings, so totals or comparisons need parsing plus a
     * guard for null or non-numeric text.
     */
    String smartReward;
    String smartAnonymous;
    String smartTime;
    String smartLike;
    String smartEnshrine;
    String smartDiscuss;
    String smartUserId;
    String smartRealname;
    String smartAvatar;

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

    public String getSmartVideo() {
        return smartVideo;
    }

    public void setSmartVideo(String smartVideo) {
        this.smartVideo = smartVideo;
    }

    public String getSmartAudio() {
        return smartAudio;
    }

    public void setSmartAudio(String smartAudio) {
        this.smartAudio = smartAudio;
    }

    public String getSmartReward() {
        return smartReward;
    }

    public void setSmartReward(String smartReward) {
        this.smartReward = smartReward;
    }

    public String getSmartAnonymous() {
        return smartAnonymous;
    }

    public void setSmartAnonymous(String smartAnonymous) {
        this.smartAnonymous = smartAnonymous;
    }

    public String getSmartTime() {
        return smartTime;
    }

    public void setSmartTime(String smartTime) {
        this.smartTime = smartTime;
    }

    public String getSmartLike() {
        return smartLike;
    }

    public void setSmartLike(String smartLike) {
        this.smartLike = smartLike;
    }

    public String getSmartEnshrine() {
        return smartEnshrine;
    }

    public void setSmartEnshrine(String smartEnshrine) {
        this.smartEnshrine = smartEnshrine;
    }

    public String getSmartDiscuss() {
        return smartDiscuss;
    }

    public void setSmartDiscuss(String smartDiscuss) {
        this.smartDiscuss = smartDiscuss;
    }

    public String getSmartUserId() {
        return smartUserId;
    }

    public void setSmartUserId(String smartUserId) {
        this.smartUserId = smartUserId;
    }

    public String getSmartRealname() {
        return smartRealname;
    }

    public void setSmartRealname(String smartRealname) {
        this.smartRealname = smartRealname;
    }

    public String getSmartAvatar() {
        return smartAvatar;
    }

    public void setSmartAvatar(String smartAvatar) {
        this.smartAvatar = smartAvatar;
    }

    public List<String> getSmartImg() {
        return smartImg;
    }

    /**
     * Replaces the whole list reference, and this bean no longer refers to the previous list.
     */
    public void setSmartImg(List<String> smartImg) {
        this.smartImg = smartImg;
    }
}
