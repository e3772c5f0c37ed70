/*
 * Holds an eleven-field course record of Strings with plain accessors and no validation. It has
 * the nine fields of the remark-less course bean plus a teacher avatar and a course time. Every
 * value starts null and is kept exactly as set, so formats for price, discount or time are decided
 * by whoever fills the bean. It is Serializable with a computed version, so changing its members
 * changes which serialized forms it accepts.
 */
package com.elvolia.bean;

import java.io.Serializable;

public class Fragment24Bean implements Serializable {

	String course_id;
	String course_title;
	String course_teacher_name;
	String course_teacher_introduce;
	String course_price;
	String course_discount;
	String course_people;
	String course_thumbnail;
	/**
	 * Only this course bean has the avatar and time fields. Like the rest they are opaque text,
	 * and nothing here parses or checks the time.
	 */
	String course_teacher_avatar;
	String course_time;
	/**
	 * Stored as a separate String from course_discount. Nothing here derives one from the other,
	 * so the two can disagree.
	 */
	String course_discount_ext;
	public String getCourse_id() {
		return course_id;
	}
	public void setCourse_id(String course_id) {
		this.course_id = course_id;
	}
	public String getCourse_title() {
		return course_title;
	}
	public void setCourse_title(String course_title) {
		this.course_title = course_title;
	}
	public String getCourse_people() {
		return course_people;
	}
	public void setCourse_people(String course_people) {
		this.course_people = course_people;
	}
	public String getCourse_price() {
		return course_price;
	}
	public void setCourse_price(String course_price) {
		this.course_price = course_price;
	}
	
	public String getCourse_discount() {
		return course_discount;
	}
	public void setCourse_discount(String course_discount) {
		this.course_discount = course_discount;
	}
	public String getCourse_thumbnail() {
		return course_thumbnail;
	}
	public void setCourse_thumbnail(String course_thumbnail) {
		this.course_thumbnail = course_thumbnail;
	}
	public String getCourse_teacher_name() {
		return course_teacher_name;
	}
	public void setCourse_teacher_name(String course_teacher_name) {
		this.course_teacher_name = course_teacher_name;
	}
	public String getCourse_teacher_introduce() {
		return course_teacher_introduce;
	}
	public void setCourse_teacher_introduce(String course_teacher_introduce) {
		this.course_teacher_introduce = course_teacher_introduce;
	}
	
	public String getCourse_teacher_avatar() {
		return course_teacher_avatar;
	}
	public void setCourse_teacher_avatar(String course_teacher_avatar) {
		this.course_teacher_avatar = course_teacher_avatar;
	}
	public String getCourse_time() {
		return course_time;
	}
	public void setCourse_time(String course_time) {
		this.course_time = course_time;
	}
	public String getCourse_discount_ext() {
		return course_discount_ext;
	}
	public void setCourse_discount_ext(String course_discount_ext) {
		this.course_discount_ext = course_discount_ext;
	}
	

	
	
}
