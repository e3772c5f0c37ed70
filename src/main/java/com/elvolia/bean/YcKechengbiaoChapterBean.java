/*
 * Describes a node that can hold child nodes of its own type in two separate lists, section and
 * sections, so instances can form a tree of any depth. Besides the lists, a node stores plain
 * strings: chapterId, chapter, chapterPid, chapterP, enciphers, hours and prices. Nothing here
 * parses these strings or links chapterPid to another node's id.
 */
package com.elvolia.bean;

import java.io.Serializable;
import java.util.List;

public class YcKechengbiaoChapterBean implements Serializable {
    private static final long serialVersionUID = 9108907207079387951L;
    /**
     * Fields without a modifier have package access, so classes in com.elvolia.bean can set them
     * directly without the setters.
     */
    String enciphers;
    String chapterPid;
    private String chapterP;
    private String hours;
    private String prices;
    /**
     * section and sections are independent: setting one leaves the other unchanged, and both are
     * null until set.
     */
    List<YcKechengbiaoChapterBean> section;

    public String getChapterP() {
        return chapterP;
    }

    public void setChapterP(String chapterP) {
        this.chapterP = chapterP;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getPrices() {
        return prices;
    }

    public void setPrices(String prices) {
        this.prices = prices;
    }

    /**
     * Returns the stored list itself, so edits made through it change this node's children
     * directly.
     */
    public List<YcKechengbiaoChapterBean> getSection() {
        return section;
    }

    public void setSection(List<YcKechengbiaoChapterBean> section) {
        this.section = section;
    }

    public List<YcKechengbiaoChapterBean> getSections() {
        return sections;
    }

    public void setSections(List<YcKechengbiaoChapterBean> sections) {
        this.sections = sections;
    }

    List<YcKechengbiaoChapterBean> sections;
    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapter() {
        return chapter;
    }
    public void setChapter(String chapter) {
        this.chapter = chapter;
    }
    public String getEnciphers() {
        return enciphers;
    }

    public void setEnciphers(String enciphers) {
        this.enciphers = enciphers;
    }
    public String getChapterPid() {
        return chapterPid;
    }

    public void setChapterPid(String chapterPid) {
        this.chapterPid = chapterPid;
    }
    String chapterId;
    String chapter;
}
