/*
 * Describes a task with eleven String fields and a list of String entries under taskImg, each
 * reached through a plain getter and setter. Values are never checked or copied, and every field
 * is null until set.
 */
package com.elvolia.bean;

import java.io.Serializable;
import java.util.List;

public class FragmentHomeworkBean implements Serializable{
	/**
	 * A fixed serialVersionUID keeps serialized instances of this class readable after fields are
	 * added or removed. New fields come back null and fields missing from the class are skipped.
	 */
	private static final long serialVersionUID = 9108907207079387951L;

	private String taskId;
	private String taskTitle;
	private String taskDescription;
	private String taskAudio;
	private String taskVideo;
	/**
	 * taskVisible, taskPossess and taskRecommend are held as text, so any flag-like meaning needs
	 * a string comparison by the caller.
	 */
	private String taskVisible;
	private String taskPossess;
	private String taskAvatar;
	private String taskNickName;
	private String taskTime;
	private String taskRecommend;
	/**
	 * The setter keeps the caller's list reference and the getter returns that same list. Changes
	 * made to it on either side show up in this bean, and a null list stays null.
	 */
	private List<String> taskImg;
	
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
	public String getTaskVisible() {
		return taskVisible;
	}
	public void setTaskVisible(String taskVisible) {
		this.taskVisible = taskVisible;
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
	public String getTaskRecommend() {
		return taskRecommend;
	}
	public void setTaskRecommend(String taskRecommend) {
		this.taskRecommend = taskRecommend;
	}
	public List<String> getTaskImg() {
		return taskImg;
	}
	public void setTaskImg(List<String> taskImg) {
		this.taskImg = taskImg;
	}
	
	
	

	
}
