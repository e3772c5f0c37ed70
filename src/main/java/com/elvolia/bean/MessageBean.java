/*
 * Holds one message with fourteen String fields and one list of Strings, each behind a
 * pass-through getter and setter. No value is checked or derived, and every field is null until it
 * is set. No serialVersionUID is declared, so the computed version changes whenever fields or
 * non-private methods are added or removed.
 */
package com.elvolia.bean;

import java.io.Serializable;
import java.util.List;

public class MessageBean implements Serializable {

	String msg_id;
	/**
	 * msg_read and discuss_anonymous are text, not booleans, so a caller tests them by comparing
	 * strings.
	 */
	String msg_read;
	String msg_time;
	/**
	 * Kept separately from msg_time. Nothing here formats one from the other, so the two can
	 * disagree if only one is updated.
	 */
	String msg_formattime;
	String msg_type;
	String discuss_id;
	String content;
	String discuss_anonymous;
	String user_id;
	String username;
	/**
	 * The smart_ fields, user fields and discuss fields are independent. One message may carry any
	 * mix of them, and the bean does not check that they are consistent.
	 */
	String smart_id;
	String smart_text_content;
	String smart_video;
	/**
	 * The list is kept by reference: setImg stores the caller's list and getImg returns that same
	 * object, so changes made by either side are shared.
	 */
	List<String> img;
	String user_avatar;

	public String getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}

	public String getMsg_read() {
		return msg_read;
	}

	public void setMsg_read(String msg_read) {
		this.msg_read = msg_read;
	}

	public String getMsg_time() {
		return msg_time;
	}

	public void setMsg_time(String msg_time) {
		this.msg_time = msg_time;
	}

	public String getMsg_formattime() {
		return msg_formattime;
	}

	public void setMsg_formattime(String msg_formattime) {
		this.msg_formattime = msg_formattime;
	}

	public String getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(String msg_type) {
		this.msg_type = msg_type;
	}

	public String getDiscuss_id() {
		return discuss_id;
	}

	public void setDiscuss_id(String discuss_id) {
		this.discuss_id = discuss_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDiscuss_anonymous() {
		return discuss_anonymous;
	}

	public void setDiscuss_anonymous(String discuss_anonymous) {
		this.discuss_anonymous = discuss_anonymous;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getSmart_id() {
		return smart_id;
	}

	public void setSmart_id(String smart_id) {
		this.smart_id = smart_id;
	}

	public String getSmart_text_content() {
		return smart_text_content;
	}

	public void setSmart_text_content(String smart_text_content) {
		this.smart_text_content = smart_text_content;
	}

	public String getSmart_video() {
		return smart_video;
	}

	public void setSmart_video(String smart_video) {
		this.smart_video = smart_video;
	}

	public List<String> getImg() {
		return img;
	}

	public void setImg(List<String> img) {
		this.img = img;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}

}
