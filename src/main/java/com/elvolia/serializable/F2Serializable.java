/*
 * Holds twenty String values in a plain java.io.Serializable bean. Each field has exactly one
 * getter and one setter that only read or assign it. There is no validation, no defaults and no
 * rule linking one field to another, so instances can be filled in any order.
 */
package com.elvolia.serializable;

import java.io.Serializable;

public class F2Serializable implements Serializable {
    /**
     * Kept at 1 so serialized instances still read back after compatible edits: a field added
     * later reads as null from older data, a removed field's stored value is skipped, and changing
     * a field's type makes reading fail.
     */
    private static final long serialVersionUID = 1;
    /**
     * Fields are package-private, so classes in com.elvolia.serializable can read or write them
     * directly without the accessors; every field starts null until set.
     */
    String categoryAbstract;
    String categoryCount;
    String categoryGrade;
    String categoryId;
    String categoryImg;
    String categoryName;
    String categoryPeople;
    String categoryPid;
    /**
     * Numeric-looking values such as course_price and course_discount are still Strings, so
     * callers must parse them and handle null or empty text; compared as Strings, "10" sorts
     * before "9".
     */
    String course_discount;
    String course_discount_ext;
    String course_id;
    String course_people;
    String course_price;
    String course_remark;
    String course_teacher_introduce;
    String course_teacher_name;
    String course_thumbnail;
    String course_title;
    String first_qid;
    String test_type;

    /**
     * Setters store null, empty or untrimmed text unchanged; with no equals or hashCode override,
     * two beans holding the same values still count as different keys in a HashSet.
     */
    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryId() {
        return this.categoryId;
    }

    public void setCategoryPid(String categoryPid) {
        this.categoryPid = categoryPid;
    }

    public String getCategoryPid() {
        return this.categoryPid;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public void setCategoryPeople(String categoryPeople) {
        this.categoryPeople = categoryPeople;
    }

    public String getCategoryPeople() {
        return this.categoryPeople;
    }

    public void setCategoryImg(String categoryImg) {
        this.categoryImg = categoryImg;
    }

    public String getCategoryImg() {
        return this.categoryImg;
    }

    public void setCategoryAbstract(String categoryAbstract) {
        this.categoryAbstract = categoryAbstract;
    }

    public String getCategoryAbstract() {
        return this.categoryAbstract;
    }

    public void setCategoryGrade(String categoryGrade) {
        this.categoryGrade = categoryGrade;
    }

    public String getCategoryGrade() {
        return this.categoryGrade;
    }

    public void setCategoryCount(String categoryCount) {
        this.categoryCount = categoryCount;
    }

    public String getCategoryCount() {
        return this.categoryCount;
    }

    /**
     * Accessor names copy the field names verbatim, underscores included, so first_qid is reached
     * through getFirst_qid and setFirst_qid.
     */
    public void setFirst_qid(String first_qid) {
        this.first_qid = first_qid;
    }

    public String getFirst_qid() {
        return this.first_qid;
    }

    public void setTest_type(String test_type) {
        this.test_type = test_type;
    }

    public String getTest_type() {
        return this.test_type;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getCourse_id() {
        return this.course_id;
    }

    public void setCourse_title(String course_title) {
        this.course_title = course_title;
    }

    public String getCourse_title() {
        return this.course_title;
    }

    public void setCourse_people(String course_people) {
        this.course_people = course_people;
    }

    public String getCourse_people() {
        return this.course_people;
    }

    public void setCourse_price(String course_price) {
        this.course_price = course_price;
    }

    public String getCourse_price() {
        return this.course_price;
    }

    public void setCourse_remark(String course_remark) {
        this.course_remark = course_remark;
    }

    public String getCourse_remark() {
        return this.course_remark;
    }

    public void setCourse_discount(String course_discount) {
        this.course_discount = course_discount;
    }

    public String getCourse_discount() {
        return this.course_discount;
    }

    public void setCourse_thumbnail(String course_thumbnail) {
        this.course_thumbnail = course_thumbnail;
    }

    public String getCourse_thumbnail() {
        return this.course_thumbnail;
    }

    public void setCourse_teacher_name(String course_teacher_name) {
        this.course_teacher_name = course_teacher_name;
    }

    public String getCourse_teacher_name() {
        return this.course_teacher_name;
    }

    public void setCourse_teacher_introduce(String course_teacher_introduce) {
        this.course_teacher_introduce = course_teacher_introduce;
    }

    public String getCourse_teacher_introduce() {
        return this.course_teacher_introduce;
    }

    public void setCourse_discount_ext(String course_discount_ext) {
        this.course_discount_ext = course_discount_ext;
    }

    public String getCourse_discount_ext() {
        return this.course_discount_ext;
    }
}
