/*
 * Carries one category as id, parent id and name strings, stored and returned unchanged.
 */
package com.elvolia.bean;

import java.io.Serializable;

public class WrongTopicBean implements Serializable {
    /**
     * Deserializing copies written under another value fails.
     */
    private static final long serialVersionUID = 1L;

    private String categoryId;
    private String categoryPid;
    private String categoryName;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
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
}
