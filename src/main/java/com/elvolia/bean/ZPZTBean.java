/*
 * Holds a name, submit and audit state strings and an audit name, for Java serialization. Each
 * getter returns what its setter stored, or null.
 */
package com.elvolia.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; any change to its
 * members stops earlier serialized data from being read.
 */
public class ZPZTBean implements Serializable {
    String name;
    /**
     * States are free-form strings; no allowed values or transitions are enforced here.
     */
    String submit_state;
    String audit_state;
    String audit_name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubmit_state() {
        return submit_state;
    }

    public void setSubmit_state(String submit_state) {
        this.submit_state = submit_state;
    }

    public String getAudit_state() {
        return audit_state;
    }

    public void setAudit_state(String audit_state) {
        this.audit_state = audit_state;
    }

    public String getAudit_name() {
        return audit_name;
    }

    public void setAudit_name(String audit_name) {
        this.audit_name = audit_name;
    }
}
