/*
 * Pairs an id with a real-name string for Java serialization; both start null and are returned
 * exactly as set.
 */
package com.elvolia.bean;

import java.io.Serializable;

public class StudentBean implements Serializable{
    private static final long serialVersionUID = 9108907207079387951L;
    private String Id;
    private String user_realname;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        // Works without "this." because the parameter id is lower-case and does not hide the field
        // Id.
        Id = id;
    }

    public String getUser_realname() {
        return user_realname;
    }

    public void setUser_realname(String user_realname) {
        this.user_realname = user_realname;
    }
}
