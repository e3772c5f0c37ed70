/*
 * Combines task fields and article fields in one serializable object: fifteen Strings and two
 * lists of Strings. Each getter returns the field as it was last set, and each setter replaces it
 * with no checks, so any mix of filled and null groups is possible. The fixed serialVersionUID
 * keeps older serialized forms readable as fields change.
 */
package com.elvolia.bean;

import java.io.Serializable;
import java.util.List;

public class HomeWorkBean implements Serializable{
	private static final long serialVersionUID = 9108907207079387951L;

	private String taskId;
	private String taskTitle;
	/**
	 * The article fields sit beside the task fields on the same object. Nothing requires either
	 * group to be filled, so readers must expect null in any of them.
	 */
	private String articleTitle;
	private String articleAuthor;
	private String articleContentText;
	private String articleTime;
	private String articleDescription;
	private String taskDescription;
	private String taskAudio;
	private String taskVideo;
	private String taskVisible;
	private String taskPossess;
	private String taskAvatar;
	private String taskNickName;
	private String taskTime;
	private List<String> taskImg;
	/**
	 * Unlike the camelCase fields, this name uses an underscore, and its accessors carry it as
	 * getArticle_thumbnail. By JavaBeans naming the property is therefore article_thumbnail, not
	 * articleThumbnail.
	 */
	private List<String> article_thumbnail;
	
	/**
	 * Returns the stored list itself rather than a copy, so callers that modify it change this
	 * bean's state.
	 */
	public List<String> getArticle_thumbnail() {
		return article_thumbnail;
	}
	public void setArticle_thumbnail(List<String> article_thumbnail) {
		this.article_thumbnail = article_thumbnail;
	}
	public String getTaskId() {
		return taskId;
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	public String getArticleTitle() {
		return articleTitle;
	}
	public void setArticleTitle(String articleTitle) {
		this.articleTitle = articleTitle;
	}
	public String getArticleAuthor() {
		return articleAuthor;
	}
	public void setArticleAuthor(String articleAuthor) {
		this.articleAuthor = articleAuthor;
	}
	public String getArticleContentText() {
		return articleContentText;
	}
	public void setArticleContentText(String articleContentText) {
		this.articleContentText = articleContentText;
	}
	public String getArticleTime() {
		return articleTime;
	}
	public void setArticleTime(String articleTime) {
		this.articleTime = articleTime;
	}
	public String getArticleDescription() {
		return articleDescription;
	}
	public void setArticleDescription(String articleDescription) {
		this.articleDescription = articleDescription;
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
	public List<String> getTaskImg() {
		return taskImg;
	}
	/**
	 * Stores the given list reference unchanged. A later change to that list by the caller is
	 * visible through getTaskImg.
	 */
	public void setTaskImg(List<String> taskImg) {
		this.taskImg = taskImg;
	}
	
	
	

	
}
