/*
 * Holds one category's id, parent id, name, people, image, abstract, grade and count as Strings
 * with plain getters and setters. It is Serializable but declares no serialVersionUID, so the
 * runtime computes the stream id from the class shape.
 */
package com.elvolia.bean;

import java.io.Serializable;

public class Fragment21Bean1 implements Serializable {
    /**
     * The fields are package-private, so other classes in com.elvolia.bean can assign them without
     * using the setters.
     */
    String categoryId;
    String categoryPid;
    String categoryName;
    /**
     * People and count are text, so summing or comparing them requires parsing, and either may
     * still be null if its setter never ran.
     */
    String categoryPeople;
    String categoryImg;
    String categoryAbstract;
    String categoryGrade;
    String categoryCount;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryPid() {
        return categoryPid;
    }

    public void setCategoryPid(String categoryPid) {
        this.categoryPid = categoryPid;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryPeople() {
        return categoryPeople;
    }

    public void setCategoryPeople(String categoryPeople) {
        this.categoryPeople = categoryPeople;
    }

    public String getCategoryImg() {
        return categoryImg;
    }

    public void setCategoryImg(String categoryImg) {
        this.categoryImg = categoryImg;
    }

    public String getCategoryAbstract() {
        return categoryAbstract;
    }

    public void setCategoryAbstract(String categoryAbstract) {
        this.categoryAbstract = categoryAbstract;
    }

    public String getCategoryGrade() {
        return categoryGrade;
    }

    public void setCategoryGrade(String categoryGrade) {
        this.categoryGrade = categoryGrade;
    }

    public String getCategoryCount() {
        return categoryCount;
    }

    public void setCategoryCount(String categoryCount) {
        this.categoryCount = categoryCount;
    }
}
