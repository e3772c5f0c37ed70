/*
 * Holds fifteen target* string fields as a plain Serializable value object. Setters store their
 * argument as given and getters return the field, with no checks, conversions or derived values.
 * Every field starts null and stays null until its setter runs, so a reader must expect null for
 * any field the filling code left out.
 */
package com.elvolia.bean;

import java.io.Serializable;

public class ActivityJFGL3Bean implements Serializable {
    /**
     * A fixed stream version. Java serialization reads a stored or passed copy back only when this
     * value matches, so changing it makes copies written earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Like every field here, this is kept as the raw string it was given; nothing in the class
     * parses or formats it.
     */
    private String targetAddtime;
    private String targetConfirm;
    private String targetContent;
    private String targetId;
    private String targetLevel;
    private String targetLevelName;
    private String targetQttotal;
    private String targetShuser;
    private String targetSuffix;
    private String targetTitle;
    private String targetTitletime;
    private String targetTotal;
    private String targetType;
    private String targetUser;
    private String targetUserId;

    public String getTargetAddtime() {
        return targetAddtime;
    }

    public void setTargetAddtime(String targetAddtime) {
        this.targetAddtime = targetAddtime;
    }

    public void setTargetConfirm(String targetConfirm) {
        this.targetConfirm = targetConfirm;
    }

    public String getTargetContent() {
        return targetContent;
    }

    public void setTargetContent(String targetContent) {
        this.targetContent = targetContent;
    }

    /**
     * This returns whatever string was last set, or null if setTargetId never ran.
     */
    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTargetLevel(String targetLevel) {
        this.targetLevel = targetLevel;
    }

    public void setTargetLevelName(String targetLevelName) {
        this.targetLevelName = targetLevelName;
    }

    public void setTargetQttotal(String targetQttotal) {
        this.targetQttotal = targetQttotal;
    }

    public void setTargetShuser(String targetShuser) {
        this.targetShuser = targetShuser;
    }

    public String getTargetSuffix() {
        return targetSuffix;
    }

    public void setTargetSuffix(String targetSuffix) {
        this.targetSuffix = targetSuffix;
    }

    public String getTargetTitle() {
        return targetTitle;
    }

    public void setTargetTitle(String targetTitle) {
        this.targetTitle = targetTitle;
    }

    public String getTargetTitletime() {
        return targetTitletime;
    }

    public void setTargetTitletime(String targetTitletime) {
        this.targetTitletime = targetTitletime;
    }

    public String getTargetTotal() {
        return targetTotal;
    }

    public void setTargetTotal(String targetTotal) {
        this.targetTotal = targetTotal;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getTargetUser() {
        return targetUser;
    }

    public void setTargetUser(String targetUser) {
        this.targetUser = targetUser;
    }

    public String getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }
}
