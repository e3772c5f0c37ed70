/*
 * Carries one article entry as six strings, each with a getter and setter that store and return
 * the value unchanged. All fields stay null until set.
 */
package com.elvolia.bean;

import java.io.Serializable;

public class CollectBean implements Serializable {
    /**
     * This is a fixed serialization version. Changing it stops copies written under the old value
     * from deserializing.
     */
    private static final long serialVersionUID = 1L;

    private String articleId;
    private String articleTitle;
    private String articleDescription;
    private String articleModule;
    private String articlePossess;
    /**
     * Kept as the raw string it was given; no date handling happens in this class.
     */
    private String articleTime;

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getArticleDescription() {
        return articleDescription;
    }

    public void setArticleDescription(String articleDescription) {
        this.articleDescription = articleDescription;
    }

    public String getArticleModule() {
        return articleModule;
    }

    public void setArticleModule(String articleModule) {
        this.articleModule = articleModule;
    }

    public String getArticlePossess() {
        return articlePossess;
    }

    public void setArticlePossess(String articlePossess) {
        this.articlePossess = articlePossess;
    }

    public String getArticleTime() {
        return articleTime;
    }

    public void setArticleTime(String articleTime) {
        this.articleTime = articleTime;
    }
}
