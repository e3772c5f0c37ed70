/*
 * Stores one category node in two separate naming sets: categoryId/categoryName and
 * category_id/category_name/category_pid. The nextCategory list links child nodes of the same type
 * into a tree. The two sets never fill each other, so a reader must use the getters that match the
 * setters the filling code called.
 */
package com.elvolia.bean;

import java.io.Serializable;
import java.util.List;

public class ChapterBean implements Serializable {
    /**
     * This is a fixed serialization version; deserializing a copy written under another value
     * fails.
     */
    private static final long serialVersionUID = 1L;

    private String categoryId;
    private String categoryName;
    private String category_id;
    private String category_name;
    private String category_pid;
    /**
     * These child nodes make the bean recursive, to any depth. The field is null until
     * setNextCategory stores the list reference it is given.
     */
    private List<ChapterBean> nextCategory;

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setCategory_pid(String category_pid) {
        this.category_pid = category_pid;
    }

    public List<ChapterBean> getNextCategory() {
        return nextCategory;
    }

    public void setNextCategory(List<ChapterBean> nextCategory) {
        this.nextCategory = nextCategory;
    }
}
