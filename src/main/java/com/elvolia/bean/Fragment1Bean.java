/*
 * Holds one news article for a course listing. It has ids, titles, type and recommend values with
 * their text explanations, sort value, abstract, author, HTML and plain-text bodies, time, like
 * and enshrine values, video, the two Blvs strings and a thumbnail list. Each accessor only reads
 * or writes its own field, and no field is computed from another. Instances are Serializable under
 * a fixed stream id.
 */
package com.elvolia.bean;

import java.io.Serializable;
import java.util.List;

/* ***********************
 * 精选课程的新闻信息
 * ***********************
 */
public class Fragment1Bean implements Serializable {

    /**
     * Keeping this value lets articles serialized earlier load after compatible member changes;
     * changing it makes them fail with InvalidClassException.
     */
    private static final long serialVersionUID = 9108907207079387951L;

    private String articleId;  // 新闻ID
    private String articleTitle; // 新闻标题
    private String articleMinTitle; // 新闻短标题
    /**
     * The type and its explanation, like the recommend value and its explanation, are set
     * separately. Changing one does not refresh the other, so a producer must set both.
     */
    private String articleType; // 新闻类型
    private String articleTypeExplain; // 新闻类型说明
    /**
     * The sort value is text, so ordering by it numerically needs parsing, because in plain string
     * order "10" comes before "9".
     */
    private String articleSort; // 新闻置顶
    private String articleAbstract; // 摘要
    private String articleAuthor; // 作者
    /**
     * The HTML body and articleContentText are independent. Setting one neither strips nor
     * regenerates the other.
     */
    private String articleContent; // 正文内容HTML
    private String articleTime; // 添加时间
    private String articleRecommend; // 新闻推荐
    private String articleRecommendExplain; // 新闻推荐说明

    /**
     * Like and enshrine are Strings. To bump one locally the caller parses it, adds, and writes
     * back a new String, so "5" becomes "6".
     */
    private String articleLike; // 新闻点赞
    private String articleEnshrine; // 新闻收藏

    private String articleVideo; // 新闻视频
    private String articleContentText; // 正文内容纯文本

    /**
     * articleBlvs and articleBlvsShare are separate Strings with their own accessors, and neither
     * is derived from the other.
     */
    private String articleBlvs;
    private String articleBlvsShare;
    /**
     * The thumbnail list is kept and returned by reference, not copied. It is null until set, so
     * code reading its first entry must check for both null and empty.
     */
    private List<String> articleThumbnail; // 缩略图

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

    public String getArticleMinTitle() {
        return articleMinTitle;
    }

    public void setArticleMinTitle(String articleMinTitle) {
        this.articleMinTitle = articleMinTitle;
    }

    public String getArticleType() {
        return articleType;
    }

    public void setArticleType(String articleType) {
        this.articleType = articleType;
    }

    public String getArticleTypeExplain() {
        return articleTypeExplain;
    }

    public void setArticleTypeExplain(String articleTypeExplain) {
        this.articleTypeExplain = articleTypeExplain;
    }

    public String getArticleSort() {
        return articleSort;
    }

    public void setArticleSort(String articleSort) {
        this.articleSort = articleSort;
    }

    public String getArticleAbstract() {
        return articleAbstract;
    }

    public void setArticleAbstract(String articleAbstract) {
        this.articleAbstract = articleAbstract;
    }

    public String getArticleAuthor() {
        return articleAuthor;
    }

    public void setArticleAuthor(String articleAuthor) {
        this.articleAuthor = articleAuthor;
    }

    public String getArticleContent() {
        return articleContent;
    }

    public void setArticleContent(String articleContent) {
        this.articleContent = articleContent;
    }

    public String getArticleTime() {
        return articleTime;
    }

    public void setArticleTime(String articleTime) {
        this.articleTime = articleTime;
    }

    public String getArticleRecommend() {
        return articleRecommend;
    }

    public void setArticleRecommend(String articleRecommend) {
        this.articleRecommend = articleRecommend;
    }

    public String getArticleRecommendExplain() {
        return articleRecommendExplain;
    }

    public void setArticleRecommendExplain(String articleRecommendExplain) {
        this.articleRecommendExplain = articleRecommendExplain;
    }

    public String getArticleLike() {
        return articleLike;
    }

    public void setArticleLike(String articleLike) {
        this.articleLike = articleLike;
    }

    public String getArticleEnshrine() {
        return articleEnshrine;
    }

    public void setArticleEnshrine(String articleEnshrine) {
        this.articleEnshrine = articleEnshrine;
    }

    public String getArticleVideo() {
        return articleVideo;
    }

    public void setArticleVideo(String articleVideo) {
        this.articleVideo = articleVideo;
    }

    public String getArticleContentText() {
        return articleContentText;
    }

    public void setArticleContentText(String articleContentText) {
        this.articleContentText = articleContentText;
    }

    public String getArticleBlvs() {
        return articleBlvs;
    }

    public void setArticleBlvs(String articleBlvs) {
        this.articleBlvs = articleBlvs;
    }

    public List<String> getArticleThumbnail() {
        return articleThumbnail;
    }

    public void setArticleThumbnail(List<String> articleThumbnail) {
        this.articleThumbnail = articleThumbnail;
    }

    public String getArticleBlvsShare() {
        return articleBlvsShare;
    }

    public void setArticleBlvsShare(String articleBlvsShare) {
        this.articleBlvsShare = articleBlvsShare;
    }
}
