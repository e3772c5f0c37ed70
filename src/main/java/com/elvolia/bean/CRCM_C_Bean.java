/*
 * Holds one row of a comment list. It has the comment's own fields (id, time, task id, user id,
 * parent ids, content, module, like, star, anonymous, adopt), the target user id, and the
 * commenter's id, real name and avatar, plus a reply text. All are Strings with plain getters and
 * setters. The class has no declared serialVersionUID, so its computed stream id changes whenever
 * its members change.
 */
package com.elvolia.bean;

import java.io.Serializable;

/**
 * 智库的评论列表
 */
public class CRCM_C_Bean implements Serializable {
    /**
     * Package-private fields like these can be assigned directly by other classes in
     * com.elvolia.bean, which bypasses the setters.
     */
    String discuss_id;
    String discuss_time;
    String discuss_taskid;
    String discuss_userid;
    /**
     * The parent ids are stored only as text. No lookup of the parent comment or parent user is
     * done here.
     */
    String discuss_pid;
    String discuss_userpid;
    String discuss_content;
    String discuss_module;
    /**
     * discuss_like and discussLike are two separate fields with separate accessors. Setting one
     * leaves the other unchanged, so readers must use the one the producer filled.
     */
    String discuss_like;
    /**
     * Star and anonymous are text. A star value such as "3" must be parsed before it is compared
     * or summed.
     */
    String discuss_star;
    String discuss_anonymous;
    String discuss_adopt;

    String  discuss_be_user_id;
    String discussLike;
    /**
     * user_id is independent of discuss_userid, and the class never checks that they match.
     */
    String user_id;
    String user_realname;
    String user_avatar;
    String reply;

    public String getDiscuss_id() {
        return discuss_id;
    }

    public void setDiscuss_id(String discuss_id) {
        this.discuss_id = discuss_id;
    }

    public String getDiscuss_time() {
        return discuss_time;
    }

    public void setDiscuss_time(String discuss_time) {
        this.discuss_time = discuss_time;
    }

    public String getDiscuss_taskid() {
        return discuss_taskid;
    }

    public void setDiscuss_taskid(String discuss_taskid) {
        this.discuss_taskid = discuss_taskid;
    }

    public String getDiscuss_userid() {
        return discuss_userid;
    }

    public void setDiscuss_userid(String discuss_userid) {
        this.discuss_userid = discuss_userid;
    }

    public String getDiscuss_pid() {
        return discuss_pid;
    }

    public void setDiscuss_pid(String discuss_pid) {
        this.discuss_pid = discuss_pid;
    }

    public String getDiscuss_userpid() {
        return discuss_userpid;
    }

    public void setDiscuss_userpid(String discuss_userpid) {
        this.discuss_userpid = discuss_userpid;
    }

    public String getDiscuss_content() {
        return discuss_content;
    }

    public void setDiscuss_content(String discuss_content) {
        this.discuss_content = discuss_content;
    }

    public String getDiscuss_module() {
        return discuss_module;
    }

    public void setDiscuss_module(String discuss_module) {
        this.discuss_module = discuss_module;
    }

    public String getDiscuss_like() {
        return discuss_like;
    }

    public void setDiscuss_like(String discuss_like) {
        this.discuss_like = discuss_like;
    }

    public String getDiscuss_star() {
        return discuss_star;
    }

    public void setDiscuss_star(String discuss_star) {
        this.discuss_star = discuss_star;
    }

    public String getDiscuss_anonymous() {
        return discuss_anonymous;
    }

    public void setDiscuss_anonymous(String discuss_anonymous) {
        this.discuss_anonymous = discuss_anonymous;
    }

    public String getDiscuss_adopt() {
        return discuss_adopt;
    }

    public void setDiscuss_adopt(String discuss_adopt) {
        this.discuss_adopt = discuss_adopt;
    }

    public String getDiscuss_be_user_id() {
        return discuss_be_user_id;
    }

    public void setDiscuss_be_user_id(String discuss_be_user_id) {
        this.discuss_be_user_id = discuss_be_user_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_realname() {
        return user_realname;
    }

    public void setUser_realname(String user_realname) {
        this.user_realname = user_realname;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public String getDiscussLike() {
        return discussLike;
    }

    public void setDiscussLike(String discussLike) {
        this.discussLike = discussLike;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }
}
