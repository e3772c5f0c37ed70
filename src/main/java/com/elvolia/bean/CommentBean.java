/*
 * Holds one comment in a news comment list as Strings behind plain getters and setters: id,
 * commenter avatar and nickname, content, time, user id and user parent id. Instances are
 * Serializable under a fixed stream id.
 */
package com.elvolia.bean;

import java.io.Serializable;

/**
 * ************************
 * 新闻评论列表
 * ***********************
 */
public class CommentBean implements Serializable {
    /**
     * This id equals the ones in ActivityVideoPlayBean and Fragment1Bean. Ids only need to match
     * within one class, so the overlap has no effect. Changing the value here would stop earlier
     * serialized comments from loading.
     */
    private static final long serialVersionUID = 9108907207079387951L;

    private String discussId;
    private String discussAvatar; // 评论人头像
    private String discussNickname; // 评论人昵称
    private String discussContent; // 评论内容
    /**
     * The time is stored as text in no checked format. Sorting these strings orders them character
     * by character, not by date, unless every producer uses one fixed-width format.
     */
    private String discussTime; // 评论时间
    private String discussUserid;
    private String discussUserpid;

    public String getDiscussId() {
        return discussId;
    }

    public void setDiscussId(String discussId) {
        this.discussId = discussId;
    }

    public String getDiscussAvatar() {
        return discussAvatar;
    }

    public void setDiscussAvatar(String discussAvatar) {
        this.discussAvatar = discussAvatar;
    }

    public String getDiscussNickname() {
        return discussNickname;
    }

    public void setDiscussNickname(String discussNickname) {
        this.discussNickname = discussNickname;
    }

    public String getDiscussContent() {
        return discussContent;
    }

    public void setDiscussContent(String discussContent) {
        this.discussContent = discussContent;
    }

    public String getDiscussTime() {
        return discussTime;
    }

    public void setDiscussTime(String discussTime) {
        this.discussTime = discussTime;
    }

    public String getDiscussUserid() {
        return discussUserid;
    }

    public void setDiscussUserid(String discussUserid) {
        this.discussUserid = discussUserid;
    }

    public String getDiscussUserpid() {
        return discussUserpid;
    }

    public void setDiscussUserpid(String discussUserpid) {
        this.discussUserpid = discussUserpid;
    }
}
