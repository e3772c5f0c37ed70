/*
 * Holds an id, a directory title and a directory audition value as strings, with plain setters and
 * getters, and is Serializable.
 */
package com.elvolia.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class structure; adding or
 * changing members changes it, and older serialized instances then fail to load.
 */
public class ActivityKCDetailBean implements Serializable{
    String d_id;
    String directory_title;
    String directory_audition;

    public void setD_id(String d_id) {
        this.d_id = d_id;
    }

    public String getD_id() {
        return d_id;
    }

    public void setDirectory_title(String directory_title) {
        this.directory_title = directory_title;
    }

    public String getDirectory_title() {
        return directory_title;
    }

    public void setDirectory_audition(String directory_audition) {
        this.directory_audition = directory_audition;
    }

    public String getDirectory_audition() {
        return directory_audition;
    }
}
