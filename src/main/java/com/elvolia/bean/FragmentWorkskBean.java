/*
 * Holds one record with twelve String fields and a list of String entries under actionWorks, all
 * through pass-through accessors. Nothing is validated or derived; each value reads back exactly
 * as it was set, or null if never set. A fixed serialVersionUID lets serialized copies survive
 * added or removed fields.
 */
package com.elvolia.bean;

import java.io.Serializable;
import java.util.List;

public class FragmentWorkskBean implements Serializable{
	private static final long serialVersionUID = 9108907207079387951L;

	private String actionId;
	private String actionTitle;
	private String actionDescription;
	/**
	 * Kept as a String and set independently of actionWorks. Nothing keeps it equal to that list's
	 * size, so the two can differ, for example a count of "5" beside a list of two entries.
	 */
	private String actionWorksCount;
	private String actionVisible;
	private String actionPossess;
	private String actionAvatar;
	private String actionNickName;
	private String actionTime;
	/**
	 * actionLike, actionEnshrine and actionDiscuss are plain text with no numeric parsing, so
	 * incrementing one means parsing, adding and writing back a new String.
	 */
	private String actionLike;
	private String actionEnshrine;
	private String actionDiscuss;
	/**
	 * The list is stored by reference, so a caller that keeps the list it passed in can still
	 * change what this bean returns. The setter accepts null.
	 */
	private List<String> actionWorks;
	
	public String getActionId() {
		return actionId;
	}
	public void setActionId(String actionId) {
		this.actionId = actionId;
	}
	public String getActionTitle() {
		return actionTitle;
	}
	public void setActionTitle(String actionTitle) {
		this.actionTitle = actionTitle;
	}
	public String getActionDescription() {
		return actionDescription;
	}
	public void setActionDescription(String actionDescription) {
		this.actionDescription = actionDescription;
	}
	public String getActionWorksCount() {
		return actionWorksCount;
	}
	public void setActionWorksCount(String actionWorksCount) {
		this.actionWorksCount = actionWorksCount;
	}
	public String getActionVisible() {
		return actionVisible;
	}
	public void setActionVisible(String actionVisible) {
		this.actionVisible = actionVisible;
	}
	public String getActionPossess() {
		return actionPossess;
	}
	public void setActionPossess(String actionPossess) {
		this.actionPossess = actionPossess;
	}
	public String getActionAvatar() {
		return actionAvatar;
	}
	public void setActionAvatar(String actionAvatar) {
		this.actionAvatar = actionAvatar;
	}
	public String getActionNickName() {
		return actionNickName;
	}
	public void setActionNickName(String actionNickName) {
		this.actionNickName = actionNickName;
	}
	public String getActionTime() {
		return actionTime;
	}
	public void setActionTime(String actionTime) {
		this.actionTime = actionTime;
	}
	
	public String getActionLike() {
		return actionLike;
	}
	public void setActionLike(String actionLike) {
		this.actionLike = actionLike;
	}
	public String getActionEnshrine() {
		return actionEnshrine;
	}
	public void setActionEnshrine(String actionEnshrine) {
		this.actionEnshrine = actionEnshrine;
	}
	public String getActionDiscuss() {
		return actionDiscuss;
	}
	public void setActionDiscuss(String actionDiscuss) {
		this.actionDiscuss = actionDiscuss;
	}
	public List<String> getActionWorks() {
		return actionWorks;
	}
	public void setActionWorks(List<String> actionWorks) {
		this.actionWorks = actionWorks;
	}
	
	
	

	
}
