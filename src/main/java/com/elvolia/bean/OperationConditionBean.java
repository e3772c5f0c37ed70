/*
 * Holds one task record as plain strings plus a list of image strings, ready for Java
 * serialization. Every field starts null and changes only through its setter; no method checks,
 * trims or parses a value, so ids and times are kept exactly as given.
 */
package com.elvolia.bean;

import java.io.Serializable;
import java.util.List;

public class OperationConditionBean implements Serializable {
    /**
     * Fixed so that Java does not derive the version from the class shape. It only has to match
     * within this class, so reusing the same number in the other beans has no effect.
     */
    private static final long serialVersionUID = 9108907207079387951L;
    private String taskId;
    private String taskTitle;
    private String taskDescription;
    private String taskAudio;
    private String taskVideo;
    private String taskPossess;
    private String taskAvatar;
    private String taskNickName;
    private String taskTime;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskTitle() {
        return taskTitle;
    }

    public void setTaskTitle(String taskTitle) {
        this.taskTitle = taskTitle;
    }

    public String getTaskDescription() {
        return taskDescription;
    }

    public void setTaskDescription(String taskDescription) {
        this.taskDescription = taskDescription;
    }

    public String getTaskAudio() {
        return taskAudio;
    }

    public void setTaskAudio(String taskAudio) {
        this.taskAudio = taskAudio;
    }

    public String getTaskVideo() {
        return taskVideo;
    }

    public void setTaskVideo(String taskVideo) {
        this.taskVideo = taskVideo;
    }

    public String getTaskPossess() {
        return taskPossess;
    }

    public void setTaskPossess(String taskPossess) {
        this.taskPossess = taskPossess;
    }

    public String getTaskAvatar() {
        return taskAvatar;
    }

    public void setTaskAvatar(String taskAvatar) {
        this.taskAvatar = taskAvatar;
    }

    public String getTaskNickName() {
        return taskNickName;
    }

    public void setTaskNickName(String taskNickName) {
        this.taskNickName = taskNickName;
    }

    public String getTaskTime() {
        return taskTime;
    }

    public void setTaskTime(String taskTime) {
        this.taskTime = taskTime;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes entries changes
     * this bean. Returns null until setTaskImg is called.
     */
    public List<String> getTaskImg() {
        return taskImg;
    }

    /**
     * Keeps the caller's reference. The list must be a Serializable implementation, or writing the
     * bean throws NotSerializableException.
     */
    public void setTaskImg(List<String> taskImg) {
        this.taskImg = taskImg;
    }

    private List<String> taskImg;

}
